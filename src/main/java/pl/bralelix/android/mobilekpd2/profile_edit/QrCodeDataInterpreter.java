/*
 * Copies the fields present in scanned QR code data into a profile's data and leaves fields the
 * code lacks unchanged. It also infers a connection way from which device identifier, MAC or IMEI,
 * the code carries.
 */
package pl.bralelix.android.mobilekpd2.profile_edit;

import android.util.Log;

import pl.bralelix.android.mobilekpd2.QrCodeData;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ConnectionWay;

class QrCodeDataInterpreter {

    private static final String TAG = QrCodeDataInterpreter.class.getSimpleName();

    public void applyDataInProfileData(final IProfileData profileData, final QrCodeData data) {

        // Null inputs are logged and ignored rather than thrown, so the caller gets no signal
        // beyond the log.
        if (profileData == null) {
            Log.e(TAG, "profileData is null but should not be.");
        } else if (data == null) {
            Log.e(TAG, "data is null but should not be.");
        } else {
            if (data.getName() != null) {
                profileData.setName(data.getName());
            }

            if (data.getKey() != null) {
                profileData.setKey(data.getKey());
            }

            // Only one identifier being present picks the way: MAC alone gives INDIRECT_ETHM and
            // IMEI alone gives INDIRECT_INTGSM. With both or neither, the existing way is kept.
            if (data.getMac() != null && data.getImei() == null) {
                profileData.setConnectionWay(ConnectionWay.INDIRECT_ETHM);
            } else if (data.getMac() == null && data.getImei() != null) {
                profileData.setConnectionWay(ConnectionWay.INDIRECT_INTGSM);
            }

            if (data.getMac() != null) {
                profileData.setMac(data.getMac());
            }
            if (data.getImei() != null) {
                profileData.setImei(data.getImei());
            }
            if (data.getId() != null) {
                profileData.setId(data.getId());
            }
        }
    }

}
