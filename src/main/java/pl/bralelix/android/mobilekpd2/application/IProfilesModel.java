package pl.bralelix.android.mobilekpd2.application;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.util.Map;

import java8.util.Optional;

import pl.bralelix.android.mobilekpd2.Profile;
import pl.bralelix.android.mobilekpd2.notifications.dao.ProfileEntity;
import pl.bralelix.android.mobilekpd2.profile_edit.ProfileData;

/**
 * Every method acting on stored profiles can fail with IOException or
 * SettingsStore.NotInitializedException, which callers must handle.
 */
public interface IProfilesModel {
    /**
     * The result is an Optional, so callers must handle the case where no profile map is present.
     */
    Optional<Map<Integer, Profile>> getProfiles ();
    void prepareTempProfile (int localId);
    void restore ();
    void createNew ();
    void refreshTEMP () throws SettingsStore.NotInitializedException, InvalidKeyException, ProfileStore.InitializationException;
    ProfileEntity getProfileCachedEntity (String key);
    void onClosedListener (Runnable notify);
    ProfileData getTempProfileData ();
    ProfileStore getProfileStoreTEMP ();
    void addOrReplace (Profile profile);
    boolean isActive ();
    void close ();
    void validateLocalIds ();
    void setNullProfileStoreTEMP ();
    void removeAndSave (int profileLocalId) throws IOException, SettingsStore.NotInitializedException;
    void setNotificationsSettingsUnsync ();
    void save () throws IOException, SettingsStore.NotInitializedException;
    void forgetTempProfile ();
    void setIsSynchronised (boolean flag);
    void runOnPrepared (Runnable action);
}
