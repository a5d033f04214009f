/*
 * Abstract device identifier that is parsed from text and packed into eight bytes. create removes
 * dashes, colons and spaces, then chooses a subclass by length. Any validation failure or null
 * input is logged and turns into an InvalidDeviceId.
 */
package pl.bralelix.satellites;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// DeviceId class is factory for ImeiDeviceId and MacDeviceId objects

public abstract class DeviceId extends GenericId implements IDeviceId {
    private final static Logger logger = LoggerFactory.getLogger(DeviceId.class);

    private final byte[] bytes;

    public DeviceId(String value, String label) {
        super(value, label);
        // getFilledValue is a subclass override called during construction; the shown overrides
        // read only value, which GenericId has already set.
        bytes = getBytes(getFilledValue());
    }

    /**
     * With no input, the result is an invalid id holding an empty value.
     */
    public static DeviceId create() {
        return new InvalidDeviceId("");
    }

    public static DeviceId create(String value) {
        try {
            value = value.replace("-", "");
            value = value.replace(":", "");
            value = value.replace(" ", "");

            // Example: "00-1A-2B-3C-4D-5E" becomes 12 characters and goes to MacDeviceId; 15
            // characters go to ImeiDeviceId.
            return switch (value.length()) {
                case MacDeviceId.MAC_LENGTH -> MacDeviceId.createWithMac(value);
                case ImeiDeviceId.IMEI_LENGTH -> ImeiDeviceId.createWithImei(value);
                default -> new InvalidDeviceId(value);
            };
        } catch (IllegalArgumentException | NullPointerException ex) {
            logger.error(ex.getMessage());

            // A null input fails at the first replace, while value is still null, so an empty
            // string is stored instead.
            if(ex.getClass() == NullPointerException.class) return new InvalidDeviceId("");
            return new InvalidDeviceId(value);
        }
    }

    public byte[] getBytes() {
        return bytes;
    }

    public abstract String getFilledValue();
}
