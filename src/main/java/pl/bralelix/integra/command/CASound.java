/*
 * Wraps a 0x71 answer without reading or checking its bytes, and returns -1 from getGoodCrc.
 */
package pl.bralelix.integra.command;

public class CASound extends CACommand {

    /**
     * Command Id
     */
    public final static int CA_SOUND = 0x71;

    public CASound(byte[] bytes) {
        super(bytes);
    }
    
	@Override
	public int getGoodCrc(byte[] b) {
		return -1;
	}
}
