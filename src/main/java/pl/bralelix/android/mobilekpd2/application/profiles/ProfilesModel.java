/*
 * Keeps an optional ProfileStore of the user's profiles behind IProfilesModel, and returns empty
 * results while no store is loaded. init loads the settings and the store, then attaches the
 * profile-entity table from the notifications database. After that, save, removeAndSave, restore
 * and refreshTEMP each rebuild the table from the current profiles, so lookups by device id match
 * the store. Callbacks passed to runOnPrepared wait until refreshTEMP loads a store. A single
 * draft profile is edited apart from the store and dropped once a profile with its id is written
 * back.
 */
package pl.bralelix.android.mobilekpd2.application.profiles;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import java8.util.Maps;
import java8.util.Optional;
import java8.util.stream.StreamSupport;

import pl.bralelix.android.mobilekpd2.EventResources;
import pl.bralelix.android.mobilekpd2.application.IProfilesModel;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.notifications.INotificationsDbHelper;
import pl.bralelix.android.mobilekpd2.notifications.dao.ProfileEntity;
import pl.bralelix.android.mobilekpd2.notifications.dao.ProfileEntityDao;
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils;
import pl.bralelix.android.mobilekpd2.utils.Regexes;

public class ProfilesModel implements IProfilesModel {

    private static final String TAG = "ProfilesModel";
    private final Context context;
    /**
     * Callbacks waiting for a store. Only refreshTEMP drains them, in the order they were added;
     * init does not run them.
     */
    private final Queue<Runnable> onPreparedRunnables = new LinkedList<>();
    private Optional<ProfileStore> profileStore = Optional.empty();
    private ProfileEntityDao profileEntityDao;
    /**
     * Stays true until init finishes, and close sets it back to true.
     */
    private boolean notOpen = true;
    /**
     * Copy-on-write, so close iterates over a snapshot even if a listener is added while close is
     * running.
     */
    private List<Runnable> onClosedListeners = new CopyOnWriteArrayList<>();
    /**
     * Draft profile being edited, or null when there is none.
     */
    private Profile tempProfile;

    public ProfilesModel(Context context) {
        this.context = context;
    }

    @Override
    public Map<Integer, Profile> getProfiles() {
        return profileStore.map(ProfileStore::getProfiles).orElse(Maps.of());
    }

    public boolean isProfileStoreLoaded() {
        return isActive();
    }

    public boolean isExists(Profile profile) {
        return getProfiles().containsKey(profile.getLocalId());
    }

    public List<Profile> getSortedProfiles() {
        return profileStore.map(ProfileStore::getSortedProfiles).orElse(new ArrayList<>());
    }

    @Override
    public void validateLocalIds() {
        profileStore.ifPresent(ProfileStore::validateLocalIds);
    }

    @Override
    public void setIsSynchronised(boolean synchronised) {
        profileStore.ifPresent(s -> s.setIsSynchronised(synchronised));
    }

    @Override
    public void refreshTEMP() throws SettingsStore.NotInitializedException, InvalidKeyException, ProfileStore.InitializationException {

        // The store is cleared before reloading. If createDefault throws, the model is left with
        // no store instead of the old one.
        profileStore = Optional.empty();
        profileStore = Optional.of(ProfileStore.createDefault(context));
        // Needs the DAO that init sets, so init must run before refreshTEMP.
        validateSharedMacs();

        AnalyticsUtils.setUserProperty(AnalyticsUtils.UserProperty.SYSTEM_COUNT, String.valueOf(getProfiles().size()));

        Log.i(TAG, "refreshTEMP: ProfileStore prepared");
        // Polling empties the queue, so each waiting callback runs exactly once.
        while (!onPreparedRunnables.isEmpty()) {
            Runnable poll = onPreparedRunnables.poll();
            poll.run();
        }
    }

    @Override
    public ProfileStore getProfileStoreTEMP() {
        return profileStore.orElse(null);
    }

    @Override
    public void setNullProfileStoreTEMP() {
        profileStore = Optional.empty();
    }

    @Override
    public void addOrReplace(Profile profile) {
        // Requires a loaded store; an empty Optional throws on get.
        profileStore.get().addOrReplace(profile);
        // A draft with the same id has just been written, so it is discarded.
        if (tempProfile != null && tempProfile.getLocalId() == profile.getLocalId())
            forgetTempProfile();
    }

    @Override
    public void prepareTempProfile(final int localId) {
        // Keeps an existing draft for the same profile. The draft is a copy, so the stored profile
        // changes only through addOrReplace.
        if (tempProfile == null || tempProfile.getLocalId() != localId) {
            // localId must exist in the store, because get returns null for an unknown id.
            tempProfile = getProfiles().get(localId).clone();
        }
    }

    @Override
    public Profile getTempProfile() {
        if (tempProfile == null) {
            // A missing draft becomes a blank profile that takes the store's next id. This needs a
            // loaded store.
            tempProfile = new Profile(profileStore.get().getNextId());
        }
        return tempProfile;
    }

    @Override
    public void forgetTempProfile() {
        tempProfile = null;
    }

