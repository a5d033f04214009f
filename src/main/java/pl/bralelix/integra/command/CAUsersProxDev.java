/*
 * Decodes replies to the proximity-device command 0x64, whose second byte selects the reply shape.
 * create inspects that byte and builds one nested subclass; the base constructor is private, so
 * only nested types can extend it. GetSerial reads a layout whose serial length and optional tail
 * vary per device, GetList reads two presence bitmaps, and GetResult reads a status code mapped to
 * a ReplyResult.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

public class CAUsersProxDev extends CACommand {

	public static class GetIntRx extends GetSerial {
		public GetIntRx(byte[] data) throws IOException {
			// IntRx replies carry a 4-byte serial, the six zone bytes and one extra byte (extra
			// 7).
			super(data, 4, 7);
		}

		public byte[] getZones() {
			return zones;
		}

		public int noEvents() {
			return extra1;
		}
	}

	public static class GetAbax extends GetSerial {
		public GetAbax(byte[] data) throws IOException {
			// Abax uses a 3-byte serial and extra 8, which reads zones, extra1 and extra2;
			// outputMask returns the last.
			super(data, 3, 8);
		}

		public int outputMask() {
			return extra2;
		}
	}

	public static class GetDallas extends GetSerial {
		public GetDallas(byte[] data) throws IOException {
			super(data, 6);
		}
	}

	public static class GetCard extends GetSerial {
		public GetCard(byte[] data) throws IOException {
			super(data, 5);
		}
	}

	public static class GetBuffer extends GetSerial {

		public GetBuffer(byte[] data) throws IOException {
			super(data, 6);
		}
	}

	public static class GetSerial extends CAUsersProxDev {

		protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
		private final byte[] serialNum;
		private final int idx;
		protected final byte[] zones;
		protected final int extra1;
		protected final int extra2;

		public GetSerial(byte[] data, int snLength) throws IOException {
			this(data, snLength, 0);
		}

		/**
		 * extra selects the tail by threshold: above 0 reads six zone bytes, above 6 adds extra1,
		 * above 7 adds extra2; fields not read stay null or 0.
		 */
		public GetSerial(byte[] data, int snLength, int extra) throws IOException {
			super(data);

			ByteArrayInputStream stream = new ByteArrayInputStream(data);

			int id = get(stream);
			if (id != CA_USERS_PROX_DEV) throw new IOException("Invalid command");

			get(stream);

			// After the skipped sub-command byte comes the device index.
			idx = get(stream);

			serialNum = get(stream, snLength);

			zones = (extra > 0) ? get(stream, 6) : null;

			extra1 = (extra > 6) ? get(stream) : 0;
			extra2 = (extra > 7) ? get(stream) : 0;

			crc = get(stream);
		}

		/**
		 * Each byte becomes two uppercase hex digits, high nibble first, so {0x0A, 0xF3} gives
		 * "0AF3".
		 */
		public static String bytesToHex(byte[] bytes) {
			char[] hexChars = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				int v = bytes[i] & 0xFF;
				hexChars[i * 2] = hexArray[v >>> 4];
				hexChars[i * 2 + 1] = hexArray[v & 0x0F];
			}
			return new String(hexChars);
		}

		public int getIdx() {
			return idx;
		}

		//idx, numerSeryjny
		public String getSerialNum() {

			return bytesToHex(serialNum);
		}

	}

	public static class GetList extends CAUsersProxDev {

		byte[] cards;
		byte[] dallas;

		public GetList(byte[] data) throws IOException {
			super(data);

			ByteArrayInputStream stream = new ByteArrayInputStream(data);
			int id = get(stream);
			if (id != CA_USERS_PROX_DEV) throw new IOException("Invalid command");

			get(stream);

			// Each 31-byte bitmap holds one bit per index, covering indexes 1 to 248.
			cards = get(stream, 31);
			dallas = get(stream, 31);

			crc = get(stream);
		}

		public boolean hasCard(int idx) {
			return isSet(cards, idx);
		}

		public boolean hasDallas(int idx) {
			return isSet(dallas, idx);
		}

		@Override
		public String toString() {
			return "CAUsersProxDev.GetList: cards: " + Arrays.toString(cards) + " dallas: " + Arrays.toString(dallas);
		}

		private boolean isSet(byte[] buf, int idx) {
			// Indexes are 1-based: idx 9 becomes 8, testing mask 0x01 in byte 1.
			idx--;
			int sh = 1 << (idx % 8);
			return (buf[idx / 8] & sh) == sh;
		}
	}

	public static class GetResult extends CAUsersProxDev implements ReplyCodeCommand {

		int command;
		int idx;
		private final int result;

		public GetResult(byte[] data) throws IOException {
			super(data);
			ByteArrayInputStream stream = new ByteArrayInputStream(data);
			int id = get(stream);

			if (id != CA_USERS_PROX_DEV) throw new IOException("Invalid command");

			id = get(stream);

			// A result reply needs 63 (GET_RESULT) as its second byte; then come the command, the
			// index and the status code.
			if (id != 63) throw new IOException("Invalid command");

			command = get(stream);
			idx = get(stream);
			result = get(stream);

			crc = get(stream);
		}

		/**
		 * Any code not listed here, such as 3, throws a RuntimeException instead of returning a
		 * value.
		 */
		public static ReplyResult fromResult(int result) {
			switch (result) {
				case 0:
					return ReplyResult.OK;
				case 1:
					return ReplyResult.NO_PASSWORD;
				case 2:
					return ReplyResult.NO_ACCESS;
				case 8:
					return ReplyResult.OTHER_ERROR;
				case 129:
					return ReplyResult.ERROR_CRC;
				case 130:
					return ReplyResult.BAD_PARAM;
				case 209:
					return ReplyResult.NO_PASSWORD_KSG;
				default:
					throw new RuntimeException("Unknown index:" + result);
			}
		}

		@Override
		public String toString() {
			return "CAUsersProxDev.GetResult: command: " + command + " idx: " + idx + " result: " + getResult();
		}

		@Override
		public ReplyResult getCommandResult() {
			return fromResult(result);
		}

		public int getResult() {
			return result;
		}
	}

	public static final int CA_USERS_PROX_DEV = 0x64;
	public static final byte GET_RESULT = 0x3f;

	@Override
	public int getGoodCrc(byte[] bytes) {
		return CRC_SUM(bytes);
	}

	private CAUsersProxDev(byte[] data) {
		super(data);
	}

	public static CAUsersProxDev create(byte[] data) throws IOException {

		// Replies shorter than two bytes yield null, and an unknown sub-command byte throws
		// IOException.
		if (data.length < 2) return null;

		switch (data[1]) {
			case GET_RESULT:
				return new GetResult(data);
			case 0x30:
				return new GetList(data);
			case 0x31:
				return new GetCard(data);
			case 0x33:
				return new GetDallas(data);
			case 0x39:
				return new GetAbax(data);
			case 0x35:
				return new GetBuffer(data);
			case 0x37:
				return new GetIntRx(data);
			default:
				throw new IOException("Invalid command");
		}
	}

}
