/*
 * Builds a frame of at least 16 bytes carrying a command code plus charsLen data bytes, with a
 * static helper that packs byte pairs into nibbles. toBytes lays out a zero byte, 0x41, IDENT,
 * charsLen+1, 0xFF, the command code and the data, then pads with zeros.
 */
package pl.bralelix.ethm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import pl.bralelix.android.mobilekpd2.Logger;

public class CommandBuilder extends AbstractCommand{
	
	private static final int IDENT=0x04;
	public static final int BUS=1;
	
	public static final int MN_Const=0x05;
	public static final int MN_DTR_0=0x06;
	public static final int MN_DTR_1=0x07;
	public static final int MN_HotReset=0x08;
	public static final int MN_Version=0x09;
	public static final int MN_PassU=0x0A;
	public static final int MN_PassL=0x0B;
	public static final int MN_PassR=0x0C;
	public static final int MN_PassD=0x0D;

	public static final int MN_PassH=0x02;
	public static final int MN_PassS=0x03;
	public static final int MN_Restart=0x04;
	public static final int MN_Ascii=0x0E;
	public static final int MN_Virtual=0x0F;
	public static final int MN_Key=0x10;
	public static final int MN_Long=0x20;
	public static final int MN_Flashing=0x40;
	public static final int MN_EndOfLetter=0x41;

	public static final int MN_Quick=0x30;

	byte[] chars;
	int charsLen;
	int mn_command;

	public CommandBuilder(int mn_command, byte[] chars, int charsLen) {
		this.mn_command = mn_command;
		this.chars = chars;
		this.charsLen = charsLen;
	}

	/**
	 * Steps two bytes per pass (the loop's i++ plus the one inside): the high nibble is 0xFF minus
	 * the first byte and the low nibble adds 0x0F minus the second, e.g. {0x01, 0x02} gives
	 * (byte)0xFE0 = 0xE0, plus 0x0D, so 0xED; an odd last byte leaves the low nibble zero.
	 */
	public static byte[] compressChars(byte[] chars, int charsLen){
		ByteArrayOutputStream bbos=new ByteArrayOutputStream();

		for(int i=0; i<charsLen; i++){
			byte ch1=
				(byte)((0xFF-((byte)chars[i]&0xFF))<<4);
			if(i+1<charsLen)
				ch1+=(byte)(0x0F-((byte)chars[i+1]&0xFF));
			bbos.write(ch1);
			i++;
		}

		return bbos.toByteArray();
	}

	@Override
	public byte[] toBytes() {
		byte[] out=null;
		try{
			ByteArrayOutputStream bbos=new ByteArrayOutputStream(16);
			bbos.write(0x00);
			//****** Typ komendy: EzMN
			bbos.write(0x41);
			//****** EzS
			bbos.write(IDENT);
			//****** DLC=más
			bbos.write(charsLen + 1);
			//****** ident=0xFF
			bbos.write(0xFF); ;
			// polecenie MN 
			if (charsLen==0 && chars.length==1) mn_command=mn_command | chars[0];
			bbos.write(mn_command);
			//****** DATA
			for(int i=0; i<charsLen; i++)
			{				
				bbos.write(chars[i]);	
			}
			
			
			int len = bbos.toByteArray().length;
			// Pads only upward: six header bytes plus charsLen, so more than ten data bytes give a
			// frame longer than 16 that is returned as it is.
			if(len < 16){
				bbos.write(new byte[16 - len]);
			}
			out=bbos.toByteArray();
		}
		catch (IOException e){
			Logger.d("IOException: "+e.getMessage()+"\nCODE:CommandBuilder-1");
		}
		return out;
	}
}
