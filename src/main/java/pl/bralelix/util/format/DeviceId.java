package pl.bralelix.util.format;

/**
 * Adds raw format functionality
 */
public abstract class DeviceId extends IntegersContainer {
    protected String rawFormat;

    public DeviceId(String name, int valuesNumber) {
        super(name, valuesNumber);
    }

    /**
     * Picks the type by how many hex digits remain after separators are stripped: 12 goes to
     * MacAddress, 15 to ImeiNumber. Any other count throws IllegalArgumentException, and a null
     * string throws NullPointerException.
     */
    public static DeviceId create(String string) throws IllegalArgumentException, NullPointerException {
        String str = Builder.normalizeString(string);
        switch (str.length()) {
            case 12:
                return MacAddress.create(str);
            case 15:
                return ImeiNumber.create(str);
            default:
                throw new IllegalArgumentException("Unrecognized format: " + str);
        }
    }

    /**
     * Formats the cells with the subclass's rawFormat, which has no separators.
     */
    public String toRawString() {
        return String.format(rawFormat, (Object[]) value);
    }
}
