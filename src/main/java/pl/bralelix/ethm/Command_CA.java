/*
 * Builds a seven-byte frame: header 0x00, 0x4D, 0x04, DLC 0x02, then value as two big-endian bytes
 * and lenght; unlike the other builders it adds no padding to 16.
 */
package pl.bralelix.ethm;

import java.io.ByteArrayOutputStream;

public class Command_CA extends AbstractCommand {
	
	private int lenght;
	
	public int getLenght(){
		return lenght;
	}
	
	public void setLenght(int lenght){
		this.lenght=lenght;
	}

	@Override
	public byte[] toBytes() {
		byte[] out=null;
		
		ByteArrayOutputStream bbos=new ByteArrayOutputStream();
		//**** zerowy znak
		bbos.write(0x00);
		//**** typ komendy
		bbos.write(0x4d);
		//**** port szeregowy
		bbos.write(0x04);
		//**** DLC
		bbos.write(0x02); 		
		//**** value  
		bbos.write(value >> 8);
		bbos.write(value & 0xff);
		//**** rozmiar listy
		bbos.write(this.lenght);
		
		out=bbos.toByteArray();
		return out;
	}
}
