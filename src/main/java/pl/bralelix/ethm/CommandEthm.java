/*
 * Pairs a command with the object that issued it and a readyToDelete flag that starts false; EMPTY
 * holds a 16-byte zero-data frame with the same four-byte header Command_MN writes.
 */
package pl.bralelix.ethm;

import java.io.ByteArrayInputStream;

public class CommandEthm{
	
	public static byte[] EMPTY=new byte[]{0x00, 0x4d,0x04, 0x01, 0x00, 0x00, 0x00, 0x00,0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	private AbstractCommand command;
	private Object source;
	private boolean readyToDelete;
	
	
	public CommandEthm(Object source, AbstractCommand command)
	{		
		this.source=source;
		this.command=command;
		this.readyToDelete=false;		
	}
	
	public AbstractCommand getCommand(){
		return command;
	}
	
	public Object getSource(){
		return source;
	}
	
	public boolean isReadyToDelete(){
		return readyToDelete;
	}
	
	/**
	 * Reads every remaining byte from the stream, leaving it empty, and always returns true.
	 */
	public boolean parseAnswer(ByteArrayInputStream bais){
		
		String tmp="";
		byte[] slice;
		
		while(bais.available()>0){
			slice=new byte[1];
			slice[0]=(byte)bais.read();
			tmp+=new String(slice);
		}		
		
		return true;
	}
	
	public void setCommand(AbstractCommand command){
		this.command=command;
	}
	
	public void setReadyToDelete(boolean readyToDelete){
		this.readyToDelete=readyToDelete;
	}
	
	public void setSource(Object source){
		this.source=source;
	}
}
