/*
 * Declares the model that holds the app's profiles as a map from integer keys to Profile, together
 * with one working temp profile that is prepared from a local id, read and later forgotten.
 * Persisting changes goes through save and removeAndSave, which can fail with IOException or
 * SettingsStore.NotInitializedException, so callers must handle both. Runnables passed to
 * onClosedListener and runOnPrepared let callers react to closing and readiness.
 */
package pl.bralelix.android.mobilekpd2.application;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.util.Map;

import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.application.profiles.ProfileStore;
import pl.bralelix.android.mobilekpd2.notifications.dao.ProfileEntity;

public interface IProfilesModel {
    /**
     * Empty while no profile store is loaded.
     */
    Map<Integer, Profile> getProfiles ();
    void prepareTempProfile (int localId);
    void restore ();
    void createNew ();
    void refreshTEMP () throws SettingsStore.NotInitializedException, InvalidKeyException, ProfileStore.InitializationException;
    ProfileEntity getProfileCachedEntity (String key);
    void onClosedListener (Runnable notify);
    Profile getTempProfile ();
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
