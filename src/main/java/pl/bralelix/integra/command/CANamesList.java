/*
 * Decodes a names-list frame (0xFE) into a bitmap of which items exist, with one empty subclass
 * per item kind so that callers can tell kinds apart by type. create chooses the subclass from the
 * third byte. The shared constructor checks the command byte, reads a length byte and a sub-type
 * byte, then copies the bitmap. getExistsCount and isExists answer questions from that bitmap
 * alone.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import pl.bralelix.integra.util.Binary;

public abstract class CANamesList extends CACommand {
	public static final int CA_NAMES_LIST = 0xFE;

	protected byte[] namesList;

	public static class Partitions extends CANamesList {
		public Partitions(byte[] data) throws IOException {
			super(data);
		}
	}

	public static class Zones extends CANamesList {
		public Zones(byte[] data) throws IOException {
			super(data);
		}
	}

	public static class Outputs extends CANamesList {
		public Outputs(byte[] data) throws IOException {
			super(data);
		}
	}

	public static class Timers extends CANamesList {
		public Timers(byte[] data) throws IOException {
			super(data);
		}
	}

	public static class Users extends CANamesList {
		public Users(byte[] data) throws IOException {
			super(data);
		}
	}

	public static class Expanders extends CANamesList {
		public Expanders(byte[] data) throws IOException {
			super(data);
		}
	}

	public static class Objects extends CANamesList {
		public Objects(byte[] data) throws IOException {
			super(data);
		}
	}

	public CANamesList(byte[] data) throws IOException {
		super(data);
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		int CA = get(bis);
		if (CA_NAMES_LIST != CA)
			throw new IOException("Invalid command");

		int length = get(bis);
		int subType = get(bis);

		// The bitmap gets length-1 bytes, so length 5 gives 4 bytes covering 32 items. If fewer
		// bytes remain, read fills what it can and the tail of the new array stays zero.
		namesList = new byte[length - 1];
		bis.read(namesList);
	}
	
	/**
	 * Reads raw bytes by position before any constructor check runs. An unlisted type such as
	 * 0x05, or a frame shorter than three bytes, returns null instead of throwing.
	 */
	static CANamesList create(byte[] data) throws IOException {
		try {
			int ca = data[0];
			int length = data[1];
			int type = data[2];
			switch (type) {
			case 0x00:
				return new Partitions(data);
			case 0x01:
				return new Zones(data);
			case 0x02:
				return new Users(data);
			case 0x03:
				return new Expanders(data);
			case 0x04:
				return new Outputs(data);
			case 0x06:
				return new Timers(data);
			case 0x0F:
				return new Objects(data);
			default:
				return null;
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
			return null;
		}
	}

	/**
	 * Counts every bit for which isBitNumber holds across all bitmap bytes, so the result ranges
	 * from 0 to 8 times the bitmap length.
	 */
	public int getExistsCount() {
		int count = 0;

		for (byte b : namesList) {
			Binary binary = new Binary(b);
			for (int i = 0; i < 8; i++) {
				if (binary.isBitNumber(i))
					count++;
			}
		}
		return count;
	}

	public boolean isExists(int index) {
		// index/8 picks the byte and the remainder picks the bit: index 10 checks bit 2 of byte 1.
		// An index past the bitmap returns false.
		int number = index / 8;
		if (number >= namesList.length)
			return false;
		Binary binary = new Binary(namesList[number]);
		return binary.isBitNumber(index - number * 8);
	}

	@Override
	public int getGoodCrc(byte[] data) {
		return -1;
	}
}
