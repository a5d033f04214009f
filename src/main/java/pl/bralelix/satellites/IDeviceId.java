package pl.bralelix.satellites;

/**
 * Device identifier exposed as a label, a value, bytes and a filled value.
 */
public interface IDeviceId {
	final static int MAX_DEVICE_ID_LENGTH = 16;

	public String getLabel();

	public String getValue();

	public byte[] getBytes();

	public String getFilledValue();
}
