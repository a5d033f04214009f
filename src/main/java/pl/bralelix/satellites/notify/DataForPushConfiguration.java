/*
 * Bundles what the push server needs for one device: a display name, a device token, channel
 * settings, and device and secret ids. The static factories build the three request shapes.
 * register carries everything. unregister and find carry empty channel settings and no name, and
 * find also carries an empty token. getJson builds the request body from these fields plus the
 * process-wide values in PushConfiguration, so PushConfiguration.init must have run first.
 * NotificationSynchronize uses equals and isValid to choose which request to send.
 */
package pl.bralelix.satellites.notify;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Objects;

import pl.bralelix.satellites.DeviceId;
import pl.bralelix.satellites.InvalidDeviceId;
import pl.bralelix.satellites.SecretId;

public class DataForPushConfiguration {
    private final String name;
    private final String gcmToken;
    private final PushConfiguration pushConfiguration;
    private final DeviceId deviceId;
    private final SecretId secretId;

    DataForPushConfiguration(PushConfiguration pushConfiguration, String name, String gcmToken, DeviceId deviceId, SecretId secretId) {
        this.name = name;
        this.pushConfiguration = pushConfiguration;
        this.gcmToken = gcmToken;
        this.deviceId = deviceId;
        this.secretId = secretId;
    }

    /**
     * The new PushConfiguration has no event classes, so isValid is false for this object, and
     * with no name getJson leaves out centralName.
     */
    public static DataForPushConfiguration unregister(String gcmToken, DeviceId deviceId) {
        return new DataForPushConfiguration(new PushConfiguration(), null, gcmToken, deviceId, SecretId.EMPTY);
    }

    public static DataForPushConfiguration register(String name, String gcmToken, PushConfiguration pushConfiguration, DeviceId deviceId, SecretId secretId) {
        return new DataForPushConfiguration(pushConfiguration, name, gcmToken, deviceId, secretId);
    }

    /**
     * Only the device and secret ids matter here, since PushServerFindAT reads nothing else; the
     * token is an empty string rather than null.
     */
    public static DataForPushConfiguration find(DeviceId deviceId, SecretId secretId) {
        return new DataForPushConfiguration(new PushConfiguration(), null, "", deviceId, secretId);
    }

    /**
     * Creates empty configuration, which is invalid.
     *
     * @return Empty config
     */
    public static DataForPushConfiguration empty() {
        // With no event classes this object fails isValid whatever the two ids turn out to be.
        return new DataForPushConfiguration(new PushConfiguration(), null, "", DeviceId.create(""), SecretId.create(""));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataForPushConfiguration that = (DataForPushConfiguration) o;
        // The name takes no part in equality, so two configs that differ only in display name
        // compare equal and sync treats them as unchanged.
        return Objects.equals(gcmToken, that.gcmToken) &&
                Objects.equals(secretId, that.secretId) &&
                Objects.equals(pushConfiguration, that.pushConfiguration) &&
                Objects.equals(deviceId, that.deviceId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(gcmToken, secretId, pushConfiguration, deviceId);
    }

    /**
     * Process-wide fields come from the static getters, which throw IllegalStateException before
     * PushConfiguration.init. testChannel is sent as the text "true" or "false". eventTypes is
     * omitted when empty, while zonesAccess is always present: event classes {1, 3} and no
     * partitions give "eventTypes":[1,3] and "zonesAccess":[], in HashSet iteration order.
     */
    public JsonObject getJson() {
        final JsonObject jsonContent = new JsonObject();
        if(name != null) {
            jsonContent.addProperty("centralName", name);
        }
        jsonContent.addProperty("platform", PushConfiguration.getPlatform().toString());
        jsonContent.addProperty("deviceToken", gcmToken);
        jsonContent.addProperty("testChannel", String.valueOf(PushConfiguration.getTestChannel()));
        jsonContent.addProperty("centralType", PushConfiguration.getCentralType().toString());
        final JsonArray eventTypes = new JsonArray();
        for (int eventType : pushConfiguration.getEventClasses()) {
            eventTypes.add(eventType);
        }
        final JsonArray zonesAccess = new JsonArray();
        for (int zone : pushConfiguration.getPartitionNumbers()) {
            zonesAccess.add(zone);
        }
        if (eventTypes.size() > 0) {
            jsonContent.add("eventTypes", eventTypes);
        }
        jsonContent.add("zonesAccess", zonesAccess);
        return jsonContent;
    }

    public DeviceId getDeviceId() {
        return deviceId;
    }

    public String getGcmToken() {
        return gcmToken;
    }

    public SecretId getSecretId() {return secretId;}

    public PushConfiguration getPushConfiguration() {
        return pushConfiguration;
    }

    public boolean isValid() {
        // Needs a non-null device id that is not an InvalidDeviceId, a secret that is not
        // SecretId.Invalid, and at least one event class; partitions play no part.
        return deviceId != null && !(deviceId instanceof InvalidDeviceId) && !(secretId instanceof SecretId.Invalid) && pushConfiguration.isAnyActive();
    }
}
