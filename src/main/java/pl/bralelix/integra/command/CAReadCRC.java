/*
 * Decodes 0x65 replies into one of two shapes that create chooses by frame length. A 3-byte frame
 * gives Troubles with one 16-bit value; a 31-byte frame gives Names with fifteen 16-bit values,
 * whose positions are named by the index constants. Both constructors check the command byte, and
 * any other length raises an IOException.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public abstract class CAReadCRC extends CACommand {
	public static final int CA_READ_CRC = 0x65;

	public static class Names extends CAReadCRC {
		public static final int PARTITIONS = 0;
		public static final int ZONES = 1;
		public static final int EXPANDERS = 2;
		public static final int OUTPUTS = 3;
		public static final int TIMERS = 4;
		public static final int PHONES = 5;
		public static final int ADMINS = 6;
		public static final int USERS_1 = 7;
		public static final int USERS_31 = 8;
		public static final int USERS_61 = 9;
		public static final int USERS_91 = 10;
		public static final int USERS_121 = 11;
		public static final int USERS_151 = 12;
		public static final int USERS_181 = 13;
		public static final int USERS_211 = 14;
		
		private final int[] names = new int[15];

		private Names(byte[] data) throws IOException {
			super(data);
			
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			int CA = get(bis);
			if (CA_READ_CRC != CA)
				throw new IOException("Invalid command");

			for (int i = 0; i < names.length; i++) {
				// Each value is two bytes, low byte first, so 0x34 then 0x12 gives 0x1234. read()
				// returns 0 to 255, so no sign mask is needed. Fifteen pairs plus the command byte
				// make up the 31 bytes.
				names[i] = bis.read() + (bis.read() << 8);
			}
		}
		
		/**
		 * index must be 0 to 14, matching the constants above; any other value throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public int getField(int index) {
			return names[index];
		}
		
		public int[]  getFields() {
			return names;
		}
	}
	
	public static class Troubles extends CAReadCRC {
		private final int troubles;

		private Troubles(byte[] data) throws IOException {
			super(data);
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			int CA = get(bis);
			if (CA_READ_CRC != CA)
				throw new IOException("Invalid command");

			// This uses the same low-byte-first pair as Names: 0x01 then 0x02 gives 0x0201, which
			// is 513.
			troubles = bis.read() + (bis.read() << 8);
		}

		public int getTroubles () {
			return troubles;
		}
	}
	
	public static CAReadCRC create(byte[] data) throws IOException {
		if (data.length == 3)
			return new Troubles(data);
		if (data.length == 31)
			return new Names(data);
		throw new IOException("Unsuported length");
	}
	public CAReadCRC(byte[] data) {
		super(data);
		
	}

	@Override
	public int getGoodCrc(byte[] data) {
		return -1;
	}
}