    @Override
    public ProfileEntity getProfileCachedEntity(String macImeiParam) {
        // Uses the same normalization as the rows written by validateSharedMacs, so a query
        // formatted differently still matches the stored value.
        final String macOrImei = getNormalizedMacOrImei(macImeiParam);

        final List<ProfileEntity> profileEntities = profileEntityDao.queryBuilder().where(ProfileEntityDao.Properties.Mac.eq(macOrImei)).list();

        // More than one row means two profiles share a normalized device id. This is logged to
        // Crashlytics with a throwable for a stack trace, and the first row is still returned.
        if (profileEntities.size() > 1) {
            Crashlytics.getInstance().core.log(Log.ERROR, TAG, "profileEntities.size() > 1, macOrImei : " + macOrImei);
            Crashlytics.getInstance().core.logException(new Throwable());
        }
        // Returns null when no profile has this device id.
        return profileEntities.isEmpty() ? null : profileEntities.get(0);
    }

    @Override
    public boolean isActive() {
        return profileStore.isPresent();
    }

    private String getNormalizedMacOrImei(@NonNull String macImeiParam) {
        // The input is lowercased first, so the pattern only has to deal with one letter case.
        macImeiParam = macImeiParam.toLowerCase();
        java.util.regex.Matcher m = Regexes.NOT_HEX_PATTERN.matcher(macImeiParam);

        macImeiParam = m.replaceAll("");
        return macImeiParam;
    }

    public void save() throws IOException, SettingsStore.NotInitializedException {
        profileStore.get().save(context);
        // The table is rebuilt after writing, so it reflects the saved profiles.
        validateSharedMacs();
    }

    @Override
    public void restore() {
        ProfileStore.restore(context);
        validateSharedMacs();
    }

    @Override
    public void createNew() {
        // The new store replaces the current one without rebuilding the cached table and without
        // running queued callbacks.
        profileStore = Optional.of(ProfileStore.createNew());
    }

    @Override
    public void removeAndSave(int pid) throws IOException, SettingsStore.NotInitializedException {
        profileStore.get().removeAndSave(pid, context);
        validateSharedMacs();
    }

    @Override
    public void setNotificationsSettingsUnsync() {
        StreamSupport.stream(getProfiles().values()).forEach(p -> p.setIsSynchronisedWithNotifyServer(false));
    }

    @Override
    public void runOnPrepared(Runnable runnable) {
        // Runs at once if a store is loaded; otherwise it is queued until refreshTEMP prepares
        // one.
        profileStore.ifPresentOrElse(p -> runnable.run(), () -> onPreparedRunnables.add(runnable));
    }

    /**
     * Wipes the cached table and rebuilds it from the current profiles. Only profiles with at
     * least one active notification event class get a row, keyed by their local id (so the
     * stored notifications keep their profile) and found by their normalized device id. It
     * runs after every save, remove, restore and refresh so the table matches the store.
     */
    private void validateSharedMacs() {
        profileEntityDao.deleteAll();
        StreamSupport.stream(getProfiles().values())
                .filter(profile -> profile.getPushConfiguration().isAnyActive())
                .forEach(profile -> profileEntityDao.insertOrReplace(new ProfileEntity((long) profile.getLocalId(), profile.getLocalId(), getNormalizedMacOrImei(profile.getDeviceId().getValue()), profile.getName())));
    }

    public boolean isNotOpen() {
        return notOpen;
    }

    @Override
    public void close() {
        Log.i(TAG, "Closing ProfilesModel");
        ProfileStore.forgetItself();
        profileStore = Optional.empty();
        forgetTempProfile();
        notOpen = true;
        // Listeners run after the state is cleared, so they see isActive false and isNotOpen true.
        StreamSupport.stream(onClosedListeners).forEach(Runnable::run);
    }

    @Override
    public void onClosedListener(Runnable onClosedListener) {
        onClosedListeners.add(onClosedListener);
    }

    public void init(INotificationsDbHelper notificationsDbHelper) {
        try {
            // The settings store is created before the profile store. A NotInitializedException is
            // logged and reported to Crashlytics, while a failure to load profiles is only logged,
            // and the model then stays inactive.
            SettingsStore.createDefault(context);
            profileStore = Optional.of(ProfileStore.createDefault(context));

        } catch (ProfileStore.InitializationException | InvalidKeyException e) {
            Log.println(Log.VERBOSE, TAG, e.getMessage());
        } catch (SettingsStore.NotInitializedException e) {
            Log.d(TAG, e.getMessage(), e);
            Crashlytics.getInstance().core.logException(e);
        }

        // The DAO is attached even when loading failed, because validateSharedMacs and
        // getProfileCachedEntity depend on it.
        profileEntityDao = notificationsDbHelper.getDaoSession().getProfileEntityDao();
        Log.d(TAG, "profiles count: " + profileEntityDao.count());
        // Without a store, the existing rows are left as they are and not wiped.
        if (profileStore.isPresent()) {
            validateSharedMacs();
        }
        // Cleared whether or not a store was loaded.
        notOpen = false;
    }
}
