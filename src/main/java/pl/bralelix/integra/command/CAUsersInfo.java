/*
 * Wraps a raw 0x83 reply unparsed; getGoodCrc returns -1 for any input.
 */
package pl.bralelix.integra.command;

public class CAUsersInfo extends CACommand {

	public static final int CA_USERS_INFO = 0x83;

	public CAUsersInfo(byte[] data) {
		super(data);
	}

	@Override
	public int getGoodCrc(byte[] bytes) {
		return -1;
	}

}
