/*
 * MAC identifier of 12 hex digits, stored uppercase. The filled value appends "0000", so getBytes
 * produces six MAC bytes and two zero bytes. Equality and hash use only the value.
 */
package pl.bralelix.satellites;

public class MacDeviceId extends DeviceId {
    public static final String PATTERN = "[\\p{XDigit}]{12}";
    public static final java.util.regex.Pattern NOT_HEX_PATTERN = java.util.regex.Pattern.compile("[^\\p{XDigit}]");
    public static final String MAC_LABEL = "MAC";
    public static final int MAC_LENGTH = 12;

    private MacDeviceId(String value) {
        super(value, MAC_LABEL );
    }

    static MacDeviceId createWithMac(String value)
    throws IllegalArgumentException {
        value = GenericId.getString(value, PATTERN);
        return new MacDeviceId(value);
    }

    @Override
    public String getFilledValue() {
        // Example: "001A2B3C4D5E" becomes "001A2B3C4D5E0000", packed as 00 1A 2B 3C 4D 5E 00 00.
        return value + "0000";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MacDeviceId id = (MacDeviceId) o;
        return this.value.equals(id.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
