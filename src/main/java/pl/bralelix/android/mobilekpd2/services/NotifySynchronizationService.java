/*
 * Brings the notify server in line with the local profiles, in a background IntentService.
 * onHandleIntent first checks isNeededSynchronizing, then checks Google Play services through
 * getGooglePlayServices, which runs the sync callback on the same worker thread. The callback
 * unregisters remembered MACs and then walks the unsynchronized profiles. It registers those with
 * active event classes and unregisters the rest through NotifyServerCommands, following server
 * redirects recursively. Each server status byte becomes FAIL, SUCCESS or NOT_FOUND; the last two
 * mark the profile synchronized, save the model and send a local broadcast. The static isDestroyed
 * flag and the shared profileUniqueIds and uniqueId fields tie these steps together.
 */
package pl.bralelix.android.mobilekpd2.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import java8.util.Maps;
import java8.util.Optional;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.greendao.DaoException;

import pl.bralelix.android.mobilekpd2.EventResources;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.IProfilesModel;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.async_tasks.NotifyUtil;
import pl.bralelix.android.mobilekpd2.notifications.NotificationsServerHelper;
import pl.bralelix.android.mobilekpd2.utils.ByteUtils;
import pl.bralelix.android.mobilekpd2.utils.GcmHelper;
import pl.bralelix.android.mobilekpd2.utils.HexUtils;
import pl.bralelix.android.mobilekpd2.utils.Utils;
import pl.bralelix.satellites.notify.NotifyServerCommands;

/**
 * Service that makes synchronization profiles on notify server. It doing synchronization only
 * when they are needed.
 * @see #isNeededSynchronizing() for specification when synchronization is needed
 */
public class NotifySynchronizationService extends IntentService {

    /**
     * Callback that getGooglePlayServices runs synchronously once Play services report SUCCESS;
     * the whole sync is passed in as a lambda of this type.
     */
    interface OnPlayCallbacks {
        void onGooglePlayServicesAvailable();
    }


    private static final String TAG = "NotifySynchronizationSe";
    /**
     * Action of the local broadcast sent after a profile is marked synchronized; receivers read
     * PROFILE_UNIQUE_ID (the profile's local id) and PROFILE_STATE (SUCCESS or NOT_FOUND).
     */
    public static final String ON_SYNCHRONIZED_ACTION = "pl.bralelix.android.mobilekpd2.ON_SYNCHRONIZED";
    public static final String PROFILE_STATE = "profileState";
    public static final String PROFILE_UNIQUE_ID = "pl.bralelix.android.mobilekpd2.PROFILE_UNIQUE_ID";
    private IProfilesModel profilesModel;
    private Handler handler;
    /**
     * Local ids still waiting for sync in the current run; onHandleIntent iterates a copy, while
     * skips, onSuccess and onNotFound remove entries from this list.
     */
    private ArrayList<Integer> profileUniqueIds;
    /**
     * Id of the profile being processed, read by onSuccess and onNotFound to remove it from
     * profileUniqueIds; it only holds the right value during the loop iteration that set it.
     */
    private Integer uniqueId;
    /**
     * These codes match the first byte of a server response, and interprateResponse maps values
     * onto them; a first byte of 3 is a redirect, handled before this mapping.
     */
    private static final int FAIL = 0;
    private static final int SUCCESS = 1;
    private static final int NOT_FOUND = 2;
    /**
     * Static, so the value set in onDestroy is seen by the worker thread; onHandleIntent resets it
     * to false before starting, and both the sync loop and the Play services retry stop once it is
     * true.
     */
    public static volatile boolean isDestroyed = false;

    public NotifySynchronizationService() {
        super(TAG);
    }

