package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Controller Answer with temperature.
 */
public class CATemp extends CACommand {

	public final static int CA_TEMP = 0x80;
    public final static int MIN = -55;
    public final static int MAX = 125;
	private int zoneNumber;
	private float temperature;

	public CATemp(byte[] bytes) throws IOException {
        super(bytes);
		
		ByteArrayInputStream is = new ByteArrayInputStream(bytes);

		int cmd = get(is);
		if (cmd != CA_TEMP)
			throw new IOException("Invalid command");

		zoneNumber = get(is);
		// Zone byte 0 stands for zone 256, so zones run from 1 to 256.
		if (zoneNumber == 0)
			zoneNumber = 256; // 0 equivalent 256

		int value = getInteger(is, 2);
		this.temperature = convertToTemp(value);
	}

	/**
	 * @return Zone number; 0 is reported as 256.
	 */
	public int getZoneNumber() {
		return zoneNumber;
	}

	public float getTemperature() {
		return temperature;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "[Zone number: " + zoneNumber + " Temp: " + temperature + "]";
	}

	/**
	 * Converts raw temperature value (half degrees) to Celsius degree.
	 * Temperature range is -55 to +125 degrees.
	 */
	public static float convertToTemp(int tempInt0_512) {
		// Counts half-degree steps upward from MIN: 0 gives -55.0, 160 gives 25.0 and 360 gives
		// 125.0. Values above 360 exceed MAX and are not clamped.
		return tempInt0_512 / 2.0f + MIN;
	}
	
	@Override
	public int getGoodCrc(byte[] b) {
		return -1;
	}
}
