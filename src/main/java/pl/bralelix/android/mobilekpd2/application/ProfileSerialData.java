/*
 * Holds a connection profile's settings as plain fields with defaults, either left blank or copied
 * from another IProfileSerialData. The device id is kept as two strings, mac and imei, and the
 * copy constructor fills exactly one of them. getDeviceId rebuilds an IDeviceId from those strings
 * and prefers imei when both are present.
 */
package pl.bralelix.android.mobilekpd2.application;

import android.text.TextUtils;

import java.util.Locale;

import pl.bralelix.android.mobilekpd2.IProfileSerialData;
import pl.bralelix.android.mobilekpd2.PushConfiguration;
import pl.bralelix.integra.command.CharacterConverter;
import pl.bralelix.satellites.IDeviceId;
import pl.bralelix.satellites.ImeiDeviceId;
import pl.bralelix.satellites.MacDeviceId;

public class ProfileSerialData implements IProfileSerialData {
    public ProfileSerialData() { }

    /**
     * Copies each getter value into the matching field, while the push configuration gets a new
     * PushConfiguration built from the source's one instead of the same reference.
     */
    ProfileSerialData(IProfileSerialData profile) {
        this.localId = profile.getLocalId();
        this.name = profile.getName();
        this.host = profile.getHost();
        this.port = profile.getPort();
        this.connectionMode = profile.getConnectionMode();
        this.key = profile.getKey();

        IDeviceId deviceId = profile.getDeviceId();
        // Any device id that is not a MacDeviceId is stored as imei, and the other string is set
        // to empty so that getDeviceId recreates the same kind of id.
        if (deviceId instanceof MacDeviceId) {
            this.mac = deviceId.getValue();
            this.imei = "";
        } else {
            this.mac = "";
            this.imei = deviceId.getValue();
        }

        this.id = profile.getId();
        this.lang = profile.getLang();
        this.macroSource = profile.getMacroSource();
        this.pushConfiguration = new PushConfiguration(profile.getPushConfiguration());
        this.isSynchronisedWithNotifyServer = profile.isSynchronisedWithNotifyServer();
        this.orderNumber = profile.getOrderNumber();
    }

    private int localId;
    private String name = "";
    private String host = "";
    private int port = 7091;
    private String connectionMode = "indirect";
    private String key = "";
    private String mac = "";
    private String imei = "";
    private String id = "";
    /**
     * The default language is taken from the device locale at the moment the object is
     * constructed.
     */
    private int lang = CharacterConverter.getLang(Locale.getDefault());
    private int macroSource = 0;
    /**
     * Stays null when the no-argument constructor is used, because only the copy constructor
     * assigns it.
     */
    private PushConfiguration pushConfiguration;
    private boolean isSynchronisedWithNotifyServer = false;
    /**
     * Defaults to Integer.MAX_VALUE, which is higher than any order number that can be copied in.
     */
    private Integer orderNumber = Integer.MAX_VALUE;

    @Override
    public String getConnectionMode () {
        return this.connectionMode;
    }

    @Override
    public int getLang () {
        return this.lang;
    }

    @Override
    public int getMacroSource () {
        return this.macroSource;
    }

    @Override
    public int getLocalId () {
        return this.localId;
    }

    @Override
    public String getName () {
        return this.name;
    }

    @Override
    public String getHost () {
        return this.host;
    }

    @Override
    public int getPort () {
        return this.port;
    }

    @Override
    public String getKey () {
        return this.key;
    }

    @Override
    public IDeviceId getDeviceId () {
        // TextUtils.isEmpty treats null and "" alike. With imei "123" and mac "AA" this returns an
        // ImeiDeviceId, with only mac "AA" it returns a MacDeviceId, and with both empty it falls
        // back to MacDeviceId.create(null).
        return !TextUtils.isEmpty(this.imei) ? ImeiDeviceId.create(this.imei) :
                !TextUtils.isEmpty(this.mac) ? MacDeviceId.create(this.mac) :
                        MacDeviceId.create(null);
    }

    @Override
    public String getId () {
        return this.id;
    }

    @Override
    public PushConfiguration getPushConfiguration () {
        return this.pushConfiguration;
    }

    @Override
    public boolean isSynchronisedWithNotifyServer () {
        return this.isSynchronisedWithNotifyServer;
    }

    @Override
    public Integer getOrderNumber () {
        return this.orderNumber;
    }
}
