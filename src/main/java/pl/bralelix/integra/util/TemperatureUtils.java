package pl.bralelix.integra.util;

public class TemperatureUtils {
	public static final int TEMP_MIN = -55;
	public static final int TEMP_MAX = 125;
	/**
	 * Encodes decimal temperature to one-byte IVC numeric temperature (1/2 C step, centigrade - having values <-55, 125>)
	 * @param temp temperature in centigrade degrees
	 * @return IVC numeric temperature (half centigrade)
	 */
	public static int encodeTemp(float temp) {
	    // Counts half-degree steps above TEMP_MIN, e.g. 21.3 gives round(152.6) = 153 and -55
	    // gives 0. Input is not clamped.
	    return Math.round((temp - TEMP_MIN) * 2);
	}
	 
	/**
	 * Decodes IVC numeric temperature (1/2 C step) to decimal one
	 * @param temp IVC numeric temperature (1/2 C step, centigrade)
	 * @return temperature in centigrade degrees
	 */
	public static float decodeTemp(int temp) {
		// Inverse of encodeTemp, e.g. 153 gives 76.5 - 55 = 21.5.
		return ((float) temp /2) + TEMP_MIN;
	}
}
