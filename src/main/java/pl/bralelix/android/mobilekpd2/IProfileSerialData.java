/*
 * Read-only view of a saved connection profile: identity and order, device id, language, macro
 * source, name, host, port, key, connection mode, local id, notify-server sync flag and push
 * settings.
 */
package pl.bralelix.android.mobilekpd2;

import pl.bralelix.satellites.IDeviceId;

public interface IProfileSerialData {
    String getId();

    Integer getOrderNumber();

    IDeviceId getDeviceId();

    int getLang();

    int getMacroSource();

    String getName();

    String getHost();

    int getPort();

    String getKey();

    String getConnectionMode();

    public int getLocalId();

    public boolean isSynchronisedWithNotifyServer();

    public PushConfiguration getPushConfiguration();
}
