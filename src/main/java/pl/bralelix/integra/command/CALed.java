/*
 * Parses a frame led by the LED command byte 0x76 into an int array, with one value read by get
 * for each byte that remains after the command byte. The values are printed in hex by toString.
 * Any other leading byte raises an IOException, and getGoodCrc returns -1.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CALed extends CACommand {
	public static final int CA_LED = 0x76;
	private int[] states;

	public CALed(byte[] data) throws IOException {
		super(data);
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		int CA = get(bis);
		if (CA_LED != CA)
			throw new IOException("Invalid command");

		// bis.available() counts the bytes left after the command byte, so a frame holding only
		// that byte gives an empty array.
		states = new int[bis.available()];
		for (int i = 0; i < states.length; i++) {
			states[i] = get(bis);
		}
	}

	public int[] getStates() {
		return states;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(32);
		sb.append("CALed [ ");
		for (int s : states) {
			sb.append(Integer.toHexString(s)).append(" ");
		}
		sb.append("]");
		return sb.toString();
	}

	@Override
	public int getGoodCrc(byte[] data) {
		return -1;
	}
}
