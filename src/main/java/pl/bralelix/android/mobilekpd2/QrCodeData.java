/*
 * Holds the name, id, MAC, IMEI, key and device read from a profile QR code and turns them into
 * profile inputs. isValidId checks the id against ProfileSettings' rule. getMacOrImei builds a
 * device id and prefers the IMEI over the MAC.
 */
package pl.bralelix.android.mobilekpd2;

import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ProfileSettings;
import pl.bralelix.satellites.IDeviceId;
import pl.bralelix.satellites.ImeiDeviceId;
import pl.bralelix.satellites.MacDeviceId;

public class QrCodeData {
    public final String name;
    public final String id;
    private final String mac;
    private final String imei;
    public final String key;
    private final String device;

    private QrCodeData(String name, String id, String mac,
                       String imei, String key, String device) {
        this.name = name;
        this.id = id;
        this.mac = mac;
        this.imei = imei;
        this.key = key;
        this.device = device;
    }

    public boolean isValidId() {
        // A null id is invalid without calling ProfileSettings.isIdValid.
        return id != null
                && ProfileSettings.isIdValid(id);
    }

    public IDeviceId getMacOrImei() {
        // When both are present the IMEI wins; it is first stripped of the characters that
        // NOT_DECIMAL_PATTERN matches, and the MAC of those NOT_HEX_PATTERN matches. With neither
        // present, MacDeviceId.create receives null.
        return imei != null ?
                ImeiDeviceId.create(ImeiDeviceId.NOT_DECIMAL_PATTERN
                        .matcher(imei).replaceAll(""))
                : mac != null
                ? MacDeviceId.create(MacDeviceId.NOT_HEX_PATTERN
                        .matcher(mac).replaceAll(""))
                : MacDeviceId.create(null);
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getMac() {
        return mac;
    }

    public String getImei() {
        return imei;
    }

    public String getId() {
        return id;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public String getDevice() {
        return device;
    }

    public enum Device {
        INTEGRA,
    }
}
