/*
 * Shows notifications from a bundle, closes them per profile, and clears cached notifications by
 * client-data or profile local id.
 */
package pl.bralelix.android.mobilekpd2.notifications;

import android.os.Bundle;

import pl.bralelix.android.mobilekpd2.application.profiles.Profile;

public interface INotificationsHelper {

    void showNotification(Bundle bundle);

    void closeActiveNotifications(Profile profile);

    void clearCachedNotifications(int clientDataLocalId);

    void clearCachedNotificationsForProfile(int profileLocalId);

}
