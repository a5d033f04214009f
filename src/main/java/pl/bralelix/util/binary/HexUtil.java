package pl.bralelix.util.binary;

/**
 * This class contains routines that could be useful for decode hex strings.
 */
public class HexUtil {

    /**
     * decode hex string to byte array.
     *
     * @param hexs Hex string to decode.
     * @return Byte array decoded.
     */
    public static byte[] hexFromString(String hexs) {
        int length = hexs.length();
        // Odd-length input is padded on the left, so "ABC" decodes to 0A BC.
        if (length % 2 != 0) {
            length++;
            hexs = "0" + hexs;
        }
        byte[] raw = new byte[length / 2];

        for (int i = 0; i < length; i += 2) {
            // Each character may be upper or lower case independently.
            int high = hexVal.indexOf(hexs.charAt(i));
            if (high == -1) {
                high = hexValL.indexOf(hexs.charAt(i));
            }
            int low = hexVal.indexOf(hexs.charAt(i + 1));
            if (low == -1) {
                low = hexValL.indexOf(hexs.charAt(i + 1));
            }
            raw[i / 2] = (byte) (high << 4 | low);
        }
        return raw;
    }

    private static final String hexVal = "0123456789ABCDEF";
    private static final String hexValL = "0123456789abcdef";

    public static String hexToString(final byte[] bytes) {
        return new HexStringBuilder(bytes).toString();
    }

    public static String hexToString(final byte[] bytes, char separator) {
        String hex = new HexStringBuilder(bytes, new char[]{separator}, null).toString();
        // The separator comes before every byte; dropping the first character gives "01-02" for
        // 0x01, 0x02 with '-'. An empty array stays "".
        return hex.isEmpty() ? hex : hex.substring(1);
    }


    /**
     * decode hex string to byte array.
     *
     * @param ins Hex string to decode.
     * @return Byte array decoded.
     */
    public static byte[] hexStringToByteArray(String ins) {
        // Expects an even number of hex digits; with odd length the last pair reads past the end
        // and throws StringIndexOutOfBoundsException.
        byte[] bytes = new byte[ins.length() / 2];
        for (int i = 0; i < ins.length(); i += 2)
            bytes[i / 2] = (byte) ((Character.digit(ins.charAt(i), 16) << 4) + Character.digit(ins.charAt(i + 1), 16));
        return bytes;
    }

    public static byte[] hexStringToByteArray(String ins, String ignore) {
        // Removes every occurrence of ignore, then turns spaces into '0'; "0A-1 " with "-" gives
        // 0A 10.
        String ins2 = ins.replace(ignore, "");
        ins2 = ins2.replace(' ', '0');
        return hexStringToByteArray(ins2);
    }
}
