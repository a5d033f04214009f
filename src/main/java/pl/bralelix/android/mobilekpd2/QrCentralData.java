/*
 * Holds the values read from a QR code, with setters that return this so calls can be chained.
 * getMacOrImei turns the stored identifiers into a DeviceId, and isPartiallyValid checks the
 * device type and the key.
 */
package pl.bralelix.android.mobilekpd2;

import android.text.TextUtils;

import pl.bralelix.satellites.DeviceId;

/**
 * POJO class to store data extracted from QR code.
 */
public class QrCentralData implements QrCode {
	public enum Device {
		INTEGRA
	}

	private String name;
	private String key;
	private String mac;
	private String imei;
	private String id;
	private String device;
	private String ip;
	/**
	 * Port stays 0 and lang null unless their setters are called.
	 */
	private int port;
	private Integer lang;

	/**
	 * IMEI wins over MAC when both are set. With neither set, a DeviceId is created with no
	 * argument.
	 */
	public DeviceId getMacOrImei() {
		if (imei != null) {
			return DeviceId.create(imei);
		}
		if (mac != null) {
			return DeviceId.create(mac);
		}
		return DeviceId.create();
	}

	public String getName() {
		return name;
	}

	public QrCentralData setName(String name) {
		this.name = name;
		return this;
	}

	public String getKey() {
		return key;
	}

	public QrCentralData setKey(String key) {
		this.key = key;
		return this;
	}

	public String getMac() {
		return mac;
	}

	public QrCentralData setMac(String mac) {
		this.mac = mac;
		return this;
	}

	public String getImei() {
		return imei;
	}

	public QrCentralData setImei(String imei) {
		this.imei = imei;
		return this;
	}

	public String getId() {
		return id;
	}

	public QrCentralData setId(String id) {
		this.id = id;
		return this;
	}

	public String getDevice() {
		return device;
	}

	public QrCentralData setDevice(String device) {
		this.device = device;
		return this;
	}

	public String getIp() {
		return ip;
	}

	public QrCentralData setIp(String ip) {
		this.ip = ip;
		return this;
	}

	public int getPort() {
		return port;
	}

	public QrCentralData setPort(int port) {
		this.port = port;
		return this;
	}

	public Integer getLang() {
		return lang;
	}

	public QrCentralData setLang(int lang) {
		this.lang = lang;
		return this;
	}

	/**
	 * Device may be empty (default) or INTEGRA and key cannot be null.
	 * @return Validity status.
	 */
	@Override
	public boolean isPartiallyValid() {
		// A null or "" device passes, and the INTEGRA name matches in any letter case, so
		// "Integra" with key "" gives true. A device of "X" gives false, and so does a null key
		// whatever the device.
		return (TextUtils.isEmpty(device) || Device.INTEGRA.toString().equalsIgnoreCase(device)) && key != null;
	}
}
