package pl.bralelix.android.mobilekpd2.notifications;

import pl.bralelix.satellites.notify.PushConfiguration;
import pl.bralelix.satellites.IDeviceId;

/**
 * An interface for operations on object containing general data for the notifications server.
 */
public interface IClientData {

    /**
     * Get a push configuration for local storage of push notifications dialog data.
     *
     * @return push configuration
     */
    PushConfiguration getPushConfiguration();

    /**
     * Get a device id - MAC address or IMEI.
     *
     * @return device id - MAC address or IMEI
     */
    IDeviceId getDeviceId();

    /**
     * Records whether this client data is in sync with the notifications server.
     */
    void setIsSynchronisedWithNotifyServer(boolean synchronisedWithNotifyServer);

    /**
     * The setter.
     */
    void setDeviceId(IDeviceId deviceId);

    String getId();

    /**
     * Temporary client data returns -1 here and an empty string from getId.
     */
    int getLocalId();
}
