/*
 * Wraps a 0x8A frame without checking or parsing it; getGoodCrc returns -1.
 */
package pl.bralelix.integra.command;

public class CAForOne extends CACommand {

	public static final int CA_FOR_ONE = 0x8A;

	public CAForOne(byte[] bytes) {
		super(bytes);
	}

	@Override
	public int getGoodCrc(byte[] bytes) {
		return -1;
	}

}
