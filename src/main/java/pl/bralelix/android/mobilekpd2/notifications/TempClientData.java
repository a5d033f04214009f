package pl.bralelix.android.mobilekpd2.notifications;

import pl.bralelix.satellites.notify.PushConfiguration;
import pl.bralelix.satellites.IDeviceId;

/**
 * Client data kept only in memory: it has no id, no local id and its synchronisation state is not stored.
 */
public class TempClientData implements IClientData {

    private PushConfiguration pushConfiguration;

    private IDeviceId macOrImei;

    TempClientData() {
        // The push configuration is never null, but the device id stays null until setDeviceId is
        // called.
        pushConfiguration = new PushConfiguration();
    }

    @Override
    public PushConfiguration getPushConfiguration() {
        return pushConfiguration;
    }

    /**
     * Get a device id.
     *
     * @return device id
     */
    @Override
    public IDeviceId getDeviceId() {
        return macOrImei;
    }

    @Override
    public String getId() {
        // Always empty, since temporary data has no server id.
        return "";
    }

    @Override
    public void setIsSynchronisedWithNotifyServer(boolean isSynchronisedWithNotifyServer) {
        // the synchronisation state is not kept for temporary data
    }

    /**
     * The setter.
     */
    @Override
    public void setDeviceId(IDeviceId deviceId) {
        macOrImei = deviceId;
    }

    @Override
    public int getLocalId() {
        // Always -1, since temporary data has no local record.
        return -1;
    }
}
