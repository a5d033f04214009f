/*
 * Re-registers profiles on the notify server under a newly fetched GCM registration id.
 * onHandleIntent first unregisters every profile with the current id, clearing the synchronization
 * flag of those with active event classes, and saves the model. Then it unregisters from GCM,
 * fetches the registration id again and registers the profiles that have active classes and are
 * unsynchronized, saving the model at the end. Registration follows server redirects (status 3)
 * recursively through the two register overloads.
 */
package pl.bralelix.android.mobilekpd2.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import java8.util.Maps;
import java8.util.Optional;

import pl.bralelix.android.mobilekpd2.EventResources;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.IProfilesModel;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.async_tasks.NotifyUtil;
import pl.bralelix.android.mobilekpd2.notifications.NotificationsServerHelper;
import pl.bralelix.android.mobilekpd2.utils.GcmHelper;
import pl.bralelix.android.mobilekpd2.utils.HexUtils;
import pl.bralelix.satellites.notify.NotifyServerCommands;

/**
 * Service that re-registers profiles on the notify server with the current GCM registration id.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent()");

        IProfilesModel profilesModel = ((IntegraApp) getApplication()).getProfilesModel();
        GcmHelper gcmHelper = new GcmHelper(getApplicationContext());

        // Unregister all profiles with the current registration key before the key is revoked.

        try {
            // If fetching the current id or saving fails, the error is logged and the run still
            // continues with the GCM unregister and re-registration.
            unregisterOnNotifyServer(profilesModel.getProfiles().values(),
                    gcmHelper.getRegistrationId(getGcmSenderId()));
            profilesModel.save();
        } catch (SettingsStore.NotInitializedException | IOException e) {
            Log.e(TAG, e.getMessage(), e);
            Crashlytics.getInstance().core.logException(e);
        }

        gcmHelper.unregister(getGcmSenderId());

        // Re-registration only happens when the profiles model is active; otherwise the flags
        // cleared above stay cleared.
        Optional<Map<Integer, Profile>> profiles = profilesModel.isActive() ? Optional.of(profilesModel.getProfiles()) : Optional.empty();
        if (!profiles.isPresent())
            return;

        try {
            // The registration id is fetched again after the GCM unregister, and every
            // registration below is sent with this value.
            syncProfilesOnNotifyServer(profiles.get().values(),
                    gcmHelper.getRegistrationId(getGcmSenderId()));
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            Crashlytics.getInstance().core.logException(e);
            return; // No registration id obtained, so there is nothing to save
        }

        try {
            // Saved even when some registrations failed, so those failures are stored as
            // unsynchronized profiles.
            profilesModel.save();
        } catch (SettingsStore.NotInitializedException | IOException e) {
            Log.e(TAG, e.getMessage(), e);
            Crashlytics.getInstance().core.logException(e);
        }
    }

    private void syncProfilesOnNotifyServer(Collection<Profile> profiles, String deviceKey) {
        for (Profile profile : profiles) {
            try {
                // Profiles without active event classes, or already synchronized, are skipped and
                // keep their flag.
                if (EventResources.ForNotifications.isAnyActive(profile.getPushConfiguration().eventClasses) &&
                        !profile.isSynchronisedWithNotifyServer()) {
                    // The id is right-padded with zeros to 16 characters before hex conversion,
                    // e.g. "0A1B" becomes "0A1B000000000000"; a result other than 8 bytes is
                    // rejected.
                    String stringId = String.format("%-16s", profile.getId().getValue()).replace(" ", "0");
                    byte[] id = HexUtils.toByteArray(stringId);
                    if (id.length != 8)
                        throw new IllegalArgumentException("ID converted to bytes should be 8-bytes long, get "
                                + id.length + " bytes.");

                    int eventIntClasses = NotificationsServerHelper.toIntEventClasses(profile.getPushConfiguration().eventClasses);
                    // Any value with bit 7 (0x80) set is rejected, e.g. 0x7F passes while 0x80 or
                    // 0xFF throws.
                    if ((eventIntClasses & 0x80) != 0)
                        throw new IllegalArgumentException("Filter int should use only 7 lower bits!");

                    // Only a first byte of 1 marks success; any other status, including 2, leaves
                    // the profile unsynchronized.
                    if (register(deviceKey, profile.getDeviceId().getBytes(), id, eventIntClasses)[0] == 1)
                        profile.setIsSynchronisedWithNotifyServer(true);
                    else
                        profile.setIsSynchronisedWithNotifyServer(false);
                }

            } catch (GeneralSecurityException | IllegalArgumentException | IOException e) {
                profile.setIsSynchronisedWithNotifyServer(false);

                Log.e(TAG, e.getMessage(), e);
                Crashlytics.getInstance().core.logException(e);
            }
        }
    }

    private void unregisterOnNotifyServer(Collection<Profile> profiles, String deviceKey) {
        for (Profile profile : profiles) {
            // Uses platform 1 and the current registration id as the device key; the response byte
            // is only logged, not checked.
            try {
                byte[] response = NotifyServerCommands.unregister(
                        profile.getDeviceId().getBytes(),
                        1,
                        deviceKey);

                Log.e("UNREG", "response[0] == " + response[0]);
                // Flags are cleared whatever the response, so profiles with active classes are
                // picked up by syncProfilesOnNotifyServer; profiles without any keep their flag.
                if (EventResources.ForNotifications.isAnyActive(profile.getPushConfiguration().eventClasses))
                    profile.setIsSynchronisedWithNotifyServer(false);
            } catch (GeneralSecurityException | IllegalArgumentException | IOException e) {
                Log.e(TAG, e.getMessage(), e);
                Crashlytics.getInstance().core.logException(e);
            }
        }
    }

    @NonNull
    private String getGcmSenderId() {
        return getResources().getString(R.string.gcm_defaultSenderId);
    }

    private byte[] register(String deviceKey, byte[] device_id, byte[] id, int eventIntClasses) throws GeneralSecurityException, IOException {
        return register(deviceKey, device_id, id, eventIntClasses, null);
    }

    private byte[] register(String deviceKey, byte[] device_id, byte[] id, int eventIntClasses,
                            InetSocketAddress redirectAddress) throws GeneralSecurityException, IOException {
        byte[] response;
        // A null address uses the overload without one, i.e. the default server.
        if (redirectAddress == null)
            response = NotifyServerCommands.register(
                    device_id,
                    id,
                    1,
                    eventIntClasses,
                    deviceKey);
        else
            response = NotifyServerCommands.register(
                    device_id,
                    id,
                    1,
                    eventIntClasses,
                    deviceKey,
                    redirectAddress);

        Log.e("REG", "response[0] == " + response[0]);

        Log.d(TAG, "Response: " + Arrays.toString(response));

        // Server redirects to another address given in the next 4 bytes
        if (response[0] == 3) {
            byte[] address = Arrays.copyOfRange(response, 1, 5);
            InetSocketAddress addressSocket = NotifyUtil.getServerInetSocketAddress(address);
            response = register(deviceKey, device_id, id, eventIntClasses, addressSocket);
        }

        return response;
    }
}
