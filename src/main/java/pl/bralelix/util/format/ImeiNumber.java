/*
 * Fifteen-digit identifier held as one decimal digit per cell, each limited to 0–9. A string must
 * keep exactly fifteen characters after non-hex characters are stripped, and a leftover hex letter
 * fails base-10 parsing. toString groups the digits 2-6-6-1.
 */
package pl.bralelix.util.format;

public class ImeiNumber extends DeviceId {
    static final int LENGTH = 15;

    public ImeiNumber() {
        super("IMEI Number", LENGTH);
        format = "%d%d-%d%d%d%d%d%d-%d%d%d%d%d%d-%d";
        rawFormat = "%d%d%d%d%d%d%d%d%d%d%d%d%d%d%d";
    }

    public static ImeiNumber create(int[] snArray) {
        return newBuilder().set(snArray).build();
    }

    public static ImeiNumber create(String string) {
        return newBuilder().parseWithNormalize(string);
    }

    public static Builder<ImeiNumber> newBuilder() {
        return new Builder<ImeiNumber>(new ImeiNumber()) {
            @Override
            protected void setValue(String str) {
                setValue(str, 1, 10);
            }
        }.setMinValue(0).setMaxValue(9);
    }
}
