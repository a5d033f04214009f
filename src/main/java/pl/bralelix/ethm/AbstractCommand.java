/*
 * Base for commands holding an id, info text and value that serialise to bytes through toBytes,
 * with static helpers converting byte arrays to and from lowercase hex strings of two digits per
 * byte.
 */
package pl.bralelix.ethm;

public abstract class AbstractCommand {
	
	protected int id;
	protected String info;
	protected int value;
	
	public static String byteToString(byte[] b)
	{
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<b.length; i++)
		{
			// Masking gives 0..255, and codes under 0x10 get a leading zero, e.g. (byte)-1 gives
			// "ff" and 10 gives "0a".
			int c = b[i] & 0xFF;
			if(c < 0x10)
				sb.append("0");
			sb.append(Integer.toHexString(c));
		}
		
		return sb.toString();
	}
	
	public static byte[] stringToByte(String s)
	{
		int i=0, j=0;
		// Needs an even-length hex string; with an odd length the last substring runs past the end
		// and throws.
		byte[] out=new byte[s.length()/2];
		
		while(i<s.length())
		{
			String c = s.substring(i, i+2);
			out[j] = (byte)Integer.parseInt(c, 16);
			i+=2;
			j++;
		}
		
		return out;
	}
	
	public int getId(){
		return id;
	}
	
	public String getInfo(){
		return info;
	}
	
	public int getValue(){
		return value;
	}
	
	public void setId(int id){
		this.id=id;
	}
	
	public void setInfo(String info){
		this.info=info==null?"":info;
	}
	
	public void setValue(int value){
		this.value=value;
	}
	
	public abstract byte[] toBytes();
}
