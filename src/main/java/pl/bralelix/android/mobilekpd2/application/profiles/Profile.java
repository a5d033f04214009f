/*
 * Holds one stored panel's connection settings, language, macro source, push configuration and
 * cameras. clone() and the Parcelable pair both write the profile to JSON with the shared Gson
 * instance and read it back. A field the ProfileJsonSerializer adapters don't write therefore
 * doesn't survive a copy or a parcel. getConnectionWay, setConnectionWay and validate all go by
 * connectionMode, where only "direct" means a connection by address. compareTo orders profiles by
 * orderNumber, then by localId.
 */
package pl.bralelix.android.mobilekpd2.application.profiles;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Locale;

import pl.bralelix.android.mobilekpd2.QrCentralData;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ConnectionWay;
import pl.bralelix.android.mobilekpd2.ui.keypad.macros.IMacroStore;
import pl.bralelix.integra.command.CharacterConverter;
import pl.bralelix.satellites.DeviceId;
import pl.bralelix.satellites.ImeiDeviceId;
import pl.bralelix.satellites.InvalidDeviceId;
import pl.bralelix.satellites.SecretId;
import pl.bralelix.satellites.notify.DataForPushConfiguration;
import pl.bralelix.satellites.notify.PushConfiguration;
import pl.bralelix.satellites.notify.PushServerFindAT;
import pl.bralelix.satellites.notify.handler.FindPushHandler;

/**
 * One stored control panel. Stored, parcelled and cloned through the JSON form of
 * ProfileJsonSerializer.
 */
public class Profile implements Parcelable, Comparable<Profile>, Cloneable, IMacroStore {

    /**
     * Registers one serializer and one deserializer for Profile; every copy and parcel below goes
     * through them.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Profile.class, ProfileJsonSerializer.getSerializer())
            .registerTypeAdapter(Profile.class, ProfileJsonSerializer.getDeserializer())
            .create();

    private String name = "";
    private String host = "";
    private int port = 7091;
    private int localId;
    private String key = "";
    private int lang = CharacterConverter.getLang(Locale.getDefault());
    private DeviceId deviceId = DeviceId.create();
    private SecretId id = SecretId.create("");
    private int macroSource = 0;
    /**
     * MAX_VALUE puts a profile with no set order after every ordered one.
     */
    private Integer orderNumber = Integer.MAX_VALUE;
    private PushConfiguration pushConfiguration = new PushConfiguration();
    private boolean isSynchronisedWithNotifyServer = true;
    /**
     * The default is the connection through the device id.
     */
    private String connectionMode = "indirect";
    private ArrayList<CameraModel> cameras = new ArrayList<>();

    public Profile() {
    }

