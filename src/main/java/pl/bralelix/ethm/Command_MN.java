/*
 * Builds a frame of header 0x00, 0x4D, 0x04, 0x01, a length byte and an inner block of 0x82, 0x30,
 * a length, the memory bytes and a sum checksum, padded to at least 16 bytes. The memory bytes are
 * value, then the hex string dataFormat with each "##" pair filled from password, then an optional
 * checksum chosen by crcMode; dataFormat and password must be set before toBytes.
 */
package pl.bralelix.ethm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import pl.bralelix.android.mobilekpd2.Logger;

public class Command_MN extends AbstractCommand {
	
	private String password;
	private int passwordMode;
	private String dataFormat;
	private int crcMode;
	
	public static final int CRC_NONE=0;
	public static final int CRC_XOR=1;
	public static final int CRC_SUM=2;
	
	public static final int MODE_AUTO=0;
	public static final int MODE_REQUIRE=1;
	public static final int MODE_NOREQUIRE=2;
	
	/**
	 * Any crcMode other than CRC_XOR or CRC_SUM returns 0, which toBytes sends only when the mode
	 * is not CRC_NONE.
	 */
	private int CRC(String dlc){
		int out=0;
		
		switch(crcMode){
		case CRC_NONE:
			break;
		case CRC_XOR:
			out=CRC_XOR(dlc);
			break;
		case CRC_SUM:
			out=CRC_SUM(dlc);
			break;
		}			
		
		return out;
	}
	
	
	/**
	 * Adds the bytes from index from onward, as unsigned values, onto start and keeps the low 8
	 * bits.
	 */
	private int CRC_SUM(int start, byte[] data, int from){
		int crc=start;
		for(int i=from; i<data.length; i++){
			crc+=(0xFF&(int)data[i]);
		}		
		crc=crc&0xFF;
		return crc;
	}
	
	/**
	 * Starts from value and adds each hex pair, keeping the low 8 bits, e.g. value 0x05 and "0A0B"
	 * give 5+10+11 = 0x1A; a pair that fails to parse is logged and skipped.
	 */
	private int CRC_SUM(String input){
		int crc=value;
		for(int i=0; i<input.length(); i+=2){
			String n=input.substring(i, i+2);
			try{
				crc+=Integer.parseInt(n,16);
			}
			catch(NumberFormatException e)
			{
				Logger.d("NumberFormatException: "+e.getMessage()+"\nCODE:Command_MN-2");
			}
		}		
		crc=crc&0xFF;
		return crc;
	}
	
	/**
	 * Starts from value and XORs each hex pair, e.g. value 0x05 and "0A0B" give 0x05^0x0A = 0x0F,
	 * then ^0x0B = 0x04; a bad pair throws NumberFormatException out of this method.
	 */
	private int CRC_XOR(String input){
		int crc=value;
		for(int i=0; i<input.length(); i+=2){
			String n=input.substring(i, i+2);
			crc=crc^Integer.parseInt(n, 16);
		}				
		crc=crc&0xFF;
		return crc;
	}
	
	private String fillDataFormat(String dataFormat, String password, String marker){
		
		StringBuffer sb=new StringBuffer("");
		
		int j=0;
		// j advances for every token, not just markers, so a marker takes the password pair at its
		// own offset: format "01####" with password "1234AB" gives "0134AB"; a password too short
		// for that offset gives "00".
		for(int i=0; i<dataFormat.length(); i+=2){
			String tok=dataFormat.substring(i,i+2);
			if(tok.equals(marker)){
				try{
					sb.append(password.substring(j, j+2));
				}
				catch(StringIndexOutOfBoundsException e){
					sb.append("00");
				}
			}
			else sb.append(tok);
						
			j+=2;
		}
		
		return sb.toString();
	}
	
	
	public int getCrcMode(){
		return crcMode;
	}
	
	public String getDataFormat(){
		return dataFormat;
	}
	
	public String getPassword(){
		return password;
	}
	
	
	public int getPasswordMode(){
		return passwordMode;
	}
	
	public void setCrcMode(int crcMode){
		this.crcMode=crcMode;
	}
	
	public void setDataFormat(String dataFormat){
		this.dataFormat=dataFormat;
	}
	
	/**
	 * An existing password keeps its length and only its leading characters are overwritten, e.g.
	 * "123456" then "AB" gives "AB3456", and a longer new value is cut to the old length; the
	 * first call stores the value as it is.
	 */
	public void setPassword(String password)
	{		
		if(this.password!=null)
		{			
			StringBuffer sb=new StringBuffer(this.password);
			int i=0;
			while((i<sb.length()) && (i<password.length()))
			{
				sb.setCharAt(i, password.charAt(i));
				i++;
			}			
			this.password=sb.toString();
		}
		else
		{
			this.password=password;
		}
	}
	
	
	public void setPasswordMode(int passwordMode){
		this.passwordMode=passwordMode;
	}
	

	@Override
	public byte[] toBytes() {
		byte[] out=null;
		
		ByteArrayOutputStream bbos=new ByteArrayOutputStream();
		//********* znak zerowy
		bbos.write(0x00);
		//********* typ komendy
		bbos.write(0x4D);
		//********* port szeregowy
		bbos.write(0x04);
		//********* memory number
		bbos.write(0x01);
		
		try
		{
			ByteArrayOutputStream mem_bbos=new ByteArrayOutputStream();
						
			// 1. value
			mem_bbos.write(value);
			//2. DLC
			String dlc=fillDataFormat(dataFormat, password, "##");
			int crc=CRC(dlc);
			mem_bbos.write(stringToByte(dlc));
			
			if(crcMode!=CRC_NONE)
				mem_bbos.write(crc);   			
			
			//***************

			ByteArrayOutputStream fill_bbos=new ByteArrayOutputStream();
			
			fill_bbos.write(0x82);
			fill_bbos.write(0x30);
			
			byte[] mem_bytes=mem_bbos.toByteArray();
			fill_bbos.write(mem_bytes.length);
			fill_bbos.write(mem_bytes);
			
			// Start 0x13 plus every byte after the leading 0x82, e.g. 0x82, 0x30, 0x02, 0x05, 0x10
			// gives 0x13+0x30+0x02+0x05+0x10 = 0x5A.
			int new_crc=CRC_SUM(0x13, fill_bbos.toByteArray(), 1);
			fill_bbos.write(new_crc);
			//********** memory size	
			byte[] fill_bytes=fill_bbos.toByteArray();
			bbos.write(fill_bytes.length);
			
			bbos.write(fill_bytes);
		}
		catch (IOException e)
		{
			Logger.d("IOException: "+e.getMessage()+"\nCODE:Command_MN-1");
		} 
		
		// Pads short frames to 16 bytes; a longer frame is left as it is.
		while( bbos.size()<16 ){
			bbos.write(0x00);
		}
		
		out=bbos.toByteArray();
		
		return out;
	}

}
