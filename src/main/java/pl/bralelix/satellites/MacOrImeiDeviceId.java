package pl.bralelix.satellites;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MacOrImeiDeviceId implements IDeviceId {

	private static final Logger logger = Logger.getLogger(MacOrImeiDeviceId.class.getName());
	private final IDeviceId macOrImei;

	private MacOrImeiDeviceId(IDeviceId macOrImei) {
		this.macOrImei = macOrImei;
	}

	public static DeviceId createWithMac(final String mac) {
		return MacDeviceId.create(mac);
	}

	public static DeviceId createWithImei(final String imei) {
		return ImeiDeviceId.create(imei);
	}

	/**
	 * The type is chosen by length alone: 12 chars means a MAC and 15 means an IMEI. Any other
	 * length is logged as SEVERE and goes to the MAC factory, which gives an invalid id. A null
	 * argument throws NullPointerException.
	 */
	public static IDeviceId createWithMacOrImei(String macOrImei) {
		IDeviceId macOrImeiDeviceId;
		if (macOrImei.length() == 12) {
			macOrImeiDeviceId = MacDeviceId.create(macOrImei);
		} else if (macOrImei.length() == 15) {
			macOrImeiDeviceId = ImeiDeviceId.create(macOrImei);
		} else {
			logger.log(Level.SEVERE, "macOrImei parameter should has {0} or {1} chars length. Set value has {2} length.", new Object[]{
				12,
				15,
				macOrImei.length()
			});
			macOrImeiDeviceId = MacOrImeiDeviceId.createWithMac(macOrImei);
		}

		return macOrImeiDeviceId;
	}

	@Override
	public String getLabel() {
		return macOrImei.getLabel();
	}

	@Override
	public String getValue() {
		return macOrImei.getValue();
	}

	@Override
	public byte[] getBytes() {
		return macOrImei.getBytes();
	}

	@Override
	public String getFilledValue() {
		return macOrImei.getFilledValue();
	}

	@Override
	public boolean equals(Object o) {
		// Equal only to another MacOrImeiDeviceId wrapping an equal id. This matches hashCode,
		// which delegates to the same wrapped id.
		boolean result;
		if (this == o) {
			result = true;
		} else if (o == null || getClass() != o.getClass()) {
			result = false;
		} else {
			MacOrImeiDeviceId that = (MacOrImeiDeviceId) o;
			result = macOrImei.equals(that.macOrImei);
		}

		return result;
	}

	@Override
	public int hashCode() {
		return macOrImei.hashCode();
	}
}
