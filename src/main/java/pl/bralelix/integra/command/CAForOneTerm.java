/*
 * Wraps a 0x89 frame without checking or parsing it; getGoodCrc always returns -1.
 */
package pl.bralelix.integra.command;

public class CAForOneTerm extends CACommand {

	public static final int CA_FOR_ONE_TERM = 0x89;

	public CAForOneTerm(byte[] bytes) {
		super(bytes);
	}

	@Override
	public int getGoodCrc(byte[] bytes) {
		return -1;
	}

}
