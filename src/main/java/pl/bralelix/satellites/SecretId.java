/*
 * Identifier of 16 hex digits. create removes dashes, colons and spaces, then validates; failing
 * input becomes an Invalid instance. A null value throws NullPointerException from replace to the
 * caller. getBytes packs the 16 digits into eight bytes.
 */
package pl.bralelix.satellites;

public class SecretId extends GenericId {
    public static final String LABEL = "SecretId";
    public static final String PATTERN = "[\\p{XDigit}]{16}";

    public static final SecretId EMPTY = create("0000000000000000");

    private SecretId(String value) {
        super(value, LABEL);
    }

    public static SecretId create(String value) {
        try {
            value = value.replace("-", "");
            value = value.replace(":", "");
            value = value.replace(" ", "");
            value = GenericId.getString(value, PATTERN);

            return new SecretId(value);
        } catch (IllegalArgumentException ex) { }

        // Invalid keeps the value after separators were removed, not the original text.
        return new Invalid(value);
    }

    public byte[] getBytes() {
        return GenericId.getBytes(value);
    }

    public static class Invalid extends SecretId {
        public Invalid(String value) {
            super(value);
        }
    }
}