    public Profile(int localId) {
        this.localId = localId;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getHost() { return host; }

    public void setHost(String host) { this.host = host; }

    public int getPort() { return port; }

    public void setPort(int port) { this.port = port; }

    @Override
    public int getLocalId() { return localId; }

    public void setLocalId(int localId) { this.localId = localId; }

    public String getKey() { return key; }

    public void setKey(String key) { this.key = key; }

    @Override
    public int getLang() { return lang; }

    public void setLang(int lang) { this.lang = lang; }

    public DeviceId getDeviceId() { return deviceId; }

    public void setDeviceId(DeviceId deviceId) { this.deviceId = deviceId; }

    public SecretId getId() { return id; }

    public void setId(SecretId id) { this.id = id; }

    @Override
    public int getMacroSource() { return macroSource; }

    public void setMacroSource(int macroSource) { this.macroSource = macroSource; }

    public Integer getOrderNumber() { return orderNumber; }

    public void setOrderNumber(Integer orderNumber) { this.orderNumber = orderNumber; }

    public PushConfiguration getPushConfiguration() { return pushConfiguration; }

    public void setPushConfiguration(PushConfiguration pushConfiguration) { this.pushConfiguration = pushConfiguration; }

    public boolean isSynchronisedWithNotifyServer() { return isSynchronisedWithNotifyServer; }

    public void setIsSynchronisedWithNotifyServer(boolean synchronised) { this.isSynchronisedWithNotifyServer = synchronised; }

    public String getConnectionMode() { return connectionMode; }

    public void setConnectionMode(String connectionMode) { this.connectionMode = connectionMode; }

    public ArrayList<CameraModel> getCameras() { return cameras; }

    /**
     * One file per local id; for example, local id 3 gives "Macro3".
     */
    @Override
    public String getMacroFileName() {
        return "Macro" + localId;
    }

    /**
     * "direct" is DIRECT; otherwise an IMEI device id means the indirect way through INT-GSM.
     */
    public ConnectionWay getConnectionWay() {
        if ("direct".equals(connectionMode)) {
            return ConnectionWay.DIRECT;
        }
        return deviceId instanceof ImeiDeviceId ? ConnectionWay.INDIRECT_INTGSM : ConnectionWay.INDIRECT_ETHM;
    }

    public void setConnectionWay(@NonNull ConnectionWay connectionWay) {
        // Both indirect ways store "indirect". getConnectionWay tells them apart again by the
        // device id's type, not by this string.
        connectionMode = connectionWay == ConnectionWay.DIRECT ? "direct" : "indirect";
    }

    /**
     * Copies the fields the QR code holds; absent ones keep the profile's values.
     */
    public void setDataFromQrCode(@NonNull QrCentralData data) {
        if (data.getName() != null) name = data.getName();
        if (data.getKey() != null) key = data.getKey();
        // Either a MAC or an IMEI replaces the device id with what getMacOrImei returns.
        if (data.getMac() != null || data.getImei() != null) deviceId = data.getMacOrImei();
        if (data.getId() != null) id = SecretId.create(data.getId());
        if (data.getIp() != null) host = data.getIp();
        // A port of 0 or less counts as absent.
        if (data.getPort() > 0) port = data.getPort();
        if (data.getLang() != null) lang = data.getLang();
    }

    /**
     * A name is needed; a direct connection needs an address and a port, an indirect one a valid
     * device id and secret id.
     */
    public boolean validate() {
        // A name of only spaces fails.
        if (name == null || name.trim().isEmpty()) {
            return false;
        }
        if ("direct".equals(connectionMode)) {
            // The port must be between 1 and 65535; the device ids are not checked for a direct
            // connection.
            return host != null && !host.isEmpty() && port > 0 && port <= 65535;
        }
        // An indirect connection ignores host and port.
        return !(deviceId instanceof InvalidDeviceId) && !(id instanceof SecretId.Invalid);
    }

    /**
     * Asks the notification server for the panel's current address by its device id and secret id.
     */
    public void findIpWithMacOrImei(FindPushHandler handler) {
        new PushServerFindAT(handler).execute(DataForPushConfiguration.find(deviceId, id));
    }

    @NonNull
    @Override
    public Profile clone() {
        // Copies by writing JSON and parsing it back, so the copy holds only what the serializer
        // writes.
        return gson.fromJson(gson.toJson(this, Profile.class), Profile.class);
    }

    /**
     * Order number first (the user's order of the systems list), then local id.
     */
    @Override
    public int compareTo(@NonNull Profile other) {
        // Null counts as MAX_VALUE. For example, orders 2 and null give -1. Equal orders fall back
        // to localId, so local id 5 sorts before 7.
        int byOrder = Integer.compare(orderNumber == null ? Integer.MAX_VALUE : orderNumber,
                other.orderNumber == null ? Integer.MAX_VALUE : other.orderNumber);
        return byOrder != 0 ? byOrder : Integer.compare(localId, other.localId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole profile travels as one JSON string, which CREATOR parses back with the same
        // Gson.
        dest.writeString(gson.toJson(this, Profile.class));
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return gson.fromJson(source.readString(), Profile.class);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
