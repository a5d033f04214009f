/*
 * IPv4-style address of four decimal cells, each held to the default 0–255 range. Strings are
 * split on dots without normalization, so more than four parts throws and fewer leave trailing
 * zeros. Monospaced output pads each part, e.g. 010.000.000.001.
 */
package pl.bralelix.util.format;

public class IpAddress extends IntegersContainer {
    public static final int LENGTH = 4;

    public IpAddress() {
        super("IP Address", LENGTH);
        format = "%d.%d.%d.%d";
        monospacedFormat = "%03d.%03d.%03d.%03d";
    }

    public static IpAddress create(int[] snArray) {
        return newBuilder().set(snArray).build();
    }

    public static IpAddress create(String string) {
        return newBuilder().parse(string);
    }

    public static Builder<IpAddress> newBuilder() {
        return new Builder<IpAddress>(new IpAddress()) {
            @Override
            protected void setValue(String str) {
                set(split(str, "\\.", 10));
            }
        };
    }
}
