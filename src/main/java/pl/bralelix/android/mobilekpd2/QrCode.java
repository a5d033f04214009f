package pl.bralelix.android.mobilekpd2;

/**
 * Interface for QR code classes.
 */
public interface QrCode {
	/**
	 * Each implementation decides which fields must be present. QrCentralData checks device and
	 * key.
	 */
	boolean isPartiallyValid();
}
