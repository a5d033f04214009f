/*
 * Wraps a frame for command 0x2C without decoding it, and getGoodCrc returns -1.
 */
package pl.bralelix.integra.command;

public class CAMZ extends CACommand {
	public static final int CA_MZ = 0x2C;

	public CAMZ(byte[] data) {
		super(data);
	}

	@Override
	public int getGoodCrc(byte[] data) {
		return -1;
	}
}
