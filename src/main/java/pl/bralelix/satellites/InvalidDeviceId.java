/*
 * Holds rejected input as its value; an empty filled value packs into eight zero bytes.
 */
package pl.bralelix.satellites;

public class InvalidDeviceId extends DeviceId {

    public InvalidDeviceId(String value) {
        super(value, "Invalid");
    }

    @Override
    public String getFilledValue() {
        return "";
    }
}
