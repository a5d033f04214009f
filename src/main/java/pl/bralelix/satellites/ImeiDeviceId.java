/*
 * IMEI identifier of exactly 15 decimal digits. The filled value appends "1" to make 16
 * characters, so getBytes fills all eight bytes, reading each digit pair as hex. Equality and hash
 * use only the value.
 */
package pl.bralelix.satellites;

public class ImeiDeviceId extends DeviceId {
    public static final String PATTERN = "[\\p{Digit}]{15}";
    public static final java.util.regex.Pattern NOT_DECIMAL_PATTERN = java.util.regex.Pattern.compile("[^\\p{Digit}]");
    public static final String IMEI_LABEL = "IMEI";
    public static final int IMEI_LENGTH = 15;

    private ImeiDeviceId(String value) {
        super(value, IMEI_LABEL);
    }

    protected static ImeiDeviceId createWithImei(String value)
    throws IllegalArgumentException {
        return new ImeiDeviceId(GenericId.getString(value, PATTERN));
    }

    @Override
    public String getLabel() {
        return IMEI_LABEL;
    }

    @Override
    public String getFilledValue() {
        // Example: "490154203237518" becomes "4901542032375181", packed as 49 01 54 20 32 37 51
        // 81.
        return value + "1";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImeiDeviceId id = (ImeiDeviceId) o;
        return this.value.equals(id.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
