/*
 * Decodes an output-group reply (0x3f): a group number, a 16-byte name and one or two 32-byte
 * bitmaps with one bit per output. When the reply is too short for the second bitmap, outputs
 * shares the controllable bitmap, so every controllable output also counts as existing.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import pl.bralelix.integra.util.Binary;

public class CAUsersOutGrp extends CACommand {

	public static final int CA_USERS_OUT_GRP = 0x3f;
	private final int number;
	private final String name;
	private final byte[] controlables;
	private final byte[] outputs;

	@Override
	public int getGoodCrc(byte[] bytes) {
		return CRC_SUM(bytes);
	}

	public CAUsersOutGrp(byte[] data, CharacterConverter convert) throws IOException {
		super(data);

		ByteArrayInputStream stream = new ByteArrayInputStream(data);

		int id = get(stream);
		if (id != CA_USERS_OUT_GRP) throw new IOException("Invalid command");

		number = get(stream);
		name = getUtfString(stream, 16, convert);
		controlables = get(stream, 32);
		if (stream.available()>1) {
			outputs = get(stream, 32);
		} else {
			outputs = controlables;
		}
		crc = get(stream);
	}

	private static boolean is(byte[] data, int number) {
		if (data == null) return false;

		// Callers pass output-1, so output 10 becomes index 9, byte 1, bit 1.
		int byteNum = number / 8;
		int bit = number % 8;
		return new Binary(data[byteNum]).isBitNumber(bit);
	}

	public int getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public boolean isExists(int output) {
		return is(outputs, output - 1);
	}

	public boolean isControlable(int output) {
		return is(controlables, output - 1);
	}

}
