/*
 * Parses trouble-list frames whose command code is fixed by each nested subclass. The first byte
 * must match that code. Every byte between it and the last byte goes into troubles, and the last
 * byte is stored as crc. getGoodCrc checks the frame with CRC_SUM keyed by the same command code.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CAFaults extends CACommand {

	private int command;
	private byte[] troubles;

	/**
	 * Each nested class only fixes the command code passed to the shared constructor.
	 */
	public static class CA_Awarie_5 extends CAFaults {

		public static final int CA_Awarie_5 = 0x5F;

		public CA_Awarie_5(byte[] bytes) throws IOException {
			super(bytes, CA_Awarie_5);
		}
	}

	public static class CA_Awarie_4 extends CAFaults {

		public static final int CA_Awarie_4 = 0x59;

		public CA_Awarie_4(byte[] bytes) throws IOException {
			super(bytes, CA_Awarie_4);
		}
	}

	public static class CA_Awarie_3 extends CAFaults {

		public static final int CA_Awarie_3 = 0x58;

		public CA_Awarie_3(byte[] bytes) throws IOException {
			super(bytes, CA_Awarie_3);
		}
	}

	public static class CA_Awarie_2 extends CAFaults {

		public static final int CA_Awarie_2 = 0x57;

		public CA_Awarie_2(byte[] bytes) throws IOException {
			super(bytes, CA_Awarie_2);
		}
	}

	public static class CA_Awarie_1 extends CAFaults {

		public static final int CA_Awarie_1 = 0x54;

		public CA_Awarie_1(byte[] bytes) throws IOException {
			super(bytes, CA_Awarie_1);
		}
	}

	public CAFaults(byte[] bytes, int command) throws IOException {
		super(bytes);

		this.command = command;
		ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

		if (get(stream) != command) {
			throw new IOException("Invalid command");
		}

		// One byte is held back for the checksum. Example: a 10-byte frame leaves 9 available
		// after the command, so there are 8 trouble bytes. A frame holding only the command byte
		// makes the size -1, and creating the array then throws NegativeArraySizeException.
		troubles = new byte[stream.available() - 1];
		stream.read(troubles);

		crc = get(stream);
	}

	@Override
	public int getGoodCrc(byte[] bytes) {
		return CRC_SUM(command, bytes, 0);
	}

}
