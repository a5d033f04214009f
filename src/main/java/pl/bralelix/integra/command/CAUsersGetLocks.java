/*
 * Parses a 0x63 answer into a number byte, 8 raw lock bytes and the checksum. Unlike the answers
 * that return -1, getGoodCrc here derives a value from the whole array with CRC_SUM.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CAUsersGetLocks extends CACommand {

	public final static int CA_USERS_GET_LOCKS = 0x63;

	private final int number;
	private final byte[] locks;

	public CAUsersGetLocks(byte[] bytes) throws IOException {
		super(bytes);

		ByteArrayInputStream is = new ByteArrayInputStream(bytes);

		int cmd = get(is);
		if (cmd != CA_USERS_GET_LOCKS) {
			throw new IOException("Invalid command");
		}

		this.number = get(is);
		// The lock bytes are kept raw, and getLocksBits returns this same array.
		this.locks = get(is, 8);
		this.crc = get(is);
	}

	public int getNumber() {
		return number;
	}

	/**
	 * @return Raw lock bits (8 bytes).
	 */
	public byte[] getLocksBits() {
		return locks;
	}

	@Override
	public int getGoodCrc(byte[] b) {
		return AbstractCommand.CRC_SUM(b);
	}

}
