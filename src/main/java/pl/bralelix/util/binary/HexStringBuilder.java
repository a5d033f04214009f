/*
 * Renders a byte array as text, each byte becoming prefix, two characters from a lookup table,
 * then suffix. Prefix and suffix repeat for every byte, and a null one is treated as empty. The
 * array reference is stored and read only when toString runs, so later changes to the array appear
 * in the output.
 */
package pl.bralelix.util.binary;

public class HexStringBuilder {

    /**
     * Two characters per byte value, a byte's pair starting at index twice its unsigned value.
     */
    private static final char[] BYTE2HEX = "000102030405060708090A0B0C0D0E0F101112131415161718191A1B1C1D1E1F202122232425262728292A2B2C2D2E2F303132333435363738393A3B3C3D3E3F404142434445464748494A4B4C4D4E4F505152535455565758595A5B5C5D5E5F606162636465666768696A6B6C6D6E6F707172737475767778797A7B7C7D7E7F808182838485868788898A8B8C8D8E8F909192939495969798999A9B9C9D9E9FA0A1A2A3A4A5A6A7A8A9AAABACADAEAFB0B1B2B3B4B5B6B7B8B9BABBBCBDBEBFC0C1C2C3C4C5C6C7C8C9CACBCCCDCECFD0D1D2D3D4D5D6D7D8D9DADBDCDDDEDFE0E1E2E3E4E5E6E7E8E9EAEBECEDEEEFF0F1F2F3F4F5F6F7F8F9FAFBFCFDFEFF".toCharArray();

    private final char[] prefix;
    private final char[] suffix;
    private final byte[] bytes;

    public HexStringBuilder(byte[] bytes, char[] prefix, char[] suffix) {
        char[] px = prefix == null ? new char[0] : prefix;
        char[] sx = suffix == null ? new char[0] : suffix;

        this.prefix = px;
        this.suffix = sx;
        this.bytes = bytes;
    }

    public HexStringBuilder(byte[] bytes) {
        this(bytes, new char[0], new char[0]);
    }

    public static String toString(final byte[] bytes) {
        return new HexStringBuilder(bytes).toString();
    }

    private String getHex(byte[] bytes, char[] prefix, char[] suffix) {
        final int len = bytes.length;
        // Exact output size, two characters plus prefix and suffix per byte; e.g. 3 bytes with a
        // one-character prefix need 9 chars.
        char[] out = new char[(len << 1) + (prefix.length * len) + (suffix.length * len)];
        // two characters form the hex value.
        for (int i = 0, j = 0, l; i < len; i++) {
            // Masking maps negative bytes to 128..255 so the table index stays non-negative.
            l = (bytes[i] & 0xFF) << 1;
            for (char c : prefix) {
                out[j++] = c;
            }
            out[j++] = BYTE2HEX[l++];
            out[j++] = BYTE2HEX[l];
            for (char c : suffix) {
                out[j++] = c;
            }
        }

        return new String(out);
    }

    @Override
    public String toString() {
        return getHex(this.bytes, prefix, suffix);
    }
}
