package pl.bralelix.android.mobilekpd2.profile_edit;

import pl.bralelix.satellites.notify.PushConfiguration;
import pl.bralelix.android.mobilekpd2.notifications.IClientData;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ConnectionWay;
import pl.bralelix.satellites.IDeviceId;

/**
 * Editable profile fields. A profile may hold both an IMEI and a MAC, but only the one for the
 * active module forms the device id.
 */
public interface IProfileData extends IClientData {
	/**
	 * Communication module whose device id identifies the profile.
	 */
	enum ActiveModule {
		INT_GSM, ETHM_1
	}

	@Override
	PushConfiguration getPushConfiguration();

	@Override
	IDeviceId getDeviceId();

	/**
	 * Returns the module whose device id is used.
	 *
	 * @return active module
	 */
	ActiveModule getActiveModule();

	@Override
	String getId();

	/**
	 * Sets profile id, keeping hex digits only.
	 */
	void setId(String id);

	@Override
	int getLocalId();

	String getImei();

	/**
	 * Sets IMEI, keeping decimal digits only.
	 */
	void setImei(String imei);

	/**
	 * Sets the connection mode and the active module together; getConnectionWay derives the way
	 * back from both.
	 */
	void setConnectionWay(ConnectionWay connectionWay);

	ConnectionWay getConnectionWay();

	String getConnectionMode();

	void setConnectionMode(String connectionMode);

	String getMac();

	/**
	 * Sets MAC address, keeping hex digits only.
	 */
	void setMac(String mac);

	int getLang();

	void setLang(int lang);

	int getMacroSource();

	void setMacroSource(int macroSource);

	boolean isSynchronisedWithNotifyServer();

	String getName();

	void setName(String name);

	String getHost();

	void setHost(String host);

	int getPort();

	void setPort(int port);

	String getKey();

	void setKey(String key);
}
