/*
 * Static 8-bit checksum helpers for command frames, given either as byte arrays or as hex strings
 * with two characters per byte, plus a template-filling helper for subclasses. There are three
 * checksum kinds: an additive sum, an XOR, and a sum that rotates after each byte. The shorter
 * overloads pass default start values to the fuller ones. No state is shared between calls.
 */
package pl.bralelix.integra.command;

import java.io.IOException;

public abstract class AbstractCommand {

	protected static final String EXCEPTION_INVALID_COMMAND = "Invalid command";

    /*
    *  Modyfikator liczby 8-bitowej: proste dodawanie kolejnych bajtów ramki.
    */

    public static int CRC_SUM(byte command[]) {
        return CRC_SUM(0, command, 0);
    }

    /**
     * Reads the string as two-character hex pairs, e.g. "0A0B" with crc 0 gives 10 + 11 = 21 =
     * 0x15. A pair that is not hex raises NumberFormatException, which is rethrown as IOException
     * with a marker line appended to its message.
     */
    public static int CRC_SUM(int crc, String command) throws IOException {
        int endIndex;
        for (int startIndex = 0; startIndex < command.length(); startIndex = endIndex) { // przejdz po wszystkich bajtach
            endIndex = startIndex + 2;
            try {
				crc += Integer.parseInt(command.substring(startIndex, endIndex), 16); // dodaj kolejny bajt
			} catch (NumberFormatException e) {
				String msg = e.getMessage();
				msg += "\nCODE:Command_MN-2";
				throw new IOException(msg, e);
			}
        }
        // The running sum may pass 255, so only the low byte is returned, e.g. 0xFF + 0x02 = 0x101
        // becomes 0x01.
        return crc & 0xFF;

    }

    public static int CRC_SUM(int crc, byte command[], int startIndex, int endIndex) { // wersja z tablicy bajtów
        for (int i = startIndex; i < endIndex; i++)
            crc += (command[i] & 0xFF);
        return crc & 0xFF;
    }

    public static int CRC_SUM(int crc, byte command[], int startIndex) {
        return CRC_SUM(crc, command, startIndex, command.length);
    }

    /*
    *  Modyfikator liczby 8-bitowej: dodawanie kolejnych bajtów ramki modulo 2.
    */

    public static int CRC_XOR(int crc, String command, int startIndex) {
        int endIndex;
        while (startIndex < command.length()) {  // przejdz po wszystkich bajtach
            endIndex = startIndex + 2;
            crc ^= Integer.parseInt(command.substring(startIndex, endIndex), 16);
            startIndex = endIndex;
        }
        return crc & 0xFF;
    }

    public static int CRC_XOR(byte command[]) {
        return CRC_XOR(0, command, 0);
    }

    public static int CRC_XOR(int crc, byte command[], int startIndex) {
        while (startIndex < command.length) {  // przejdz po wszystkich bajtach
            // Example: 0x12 ^ 0x34 = 0x26; XOR never sets bits above bit 7 when its inputs are
            // bytes.
            crc = crc ^ (command[startIndex++] & 0xFF); // dodaj kolejny bajt modulo 2
        }
        return crc & 0xFF;
    }

    /*
    *  Suma kontrolna z obrotem:
    *    poczatkowa wartosc CRC = 0x13,
    *    dla kolejnych bajtow: CRC = (CRC + bajt) modulo 256, obrocone o jeden bit w lewo.
    */

    public static int CRC_ROTL(byte command[]) {
        return CRC_ROTL(command, command.length);
    }

    /**
     * Stops after length bytes; a length at or above the array size processes the whole array.
     * Example with one byte 0x00: rest = 0x13 + 0 = 0x13, rotated gives 0x26.
     */
    public static int CRC_ROTL(byte command[], int length) {
        int crc = 0x13;
        int i = 0;
		for (byte b : command) {
			if (length == i) {
				break;
			}
			final int rest = crc + (b & 0xFF) & 0xFF;
			// Shifting left moves bit 7 to bit 8, the byte cast drops it, and rest >> 7 puts it
			// back at bit 0; e.g. rest 0x80 gives 0x101, which casts to 0x01.
			final int rotateByte = ((byte) ((rest << 1) + (rest >> 7)));
			// The cast can yield a negative byte, so the mask restores 0..255.
			crc = rotateByte & 0xFF;
			i++;
		}
        return crc;
    }

    /**
     * Each match of pattern in dataFormat, left to right, is overwritten by the next
     * pattern.length() characters of dataString. E.g. dataFormat "AA-AA", dataString "1234",
     * pattern "AA": a match at 0 gives "12-AA", then a match at 3 gives "12-34". Matches are
     * searched in the unchanged dataFormat. pattern must be non-empty, or index never advances,
     * and dataString must hold enough characters for every match.
     */
    protected String fillDataFormat(String dataFormat, String dataString, String pattern) {

        final StringBuilder stringBuilder = new StringBuilder(dataFormat);
        int index = 0;
        int substringBegin = 0;
        while (index != -1) {
            index = dataFormat.indexOf(pattern, index);
            if (index != -1) {
                final String substring = dataString.substring(substringBegin, pattern.length() + substringBegin);
                substringBegin += pattern.length();
                stringBuilder.replace(index, index + substring.length(), substring);
                index += substring.length();
            }
        }
        return stringBuilder.toString();
    }

}
