/*
 * Wraps Google Cloud Messaging registration through InstanceID tokens for a given sender id.
 * getRegistrationId fetches a token, and unregister wipes this helper's private preferences file
 * and then deletes the token. The token is deleted only if Google Play Services reports itself
 * available, which checkPlayServices checks.
 */
package pl.bralelix.android.mobilekpd2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GcmHelper {
    private static final String TAG = "GcmHelper";
    protected GoogleCloudMessaging gcm;
    private final Context context;
    private static final String PREF_REGISTRATION_ID = "reg_id";
    private static final String PREF_APP_VERSION = "app_version";

    public GcmHelper(Context context) {
        this.context = context;
    }

    /**
     * Preferences are cleared first, whatever the outcome. The result is false only when
     * deleteToken throws IOException. When Play Services is unavailable there is nothing to
     * delete, and it returns true.
     */
    public boolean unregister(@NonNull String senderId) {
        removePreferences();
        if (checkPlayServices(context)) {
            InstanceID instanceID = InstanceID.getInstance(context);
            try {
                instanceID.deleteToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            } catch (IOException e) {
                Log.e(TAG, "Exception during unregistration from GCM", e);
                return false;
            }
            return true;
        }
        return true;
    }

    public static boolean checkPlayServices(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS counts as unavailable, including states the user could
        // resolve.
        return result == ConnectionResult.SUCCESS;
    }

    /**
     * Lets an IOException from getToken reach the caller, so the caller decides whether to retry.
     * The token itself is not logged.
     */
    public String getRegistrationId(@NonNull String senderId) throws IOException {
        InstanceID instance = InstanceID.getInstance(context);
        String token = instance.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
        Log.d(TAG, "GCM token received");
        return token;
    }

    private void removePreferences() {
        final SharedPreferences prefs = getGCMPreferences();
        prefs.edit().clear().apply();
    }

    protected SharedPreferences getGCMPreferences() {
        // The file is named after the class's simple name and opened in private mode. unregister
        // clears this same file.
        return context.getSharedPreferences(GcmHelper.class.getSimpleName(), Context.MODE_PRIVATE);
    }
}
