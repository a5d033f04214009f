/*
 * Holds an editable copy of a connection profile's settings, filled either from an existing
 * Profile or with defaults for a new local id. The device id is kept as two strings, MAC and IMEI,
 * and activeModule decides which one getDeviceId and setDeviceId use. The connection way is not
 * stored as such. setConnectionWay writes both the mode string and the active module, and
 * getConnectionWay rebuilds the way from those two. The setters for id, IMEI and MAC filter their
 * input through patterns, while the other setters store values as given.
 */
package pl.bralelix.android.mobilekpd2.profile_edit;

import java.util.Locale;

import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.satellites.notify.PushConfiguration;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ConnectionWay;
import pl.bralelix.android.mobilekpd2.ui.keypad.macros.IMacroStore;
import pl.bralelix.android.mobilekpd2.utils.Regexes;
import pl.bralelix.integra.command.CharacterConverter;
import pl.bralelix.satellites.IDeviceId;
import pl.bralelix.satellites.ImeiDeviceId;
import pl.bralelix.satellites.MacDeviceId;

public class ProfileData implements IMacroStore, IProfileData {
	private int localId;
	private PushConfiguration pushConfiguration;
	private String mac;
	private String imei;
	private ActiveModule activeModule;
	private boolean isSynchronisedWithNotifyServer;
	private String id;
	private String name;
	private String host;
	private int port;
	private String key;
	private String connectionMode;
	private int lang;
	private int macroSource;


	/**
	 * Only a device id labelled "MAC" selects ETHM_1 and leaves imei empty. Any other label is
	 * treated as an IMEI and selects INT_GSM, so exactly one of mac and imei is non-empty after
	 * copying.
	 */
	public ProfileData(Profile profile) {
		this.localId = profile.getLocalId();
		// The profile's push configuration is passed to a new PushConfiguration rather than shared
		// by reference.
		this.pushConfiguration = new PushConfiguration(profile
				.getPushConfiguration());
		if (profile.getDeviceId().getLabel().equals("MAC")) {
			this.mac = profile.getDeviceId().getValue();
			this.imei = "";
			activeModule = ActiveModule.ETHM_1;
		} else {
			this.mac = "";
			this.imei = profile.getDeviceId().getValue();
			activeModule = ActiveModule.INT_GSM;
		}
		this.isSynchronisedWithNotifyServer = profile
				.isSynchronisedWithNotifyServer();
		this.id = profile.getId().getValue();
		this.name = profile.getName();
		this.host = profile.getHost();
		this.port = profile.getPort();
		this.key = profile.getKey();
		this.connectionMode = profile.getConnectionMode();
		this.lang = profile.getLang();
		this.macroSource = profile.getMacroSource();
	}

	/**
	 * Defaults for a new profile. With ETHM_1 and "indirect", getConnectionWay reports
	 * INDIRECT_ETHM. The port starts at 7091, and the language is derived from the device's
	 * current locale.
	 */
	public ProfileData(int localId) {
		this.localId = localId;
		this.pushConfiguration = new PushConfiguration();
		this.mac = "";
		this.imei = "";
		activeModule = ActiveModule.ETHM_1;
		this.isSynchronisedWithNotifyServer = true;
		this.id = "";
		this.name = "";
		this.host = "";
		this.port = 7091;
		this.key = "";
		this.connectionMode = "indirect";
		this.lang = CharacterConverter.getLang(Locale.getDefault());
		this.macroSource = 0;
	}

	@Override
	public PushConfiguration getPushConfiguration() {
		return pushConfiguration;
	}

	@Override
	public String getMacroFileName() {
		// The name depends only on the local id, so localId 3 gives "Macro3" and each local
		// profile gets its own macro file name.
		return "Macro" + localId;
	}

	@Override
	public IDeviceId getDeviceId() {
		IDeviceId id;
		// A new id object is built from the stored digits on each call. The digits of the inactive
		// module stay in their field but are ignored here.
		switch (activeModule) {
			case INT_GSM:
				id = ImeiDeviceId.create(imei);
				break;
			case ETHM_1:
			default:
				id = MacDeviceId.create(mac);
				break;
		}
		return id;
	}

	@Override
	public void setDeviceId(IDeviceId deviceId) {
		// The new value goes into the field of the current module only, so setConnectionWay should
		// run first if the module is to change.
		switch (activeModule) {
			case INT_GSM:
				this.imei = deviceId.getValue();
				break;
			case ETHM_1:
				this.mac = deviceId.getValue();
				break;
		}
	}


	@Override
	public ActiveModule getActiveModule() {
		return activeModule;
	}

	@Override
	public void setIsSynchronisedWithNotifyServer(boolean
			isSynchronisedWithNotifyServer) {
		this.isSynchronisedWithNotifyServer = isSynchronisedWithNotifyServer;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		// Each character matched by the pattern is dropped rather than rejected, so no input is
		// refused. An input with no matching characters left is stored as an empty string.
		this.id = Regexes.NOT_HEX_PATTERN.matcher(id).replaceAll("");
	}

	@Override
	public int getLocalId() {
		return localId;
	}

	@Override
	public String getImei() {
		return imei;
	}

	@Override
	public void setImei(String imei) {
		this.imei = ImeiDeviceId.NOT_DECIMAL_PATTERN.matcher(imei).replaceAll
				("");
	}

	@Override
	public void setConnectionWay(ConnectionWay connectionWay) {
		// DIRECT always pairs with ETHM_1, so setting DIRECT and then reading getConnectionWay
		// gives DIRECT back.
		switch (connectionWay) {
			case INDIRECT_ETHM:
				setConnectionMode("indirect");
				activeModule = ActiveModule.ETHM_1;
				break;
			case INDIRECT_INTGSM:
				setConnectionMode("indirect");
				activeModule = ActiveModule.INT_GSM;
				break;
			case DIRECT:
				setConnectionMode("direct");
				activeModule = ActiveModule.ETHM_1;
				break;
		}
	}

	@Override
	public ConnectionWay getConnectionWay() {
		// Any mode other than "direct" counts as indirect. The module then picks the way, for
		// example "indirect" with INT_GSM gives INDIRECT_INTGSM.
		switch (connectionMode) {
			case "direct":
				return ConnectionWay.DIRECT;
			case "indirect":
			default:
				switch (activeModule) {
					case INT_GSM:
						return ConnectionWay.INDIRECT_INTGSM;
					case ETHM_1:
					default:
						return ConnectionWay.INDIRECT_ETHM;
				}
		}
	}

	@Override
	public String getConnectionMode() {
		return connectionMode;
	}

	@Override
	public void setConnectionMode(String connectionMode) {
		this.connectionMode = connectionMode;
	}

	@Override
	public String getMac() {
		return mac;
	}

	@Override
	public void setMac(String mac) {
		this.mac = MacDeviceId.NOT_HEX_PATTERN.matcher(mac).replaceAll("");
	}

	@Override
	public int getLang() {
		return lang;
	}

	@Override
	public void setLang(int lang) {
		this.lang = lang;
	}

	@Override
	public int getMacroSource() {
		return macroSource;
	}

	@Override
	public void setMacroSource(int macroSource) {
		this.macroSource = macroSource;
	}

	@Override
	public boolean isSynchronisedWithNotifyServer() {
		return isSynchronisedWithNotifyServer;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getHost() {
		return host;
	}


	@Override
	public void setHost(String host) {
		this.host = host;
	}

	@Override
	public int getPort() {
		return port;
	}


	@Override
	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public String getKey() {
		return key;
	}


	@Override
	public void setKey(String key) {
		this.key = key;
	}
}
