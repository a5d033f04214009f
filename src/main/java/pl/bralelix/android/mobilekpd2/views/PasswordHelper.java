/*
 * Checks a password against the stored settings and restores factory settings.
 */
package pl.bralelix.android.mobilekpd2.views;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.InvalidKeyException;

import pl.bralelix.android.mobilekpd2.Restore;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;

public class PasswordHelper {

    /**
     * Reloads the existing default store with the password, or creates it if none exists, then
     * compares the store's saved password; a mismatch throws InvalidKeyException.
     */
    public void tryLogin(@NonNull Context context, @NonNull String password) throws InvalidKeyException {
        SettingsStore settings;
        if (SettingsStore.getDefault() != null) {
            SettingsStore.getDefault().reload(context, password);
            settings = SettingsStore.getDefault();
        } else {
            settings = SettingsStore.createDefault(context, password);
        }
        if (!settings.getPassword().equals(password)) {
            throw new InvalidKeyException();
        }
    }

    /**
     * Delegates entirely to a fresh Restore instance on each call.
     */
    public void factorySettings(@NonNull Context context) {
        Restore restore = new Restore();
        restore.restore(context);
    }

}
