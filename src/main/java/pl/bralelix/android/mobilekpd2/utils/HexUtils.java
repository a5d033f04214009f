package pl.bralelix.android.mobilekpd2.utils;

import java.util.Objects;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Encoding and decoding ASCII and numeric values to/from hex strings.
 * All hex values are uppercase.
 */
public class HexUtils {

    /**
     * Check if given string representation of hex is valid.
     *
     * @param hex hex string to check.
     * @return true if given hex string is valid hex - contains characters from range '0'-'9' and 'A'-'F',
     * is case insensitive and has even length - every byte is represented by 2 characters.
     */
    public static boolean validate(String hex) {
        // Requires at least one digit, only hex characters in either case, and an even length. For
        // example, "ABC" fails.
        return hexPattern.matcher(hex).matches()
                && hex.length() % 2 == 0;
    }

    /**
     * Maps a nibble value 0-15 to its uppercase digit.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    private static final Pattern hexPattern = Pattern.compile("^[0-9a-fA-F]+$");

    /**
     * Get hex-string representation of byte array.
     */
    public static String fromByteArray(byte[] bytes) {
        return fromByteArray(bytes, 0, bytes.length);
    }

    /**
     * Get hex-string representing bytes from given subarray of input bytes.
     *
     * @param bytes  given byte array containing bytes to be represented as hex-string.
     * @param offset start offset of given byte array.
     * @param length number of bytes to be taken.
     * @return String representation of given bytes in hexadecimal system.
     */
    public static String fromByteArray(byte[] bytes, int offset, int length) {
        // Two characters per byte. offset + length must stay within bytes.
        char[] hex = new char[length * 2];

        for (int j = offset, i = 0; j < offset + length; j++) {
            // Masks to 0-255 so negative bytes do not sign-extend. (byte) 0xAB is -85, so v is
            // 171, which gives 'A' and 'B'.
            int v = bytes[j] & 0xFF;
            hex[i++] = hexArray[v >>> 4];
            hex[i++] = hexArray[v & 0x0F];
        }

        return new String(hex);
    }

    /**
     * Get hexadecimal representation of given byte.
     *
     * @param b a byte
     * @return hexadecimal representation of a byte.
     */
    public static String fromByte(byte b) {
        // Masks to 0-255, then pads to two digits, e.g. 0x05 gives "05".
        int val = (int) b & 0xFF;
        return fromInt(val, 1);
    }


    /**
     * Pads to an even digit count so every byte has two digits: 0x1A3 gives "01A3". Negative
     * values give 8 two's-complement digits, e.g. -1 gives "FFFFFFFF".
     */
    public static String fromInt(int val) {
        String hexStr = Integer.toHexString(val);
        if (hexStr.length() % 2 == 1)
            hexStr = "0" + hexStr;
        return hexStr.toUpperCase(Locale.getDefault());
    }

    /**
     * Left-pads to bytes*2 digits. A longer value is not cut, so fromInt(0x1234, 1) gives "1234".
     */
    public static String fromInt(int val, int bytes) {
        return makeExactLength(fromInt(val), '0', bytes * 2);
    }

    /**
     * Get hex representation of given binary string.
     *
     * @param binary string containing '0' and '1' characters only.
     * @return String where numeric value represented in hexadecimal numeral system.
     */
    public static String fromBinary(String binary) {
        // Any character other than '0' or '1' is rejected.
        if (!Pattern.matches("^([01])+$", binary))
            throw new IllegalArgumentException(
                    "Binary string can contain only '1' and '0'.");

        StringBuilder binaryBuilder = new StringBuilder(binary);

        // Left-pads to whole bytes, so "101" becomes "00000101".
        while (binaryBuilder.length() % 8 != 0) {
            binaryBuilder.insert(0, "0");
        }

        binary = binaryBuilder.toString();

        StringBuilder hexBuilder = new StringBuilder();
        // Parses in 24-bit chunks so each chunk fits a positive int. "0000000100000010" is one
        // chunk, 258, which gives "0102".
        for (int i = 0; i < Math.ceil((double) binary.length() / 24.0); i++) {
            int val = Integer.parseInt(binary.substring(i * 24, Math.min((i + 1) * 24, binary.length())), 2);
            hexBuilder.append(fromInt(val, (Math.min((i + 1) * 24, binary.length()) - i * 24) / 8));
        }

        // Ensures two digits for every byte of input, so sixteen zero bits give "0000".
        while ((Math.ceil((double) binary.length() / 8.0) * 2.0) > hexBuilder.length())
            hexBuilder.insert(0, "00");

        return hexBuilder.toString();
    }

    public static String fromIp(String ip) {
        String[] octets = ip.split("\\.");
        if (octets.length != 4)
            throw new IllegalArgumentException("Invalid IP address.");

        StringBuilder builder = new StringBuilder();
        for (String octet : octets) {
            builder.append(fromInt(Integer.parseInt(octet)));
        }

        return builder.toString();
    }

