/*
 * Decodes reply 0x6F into eight result and error pairs, read in order after the command byte.
 * isError and getErrorMessage report on those pairs.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CAPartitionsResult extends CACommand {
	public static final int CA_PARTITIONS_RESULT = 0x6F;

	private List<Integer[]> list = new ArrayList<>();

	public CAPartitionsResult(byte[] data) throws IOException {
		super(data);
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		int CA = get(bis);
		if (CA_PARTITIONS_RESULT != CA)
			throw new IOException("Invalid command");

		for (int i = 0; i < 8; i++) {
			int result = get(bis);
			int error = get(bis);
			list.add(new Integer[] { result, error });
		}
	}

	/**
	 * Only the result code counts here: a pair with result 0 and a non-zero error still counts as
	 * no error.
	 */
	public boolean isError() {
		for (Integer result[] : list) {
			if (result[0] != 0)
				return true;
		}
		return false;
	}

	public String getErrorMessage() {
		StringBuilder sb = new StringBuilder();

		for (Integer[] array : list) {
			if (array[0] == 0) {
				if (array[1] == 0)
					continue;
			}
			// A pair is listed when either code is non-zero. indexOf compares arrays by identity,
			// so it returns the pair's own position: a third pair of 2 and 0 prints "Index: 2[2 :
			// 0]".
			sb.append("Index: ").append(list.indexOf(array))
			.append("[").append(array[0]).append(" : ").append(array[1]).append("]\n");
		}
		return sb.toString();
	}

	@Override
	public int getGoodCrc(byte[] data) {
		return -1;
	}
}
