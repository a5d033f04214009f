/*
 * Six-cell address parsed from any string that keeps exactly twelve hex digits once separators are
 * stripped, two per cell in base 16. Printed as upper-case colon-separated pairs, or unseparated
 * by toRawString, e.g. 00:1A:2B:3C:4D:5E and 001A2B3C4D5E.
 */
package pl.bralelix.util.format;

public class MacAddress extends DeviceId {
    static final int LENGTH = 6;

    public MacAddress() {
        super("MAC Address", LENGTH);
        format = "%02X:%02X:%02X:%02X:%02X:%02X";
        rawFormat = "%02X%02X%02X%02X%02X%02X";
    }

    public static MacAddress create(int[] snArray) {
        return newBuilder().set(snArray).build();
    }

    public static MacAddress create(String string) {
        return newBuilder().parseWithNormalize(string);
    }

    public static Builder<MacAddress> newBuilder() {
        return new Builder<MacAddress>(new MacAddress()) {
            @Override
            protected void setValue(String str) {
                setValue(str, 2, 16);
            }
        };
    }
}
