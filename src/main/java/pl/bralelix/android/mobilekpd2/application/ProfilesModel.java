package pl.bralelix.android.mobilekpd2.application;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import java8.util.Maps2;
import java8.util.Optional;
import java8.util.stream.StreamSupport;

import pl.bralelix.android.mobilekpd2.EventResources;
import pl.bralelix.android.mobilekpd2.Profile;
import pl.bralelix.android.mobilekpd2.notifications.INotificationsDbHelper;
import pl.bralelix.android.mobilekpd2.notifications.dao.ProfileEntity;
import pl.bralelix.android.mobilekpd2.notifications.dao.ProfileEntityDao;
import pl.bralelix.android.mobilekpd2.profile_edit.ProfileData;
import pl.bralelix.android.mobilekpd2.utils.Regexes;

class ProfilesModel implements IProfilesModel {

    private static final String TAG = "ProfilesModel";
    private final Context context;
    private final Queue<Runnable> onPreparedRunnables = new LinkedList<>();
    private Optional<ProfileStore> profileStore = Optional.empty();
    private ProfileEntityDao profileEntityDao;
    private AnalyticsTracker analyticsTracker;
    private boolean notOpen = true;
    private List<Runnable> onClosedListeners = new CopyOnWriteArrayList<>();
    private ProfileData tempProfileData;

    ProfilesModel(Context context) {
        this.context = context;
    }

    @Override
    public java8.util.Optional<Map<Integer, Profile>> getProfiles() {
        return java8.util.Optional.ofNullable(profileStore.map(ProfileStore::getProfiles).orElse(null));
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

        // Cleared first so that, if createDefault throws, the model is left inactive rather than
        // holding the old store, and the queued runnables stay pending.
        profileStore = Optional.empty();
        profileStore = Optional.of(ProfileStore.createDefault(context));
        validateSharedMacs();

        analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Systems")
                .setAction(String.valueOf(getProfiles().orElse(Maps2.of()).size())).build());

