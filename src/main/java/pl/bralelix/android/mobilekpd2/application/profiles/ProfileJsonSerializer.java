/*
 * Converts Profile objects to and from Gson JSON trees. The serializer writes the fields as flat
 * properties, choosing "mac" or "imei" by the device id's runtime type, and hands push
 * configuration and cameras to the Gson context. The deserializer reads fields through typed get
 * helpers that fall back to defaults. It uses the presence of "localId" to tell the current layout
 * from a legacy one, in which "id" carries the local id. Reading push configuration and cameras
 * needs Gson to be able to build PushConfiguration and CameraModel.
 */
package pl.bralelix.android.mobilekpd2.application.profiles;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;

import java.util.Locale;

import pl.bralelix.integra.command.CharacterConverter;
import pl.bralelix.satellites.DeviceId;
import pl.bralelix.satellites.ImeiDeviceId;
import pl.bralelix.satellites.MacDeviceId;
import pl.bralelix.satellites.SecretId;
import pl.bralelix.satellites.notify.PushConfiguration;

class ProfileJsonSerializer {
    public static JsonSerializer<Profile> getSerializer() {
        return (src, typeOfSrc, context) -> {
            JsonObject result = new JsonObject();

            result.addProperty("name", src.getName());
            result.addProperty("host", src.getHost());
            result.addProperty("port", src.getPort());
            result.addProperty("localId", src.getLocalId());
            result.addProperty("key", src.getKey());
            result.addProperty("lang", src.getLang());

            // A device id of any other type, or a null one, writes neither key, so reading it back
            // yields DeviceId.create with an empty string.
            if (src.getDeviceId() instanceof MacDeviceId) {
                result.addProperty("mac", src.getDeviceId().getValue());
            } else if (src.getDeviceId() instanceof ImeiDeviceId) {
                result.addProperty("imei", src.getDeviceId().getValue());
            }

            // The secret id goes under "id". On reading, "id" is treated as the secret id only
            // when "localId" is also present.
            result.addProperty("id", src.getId().getValue());
            result.addProperty("macroSource", src.getMacroSource());
            result.addProperty("orderNumber", src.getOrderNumber());
            result.add("pushConfiguration", context.serialize(src.getPushConfiguration(), PushConfiguration.class));
            result.addProperty("isSynchronisedWithNotifyServer", src.isSynchronisedWithNotifyServer());
            result.addProperty("connectionMode", src.getConnectionMode());
            result.add("cameras", context.serialize(src.getCameras()));
            return result;
        };
    }

    /**
     * Returns def when the key is missing or holds JSON null. Any other element goes through
     * Gson's getAsString.
     */
    private static String get(JsonObject object, String key, String def) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? def : value.getAsString();
    }

    /**
     * Same missing-or-null rule as above. A non-numeric string makes getAsInt throw
     * NumberFormatException.
     */
    private static int get(JsonObject object, String key, int def) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? def : value.getAsInt();
    }

    /**
     * Same rule for booleans, read with Gson's getAsBoolean.
     */
    private static boolean get(JsonObject object, String key, boolean def) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? def : value.getAsBoolean();
    }

    public static JsonDeserializer<Profile> getDeserializer() {
        return (json, typeOfT, context) -> {
            JsonObject object = json.getAsJsonObject();
            Profile profile = new Profile();

            profile.setName(get(object, "name", "unknown name"));
            profile.setHost(get(object, "host", ""));
            profile.setPort(get(object, "port", 7091));

            // "mac" is read before the format is known. In the current layout an empty result
            // falls back to "imei"; the legacy layout never consults "imei".
            String deviceId = get(object, "mac", "");

            profile.setKey(get(object, "key", ""));
            // With no "lang" in the JSON, the language is derived from the device's default
            // locale.
            profile.setLang(get(object, "lang", CharacterConverter.getLang(Locale.getDefault())));

            // A "localId" key selects the current layout. Without it the profile is treated as
            // legacy.
            if (object.get("localId") != null) {
                profile.setLocalId(object.get("localId").getAsInt());

                if (deviceId.isEmpty()) {
                    deviceId = get(object, "imei", "");
                }

                // A missing secret id becomes SecretId.create("").
                profile.setId(SecretId.create(get(object, "id", "")));
                profile.setMacroSource(get(object, "macroSource", 2));
                // Profiles without an order number get the largest int.
                profile.setOrderNumber(get(object, "orderNumber", Integer.MAX_VALUE));
                // When "pushConfiguration" is absent, no setter is called, so the profile keeps
                // whatever push configuration it was constructed with.
                JsonObject pushObject = object.getAsJsonObject("pushConfiguration");
                if (pushObject != null) {
                    profile.setPushConfiguration(context.deserialize(pushObject, PushConfiguration.class));
                }

                profile.setIsSynchronisedWithNotifyServer(get(object, "isSynchronisedWithNotifyServer", false));
                profile.setConnectionMode(get(object, "connectionMode", "indirect"));
            }
            else {
                // legacy profile format
                profile.setLocalId(object.get("id").getAsInt());
                // Legacy format: "p2p" true, including when it is absent, maps to "direct". The
                // secret id comes from "bralelixId" rather than "id".
                profile.setConnectionMode(get(object, "p2p", true) ? "direct" : "indirect");
                profile.setId(SecretId.create(get(object, "bralelixId", "")));

                // Legacy language numbers are remapped: 1 becomes 0, 0 becomes 1, and any other
                // value drops by one, so 3 becomes 2. The remap also applies when the language
                // came from the locale default rather than from the JSON.
                switch (profile.getLang()) {
                    case 1:
                        profile.setLang(0);
                        break;
                    case 0:
                        profile.setLang(1);
                        break;
                    default:
                        profile.setLang(profile.getLang() - 1);
                        break;
                }
            }

            // The device id is built from whichever of mac or imei was found, possibly an empty
            // string.
            profile.setDeviceId(DeviceId.create(deviceId));

            if (object.has("cameras")) {
                // Cameras are appended to the list returned by getCameras(), so that list must
                // accept additions.
                for (JsonElement camera : object.getAsJsonArray("cameras")) {
                    try {
                        profile.getCameras().add(context.deserialize(camera, CameraModel.class));
                    } catch (NumberFormatException e) {
                        // A NumberFormatException raised while reading a camera is rethrown as
                        // JsonParseException, so callers see a Gson parse failure.
                        throw new JsonParseException(e);
                    }
                }
            }

            return profile;
        };
    }
}
