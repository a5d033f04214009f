/*
 * Eight-byte value parsed like MacAddress, but it extends IntegersContainer directly and keeps its
 * own rawFormat. Strings need exactly sixteen hex digits after non-hex characters are dropped, two
 * per cell in base 16. toString prints space-separated upper-case pairs, and toRawString joins
 * them with no separator.
 */
package pl.bralelix.util.format;

public class SecretId extends IntegersContainer {
    private final String rawFormat;

    public SecretId() {
        super("Secret ID", 8);
        format = "%02X %02X %02X %02X %02X %02X %02X %02X";
        rawFormat = "%02X%02X%02X%02X%02X%02X%02X%02X";
    }

    public static SecretId create(int[] snArray) {
        return newBuilder().set(snArray).build();
    }

    public static SecretId create(String string) {
        return newBuilder().parseWithNormalize(string);
    }

    public static Builder<SecretId> newBuilder() {
        return new Builder<SecretId>(new SecretId()) {
            @Override
            protected void setValue(String str) {
                setValue(str, 2, 16);
            }
        };
    }

    public String toRawString() {
        return String.format(this.rawFormat, (Object[]) value);
    }
}
