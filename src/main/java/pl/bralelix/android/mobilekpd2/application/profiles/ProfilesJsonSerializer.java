/*
 * Deserializes the stored profile collection into a map keyed by integer. A JSON array is the
 * older layout: each element becomes a Profile keyed by its own local id, and the static
 * wasOldVersion flag is raised. A JSON object is the current layout: each property name is parsed
 * as the key and its value becomes the Profile.
 */
package pl.bralelix.android.mobilekpd2.application.profiles;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

public class ProfilesJsonSerializer {

    /**
     * Set to true only when an array is read, and never reset here, so it stays true for the rest
     * of the process once set.
     */
    public static boolean wasOldVersion;

    public static JsonDeserializer<Map<Integer, Profile>> getDeserializer() {
        return (json, typeOfT, context) -> {
            Map<Integer, Profile> profiles = new HashMap<>();

            if (json.isJsonArray()) {
                wasOldVersion = true;

                for (JsonElement profile : json.getAsJsonArray()) {
                    Profile profileObject = context.deserialize(profile, Profile.class);
                    // If two profiles share a local id, the later one replaces the earlier one.
                    profiles.put(profileObject.getLocalId(), profileObject);
                }
            }
            else {
                for(Map.Entry<String, JsonElement> entry: json.getAsJsonObject().entrySet()) {
                    try {
                        // A non-numeric key such as "abc" throws NumberFormatException, which
                        // becomes a JsonParseException. The map key is taken from the name, not
                        // from the profile's own local id.
                        Integer key = Integer.parseInt(entry.getKey());
                        Profile profile = context.deserialize(entry.getValue(), Profile.class);
                        profiles.put(key, profile);
                    } catch (NumberFormatException e) {
                        throw new JsonParseException(e);
                    }
                }
            }

            return profiles;
        };
    }
}
