/*
 * Base for unverified replies: -1 from getGoodCrc makes checkCrc always accept.
 */
package pl.bralelix.integra.command;

public abstract class CACommandNotSupported extends CACommand {

	public CACommandNotSupported(byte[] bytes) {
		super(bytes);
	}

	@Override
	public int getGoodCrc(byte[] bytes) {
		return -1;
	}

}