        Log.i(TAG, "refreshTEMP: ProfileStore prepared");
        // Drains in FIFO order; each runnable runs once.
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
        profileStore.get().addOrReplace(profile);
        // A saved draft is dropped so the next edit reloads it from the store.
        if (tempProfileData != null && tempProfileData.getLocalId() == profile.getLocalId())
            forgetTempProfile();
    }

    @Override
    public void prepareTempProfile(final int localId) {
        // Keeps an existing draft for the same profile. An unknown localId passes null to
        // ProfileData.
        if (tempProfileData == null || tempProfileData.getLocalId() != localId) {
            tempProfileData = new ProfileData(getProfiles().orElse(Maps2.of()).get(localId));
        }
    }

    @Override
    public ProfileData getTempProfileData() {
        if (tempProfileData == null) {
            // A new draft takes the store's next free id. This throws if no store is loaded.
            tempProfileData = new ProfileData(profileStore.get().getNextId());
        }
        return tempProfileData;
    }

    @Override
    public void forgetTempProfile() {
        tempProfileData = null;
    }

    @Override
    public ProfileEntity getProfileCachedEntity(String macImeiParam) {
        // Stored rows use the same normalization, so both sides must go through
        // getNormalizedMacOrImei or lookups miss.
        final String macOrImei = getNormalizedMacOrImei(macImeiParam);

        final List<ProfileEntity> profileEntities = profileEntityDao.queryBuilder().where(ProfileEntityDao.Properties.Mac.eq(macOrImei)).list();

        // Duplicate rows for one id are reported but not fatal; the first row wins. No match
        // returns null.
        if (profileEntities.size() > 1) {
            Crashlytics.getInstance().core.log(Log.ERROR, TAG, "profileEntities.size() > 1, macOrImei : " + macOrImei);
            Crashlytics.getInstance().core.logException(new Throwable());
        }
        return profileEntities.isEmpty() ? null : profileEntities.get(0);
    }

    @Override
    public boolean isActive() {
        return profileStore.isPresent();
    }

    private String getNormalizedMacOrImei(@NonNull String macImeiParam) {
        // Lowercases before stripping, so ids differing only in letter case map to the same key.
        macImeiParam = macImeiParam.toLowerCase();
        java.util.regex.Matcher m = Regexes.NOT_HEX_PATTERN.matcher(macImeiParam);

        macImeiParam = m.replaceAll("");
        return macImeiParam;
    }

    public void save() throws IOException, SettingsStore.NotInitializedException {
        profileStore.get().save(context);
        validateSharedMacs();
    }

    @Override
    public void restore() {
        ProfileStore.restore(context);
        validateSharedMacs();
    }

    @Override
    public void createNew() {
        profileStore = Optional.of(ProfileStore.createNew());
    }

    @Override
    public void removeAndSave(int pid) throws IOException, SettingsStore.NotInitializedException {
        profileStore.get().removeAndSave(pid, context);
        validateSharedMacs();
    }

    @Override
    public void setNotificationsSettingsUnsync() {
        StreamSupport.stream(getProfiles().orElse(Maps2.of()).values()).forEach(p -> p.setIsSynchronisedWithNotifyServer(false));
    }

    @Override
    public void runOnPrepared(Runnable runnable) {
        // Runs at once if a store exists. Otherwise it waits until refreshTEMP, the only place the
        // queue is drained.
        profileStore.ifPresentOrElse(p -> runnable.run(), () -> onPreparedRunnables.add(runnable));
    }

    /**
     * Wipes the cached table and rebuilds it from the current profiles. Only profiles with at
     * least one active notification event class get a row, keyed by their normalized device id. It
     * runs after every save, remove, restore and refresh so the table matches the store.
     */
    private void validateSharedMacs() {
        profileEntityDao.deleteAll();
        StreamSupport.stream(getProfiles().orElse(Maps2.of()).values())
                .filter(profile -> EventResources.ForNotifications.isAnyActive(profile.getPushConfiguration().eventClasses))
                .forEach(profile -> profileEntityDao.insertOrReplace(new ProfileEntity(profile.getLocalId(), getNormalizedMacOrImei(profile.getDeviceId().getValue()), profile.getName())));
    }

    boolean isNotOpen() {
        return notOpen;
    }

    @Override
    public void close() {
        Log.i(TAG, "Closing ProfilesModel");
        ProfileStore.forgetItself();
        profileStore = Optional.empty();
        forgetTempProfile();
        notOpen = true;
        // Listeners run after the state is cleared. The copy-on-write list lets a listener
        // register others mid-iteration.
        StreamSupport.stream(onClosedListeners).forEach(Runnable::run);
    }

    @Override
    public void onClosedListener(Runnable onClosedListener) {
        onClosedListeners.add(onClosedListener);
    }

    public void init(INotificationsDbHelper notificationsDbHelper, AnalyticsTracker analyticsTracker) {
        this.analyticsTracker = analyticsTracker;

        // Load failures are only logged. The store stays empty, isActive() returns false, and the
        // model still counts as open below.
        try {
            SettingsStore.createDefault(context);
            profileStore = Optional.of(ProfileStore.createDefault(context));

        } catch (ProfileStore.InitializationException | InvalidKeyException e) {
            Log.println(Log.VERBOSE, TAG, e.getMessage());
        } catch (SettingsStore.NotInitializedException e) {
            Log.d(TAG, e.getMessage(), e);
            Crashlytics.getInstance().core.logException(e);
        }

        profileEntityDao = notificationsDbHelper.getDaoSession().getProfileEntityDao();
        Log.d(TAG, "profiles count: " + profileEntityDao.count());
        // Without this guard, validateSharedMacs would clear the cached table when the store
        // failed to load, losing the rows kept from earlier runs.
        if (profileStore.isPresent()) {
            validateSharedMacs();
        }
        notOpen = false;
    }
}