    /**
     * Get byte array representation of given hex string.
     */
    public static byte[] toByteArray(String hex) {
        HexUtils.validateOrThrow(hex);
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // High nibble first: "1F" gives (1 << 4) + 15 = 31.
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Decode hex-string ASCII representation of characters using default Charset.
     *
     * @param hex given hex-string
     * @return String where every 2 hex characters are decoded to one character.
     */
    public static String toAscii(String hex) {
        HexUtils.validateOrThrow(hex);
        // Decodes with the platform default charset, not strictly ASCII.
        return HexUtils.toAscii(hex, Charset.defaultCharset());
    }

    /**
     * Decode hex-string ASCII representation of characters using given charset.
     *
     * @param hex     given hex-string
     * @param charset charset used for decoding
     * @return String where every 2 hex characters are decoded to one character.
     */
    public static String toAscii(String hex, Charset charset) {
        HexUtils.validateOrThrow(hex);
        return ByteUtils.toAscii(HexUtils.toByteArray(hex), charset);
    }

    /**
     * Get int value represented by provided hexadecimal value.
     */
    public static int toInt(String hex) {
        HexUtils.validateOrThrow(hex);
        // Values above 7FFFFFFF, such as "FFFFFFFF", throw NumberFormatException, so the result is
        // never negative.
        return Integer.parseInt(hex, 16);
    }

    /**
     * Get an IP address represented by given hex string.
     *
     * @param hex given hex string representing IP address.
     * @return string separated by '.' for ever byte.
     */
    public static String toIp(String hex) {
        HexUtils.validateOrThrow(hex);

        if (hex.length() != 8)
            throw new IllegalArgumentException(
                    "Invalid hex IP length (hex should be 4-bytes / 8 characters long).");

        StringBuilder builder = new StringBuilder();
        while (hex.length() > 0) {
            String octet = hex.substring(0, 2);
            hex = hex.substring(2);

            builder.append(".").append(toInt(octet));
        }

        // Drops the '.' added before the first octet.
        return builder.substring(1);
    }

    /**
     * Get 2 characters string representing hex value of given byte.
     *
     * @param hex   given hex string
     * @param index index of requested byte
     * @return {@link String} containing 2 hex characters representing value of byte at given index.
     * @throws IndexOutOfBoundsException If there is no byte at given index (inside string).
     */
    public static String getByte(String hex, int index)
            throws IndexOutOfBoundsException {
        HexUtils.validateOrThrow(hex);

        // Byte i occupies characters 2i and 2i+1, so index 1 of "0A1B" is "1B". An index past the
        // end throws from substring.
        String b = hex.substring(index * 2, (index * 2) + 2);
        if (b.length() != 2)
            throw new IndexOutOfBoundsException(
                    "Hex string doeas not conaint byte at " + index + " position.");

        return b;
    }

    /**
     * Get int value of byte at given index.
     *
     * @param hex   given hex string
     * @param index index of requested byte
     * @return int value represented as byte at given index.
     * @throws IndexOutOfBoundsException If there is no byte at given index (inside string).
     */
    public static int getByteAsInt(String hex, int index) {
        return HexUtils.toInt(HexUtils.getByte(hex, index));
    }

    /**
     * Get bit value of byte at given index. To get bit number of index check
     * {@link ByteUtils#getBit}.
     *
     * @param hex          given hex string
     * @param byteIndex    index of byte to be checked
     * @param bitIndex     index of bit to be checked, has to be between 0 and 7.
     * @return true if at given index bit of byte is 1, otherwise false.
     * @throws IndexOutOfBoundsException If there is no byte at given index (inside string).
     * @throws IllegalArgumentException If bit index is not in range from 0 to 7.
     */
    public static boolean getBit(String hex, int byteIndex, int bitIndex) {
        if (bitIndex < 0 || bitIndex > 7)
            throw new IllegalArgumentException(
                    "Number of bit should be between 0 and 7, was " + bitIndex);

        // Zero-padded 8-character binary string with the most significant bit first: 0x05 gives
        // "00000101".
        String binaryString = String.format("%8s",
                Integer.toBinaryString(getByteAsInt(hex, byteIndex) & 0xFF)).replace(' ', '0');

        // Bit 0 is the rightmost character, which matches ByteUtils.getBit.
        return String.valueOf(binaryString.charAt(7 - bitIndex)).equals("1");
    }

    /**
     * Returns 2*num uppercase hex digits.
     */
    public static String randomBytes(int num) {
        return fromByteArray(ByteUtils.randomBytes(num));
    }

    public static void validateOrThrow(String hex) {
        if (!HexUtils.validate(hex))
            throw new IllegalArgumentException(
                    "Given value is not valid hex string"
            );
    }

    /**
     * Return input string made to required length of hex digits (two per each byte).
     * String is left padded with fill chars to match given length.
     *
     * @param input  any String
     * @param fill   char used for padding
     * @param length required length of output String
     * @return string padded to length.
     */
    private static String makeExactLength(String input, char fill, int length) {
        // Pads only. Input already at or above length is returned unchanged.
        StringBuilder builder = new StringBuilder();
        for (int i = length - input.length(); i > 0; i--) {
            builder.append(fill);
        }
        return builder.append(input).toString();
    }

    /**
     * Compares two hex-strings for equality, ignoring hex delimiters before comparison.
     */
    public static boolean equals(String hex1, String hex2) {
        // Also true when both are null.
        if (Objects.equals(hex1, hex2))
            return true;

        if (hex1 == null || hex2 == null)
            return false;

        // Strips characters matched by NOT_HEX_PATTERN before comparing, and the comparison
        // ignores case.
        hex1 = Regexes.NOT_HEX_PATTERN.matcher(hex1).replaceAll("");
        hex2 = Regexes.NOT_HEX_PATTERN.matcher(hex2).replaceAll("");
        return hex1.equalsIgnoreCase(hex2);
    }


}
