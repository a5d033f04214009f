package pl.bralelix.android.mobilekpd2.utils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Encoding and decoding ASCII and numeric values to/from byte arrays.
 */
public class ByteUtils {

    /**
     * Decodes with the platform default charset, so bytes above 0x7F are not limited to ASCII.
     */
    public static String toAscii(byte[] data) {
        return toAscii(data, Charset.defaultCharset());
    }

    public static String toAscii(byte[] data, Charset charset) {
        return new String(data, charset);
    }

    public static String toAscii(byte[] data, int offset, int length, Charset charset) {
        return new String(data, offset, length, charset);
    }

    /**
     * Converts an array of bytes into big-endian represented integer value.
     */
    public static int byteArrayToInt(byte[] data) {
        return byteArrayToInt(data, 0, data.length);
    }

    /**
     * Converts a subarray of bytes into big-endian represented integer value.
     */
    public static int byteArrayToInt(byte[] data, int offset, int numBytes) {
        // At most Integer.SIZE / Byte.SIZE = 4 bytes fit in an int.
        if (numBytes > Integer.SIZE / Byte.SIZE)
            throw new IllegalArgumentException(
                    "Number of bytes can't be greater then 1 integer length - "
                            + (Integer.SIZE / Byte.SIZE) + " bytes");

        byte[] bytes = new byte[Integer.SIZE / Byte.SIZE];

        Arrays.fill(bytes, (byte) 0x0);
        // Right-aligns the bytes, so {0x01, 0x02} becomes 00 00 01 02 and reads as 258. The zero
        // high bytes mean fewer than 4 bytes never give a negative result.
        System.arraycopy(data, offset, bytes, bytes.length - numBytes, numBytes);

        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        // ByteBuffer reads big-endian by default.
        return buffer.getInt();
    }

    public static byte[] intToByteArray(int integer) {
        ByteBuffer buffer = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
        buffer.putInt(integer);

        return buffer.array();
    }

    /**
     * Keeps the lowest numBytes bytes in big-endian order. 258 with 2 gives {0x01, 0x02}, while
     * 65536 with 2 gives {0x00, 0x00}, because higher bytes are dropped.
     */
    public static byte[] intToByteArray(int integer, int numBytes) {
        if (numBytes > Integer.SIZE / Byte.SIZE)
            throw new IllegalArgumentException(
                    "Number of bytes can't be greater then 1 integer length - "
                            + (Integer.SIZE / Byte.SIZE) + " bytes");

        byte[] allBytes = intToByteArray(integer);
        byte[] bytes = new byte[numBytes];

        System.arraycopy(allBytes, allBytes.length - numBytes, bytes, 0, numBytes);
        return bytes;
    }

    public static byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        // Uses a new SecureRandom per call. n of zero yields an empty array.
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    /**
     * Get bit value of single byte at given index.
     *
     * @param b           byte to check
     * @param bitPosition position of checked bit (0-7)
     * @return true if at given position bit is 1, otherwise false.
     * @throws IllegalArgumentException when bitPosition is not in range 0-7.
     */
    public static boolean getBit(byte b, int bitPosition) {
        if (bitPosition < 0 || bitPosition > 7)
            throw new IllegalArgumentException("Number of bit should be between 0 and 7.");

        // Bit 0 is the least significant, so 0x05 has bits 0 and 2 set.
        return ((b >> bitPosition) & 1) == 1;
    }

    /**
     * Unsigned value 0-255. (byte) 0xF0 is -16 and gives 240.
     */
    public static int getInt(byte b) { return (int) b & 0xFF; }

}