    public NotifySynchronizationService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        profilesModel = ((IntegraApp) getApplication()).getProfilesModel();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Skips the Play services check and all network work when nothing is pending, e.g. when
        // there are no remembered MACs and every profile is already synchronized.
        if (isNeededSynchronizing()) {
            isDestroyed = false;
            getGooglePlayServices(() -> {
                try {
                    SettingsStore.createDefault(getApplicationContext());
                    // Collected before the remembered MACs are unregistered, so the list reflects
                    // the synchronization flags as they are at this moment.
                    profileUniqueIds = getProfileIdsToSynchronise();
                    // Remove old MACs from server
                    NotificationsServerHelper.unregisterRemembered(getApplicationContext(), profilesModel);
                    // Iterating a copy lets the loop body remove ids from profileUniqueIds without
                    // a ConcurrentModificationException.
                    ArrayList<Integer> profileUniqueIdsToSync = new ArrayList<>(profileUniqueIds);
                    for (Integer profileUniqueId : profileUniqueIdsToSync) {
                        // Checked before each profile, so a destroyed service, an interrupt or a
                        // lost connection stops the run between profiles; unprocessed profiles
                        // stay unsynchronized and make isNeededSynchronizing true on the next run.
                        if (Thread.currentThread().isInterrupted() ||
                                isDestroyed ||
                                !Utils.isInternetConnectionActive(getApplicationContext())) {
                            return;
                        }
                        uniqueId = profileUniqueId;
                        Log.d(TAG, "Trying to sync profile.uniqueId == " + uniqueId);
                        // Profiles are looked up by the local id gathered in
                        // getProfileIdsToSynchronise; a profile that was deleted or synchronized
                        // in the meantime is just dropped from the pending list.
                        Profile profile = profilesModel.getProfiles().get(uniqueId);
                        int result;
                        if (profile == null || profile.isSynchronisedWithNotifyServer()) {
                            profileUniqueIds.remove(uniqueId);
                            continue;
                        } else if (EventResources.ForNotifications.isAnyActive(profile.getPushConfiguration().eventClasses)) {
                            result = tryRegister(profile);
                        } else {
                            result = tryUnregister(profile);
                        }

                        // A failure ends the whole loop rather than skipping one profile; e.g.
                        // with three pending profiles, a FAIL on the first leaves all three
                        // unsynchronized.
                        if (result == FAIL) {
                            break;
                        } else {
                            reactToResult(result, profile);
                        }
                    }
                } catch (InvalidKeyException ignored) {
                } catch (Exception e) {
                    Crashlytics.getInstance().core.log("Exception what shouldn't be thrown.");
                    Crashlytics.getInstance().core.logException(e);
                    Log.e(TAG, "Exception what shouldn't be thrown.\n" + e.getMessage(), e);
                }
            });
        }
    }

    /**
     * Synchronization profiles is needed when any of this cases occurs:
     * <ol><li>Exists remembered MACs (MACs that should be unregistered)</li>
     * <li>Exists profile that is NOT synchronized to notify server</li></ol>
     * If none of this cases occurs, there's nothing to do.
     *
     * @return If exists situation what says above.
     */
    private boolean isNeededSynchronizing() {
        // An inactive profiles model means nothing can be synchronized, so false is returned
        // without checking remembered MACs.
        Optional<Map<Integer, Profile>> profiles = profilesModel.isActive() ? Optional.of(profilesModel.getProfiles()) : Optional.empty();
        if (profiles.isPresent()) {
            try {
                // A database error while checking remembered MACs is reported and treated as
                // nothing to do, so this run is skipped.
                if (NotificationsServerHelper.areSomeMacsToUnregister(this))
                    return true;
            } catch (DaoException e) {
                Crashlytics.getInstance().core.logException(e);
                return false;
            }

            return StreamSupport.stream(profiles.get().values())
                    .anyMatch(profile -> !profile.isSynchronisedWithNotifyServer());
        }
        return false;
    }

    private void getGooglePlayServices(@NonNull NotifySynchronizationService.OnPlayCallbacks onPlayCallbacks) {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // Only SUCCESS runs the callback; the four error codes below show a notification, and any
        // other code does nothing.
        final int result = apiAvailability.isGooglePlayServicesAvailable(this);
        switch (result) {
            case ConnectionResult.SUCCESS:
                onPlayCallbacks.onGooglePlayServicesAvailable();
                break;
            case ConnectionResult.SERVICE_UPDATING:
                // Retry after a delay while Google Play services are updating
                try {
                    // Waits one second and checks again, recursing until the status changes or the
                    // service is destroyed; an interrupt restores the thread's interrupt flag and
                    // gives up without running the callback.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
                if (!isDestroyed)
                    getGooglePlayServices(onPlayCallbacks);
                break;
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
                // Show error notification
                apiAvailability.showErrorNotification(this, result);
                break;
        }
    }

    @NonNull
    private ArrayList<Integer> getProfileIdsToSynchronise() {
        // Collects the local ids of unsynchronized profiles into a mutable ArrayList, because
        // onHandleIntent removes entries from it during the run.
        return StreamSupport.stream(profilesModel.getProfiles().values())
                .filter(profile -> !profile.isSynchronisedWithNotifyServer())
                .map(Profile::getLocalId)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * FAIL never reaches this method, since onHandleIntent breaks before calling it; both
     * remaining codes mark the profile synchronized.
     */
    private void reactToResult(int result, Profile profile) {
        switch (result) {
            case NOT_FOUND:
                onNotFound(profile);
                break;
            case SUCCESS:
                onSuccess(profile);
                break;
        }
    }

    private void onNotFound(Profile profile) {
        // The flag is set and saved before broadcasting, so listeners see stored state; if save
        // throws, the broadcast and the list removal are skipped and the exception is swallowed,
        // while the in-memory flag stays true.
        try {
            profile.setIsSynchronisedWithNotifyServer(true);
            profilesModel.save();
            sendNotFoundIntent(profile);
            profileUniqueIds.remove(uniqueId);
        } catch (Exception ignored) { }
    }

    private void onSuccess(Profile profile) {
        // Same steps as onNotFound, with SUCCESS as the broadcast state.
        try {
            profile.setIsSynchronisedWithNotifyServer(true);
            profilesModel.save();
            sendSuccessIntent(profile);
            profileUniqueIds.remove(uniqueId);
        } catch (Exception ignored) { }
    }

    private void sendSuccessIntent(Profile profile) {
        sendIntent(profile, SUCCESS);
    }

    private void sendNotFoundIntent(Profile profile) {
        sendIntent(profile, NOT_FOUND);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers inside this app get it; state is
     * SUCCESS (1) or NOT_FOUND (2).
     */
    private void sendIntent(Profile profile, int state) {
        Intent localIntent = new Intent(ON_SYNCHRONIZED_ACTION)
                .putExtra(PROFILE_UNIQUE_ID, profile.getLocalId())
                .putExtra(PROFILE_STATE, state);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

    private static final String UNREG_TAG = "UNREG";

    /**
     * Returns FAIL on any exception, and also on a StackOverflowError raised by an endless
     * redirect chain in unregisterCommand.
     */
    private int tryUnregister(Profile profile) {
        int result = FAIL;
        try {
            byte[] response = unregisterCommand(profile);
            Log.e(UNREG_TAG, "response[0] == " + response[0]);
            // Only the first response byte decides the outcome; after a redirect it is the byte
            // from the last server contacted.
            result = interprateResponse(response[0]);
        } catch (Exception | StackOverflowError e) {
            Log.e(UNREG_TAG, "Exception thrown during unregistration from server.", e);
        }
        return result;
    }

    /**
     * Maps the integer produced by ByteUtils.getInt to a result code: 1 gives SUCCESS, 2 gives
     * NOT_FOUND, and every other value gives FAIL.
     */
    private int interprateResponse(byte response) {
        int ingResponse = ByteUtils.getInt(response);
        int result;
        switch (ingResponse) {
            case NOT_FOUND:
                result = NOT_FOUND;
                break;
            case SUCCESS:
                result = SUCCESS;
                break;
            default:
                result = FAIL;
                break;
        }
        return result;
    }

    private byte[] unregisterCommand(Profile profile) throws Exception {
        // Unregisters the profile's device id for platform 1, using this device's GCM registration
        // id as the key and starting at the default server.
        return unregisterCommand(
                profile.getDeviceId().getBytes(),
                1,
                new GcmHelper(getApplicationContext()).getRegistrationId(getGcmSenderId()));
    }

    @NonNull
    protected String getGcmSenderId() {
        return getResources().getString(R.string.gcm_defaultSenderId);
    }

    private byte[] unregisterCommand(byte[] mac, int platform, String deviceKey) throws GeneralSecurityException, IOException {
        return unregisterCommand(mac, platform, deviceKey, null);
    }

    private byte[] unregisterCommand(byte[] mac, int platform, String deviceKey,
                                     InetSocketAddress redirectAddress)
            throws GeneralSecurityException, IOException {
        byte[] response;
        // A null address selects the overload without an address, i.e. the default server; only a
        // redirect supplies one.
        if (redirectAddress == null)
            response = NotifyServerCommands.unregister(mac, platform, deviceKey);
        else
            response = NotifyServerCommands.unregister(mac, platform, deviceKey, redirectAddress);
        Log.e(UNREG_TAG, "response[0] == " + response[0]);
        Log.d(TAG, "Response: " + Arrays.toString(response));

        // Server redirects to another address given in the next 4 bytes
        if (response[0] == 3) {
            byte[] address = Arrays.copyOfRange(response, 1, 5);
            InetSocketAddress addressSocket = NotifyUtil.getServerInetSocketAddress(address);
            response = unregisterCommand(mac, platform, deviceKey, addressSocket);
        }

        return response;
    }

    private static final String REG_TAG = "REG";
    private int tryRegister(Profile profile) {
        int result = FAIL;
        try {
            byte[] response = registerCommand(profile);
            Log.e(REG_TAG, "response[0] == " + response[0]);
            result = interprateResponse(response[0]);
        } catch (Exception e) {
            Log.e(REG_TAG, "Exception thrown during registration on server.\n Exception message: "
                    + e.getMessage(), e);
        }
        return result;
    }

    private byte[] registerCommand(Profile profile) throws Exception {
        byte[] response;

        try {
            // Sends the device id bytes, the 8-byte profile id, the event-class bitmask, the
            // partition array from the push configuration, platform 1 and the GCM registration id.
            response = registerCommand(
                    profile.getDeviceId().getBytes(),
                    getByteId(profile.getId().getValue()),
                    NotificationsServerHelper.toIntEventClasses(profile.getPushConfiguration().eventClasses),
                    profile.getPushConfiguration().toIntArrayPartition(),
                    1,
                    new GcmHelper(getApplicationContext()).getRegistrationId(getGcmSenderId()));
        } catch (StackOverflowError e) {
            Log.e(TAG, "Probably server respond REDIRECTION with inappropiate server address\n" +
                    "Error message: " + e.getMessage(), e);
            response = new byte[] { 0 };
        }

        return response;
    }

    private byte[] registerCommand(byte[] device_id, byte[] id,
                                          int eventIntClasses, int[] intArrayPartition,
                                          int platform,
                                          String deviceKey) throws GeneralSecurityException, IOException {
        return registerCommand(device_id, id, eventIntClasses, intArrayPartition, platform,
                deviceKey, null);
    }

    private byte[] registerCommand(byte[] device_id, byte[] id,
                                       int eventIntClasses, int[] intArrayPartition,
                                       int platform,
                                       String deviceKey,
                                       InetSocketAddress redirectAddress) throws GeneralSecurityException, IOException {
        // Unlike the unregister path, one overload is always called, with a null address on the
        // first attempt.
        byte[] response = NotifyServerCommands.register(
                device_id,
                id,
                platform,
                eventIntClasses,
                deviceKey,
                intArrayPartition,
                redirectAddress);

        Log.e(REG_TAG, "response[0] == " + response[0]);

        Log.d(TAG, "Response: " + Arrays.toString(response));
        // Server redirects to another address given in the next 4 bytes
        if (response[0] == 3) {
            byte[] address = Arrays.copyOfRange(response, 1, 5);
            InetSocketAddress addressSocket = NotifyUtil.getServerInetSocketAddress(address);
            response = registerCommand(device_id, id, eventIntClasses, intArrayPartition, platform,
                    deviceKey, addressSocket);
        }
        return response;
    }

    private byte[] getByteId(String id) {
        // The profile id must convert to exactly 8 bytes; anything else throws
        // IllegalArgumentException, which tryRegister turns into FAIL.
        byte[] bytes = HexUtils.toByteArray(id);
        if (bytes.length != 8)
            throw new IllegalArgumentException("ID converted to bytes should be 8-bytes long, get " + bytes.length + " bytes.");
        return bytes;
    }

    private byte[] getByteMac(String deviceMac) {
        // Right-pads with spaces to 16 characters and turns every space into 0, e.g. "A1B2"
        // becomes "A1B2000000000000"; longer input is not truncated, so its length still goes
        // through the check below.
        String macParamStr = String.format("%-16s", deviceMac).replace(" ", "0");
        byte[] device_id = HexUtils.toByteArray(macParamStr);
        if (device_id.length != 8) {
            throw new IllegalArgumentException("MAC converted to bytes should be 8-bytes long, get " + device_id.length + " bytes.");
        }
        return device_id;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells a running sync loop and the Play services retry to stop at their next check.
        isDestroyed = true;
    }
}
