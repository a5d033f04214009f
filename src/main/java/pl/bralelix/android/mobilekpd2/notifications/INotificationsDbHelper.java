/*
 * Declares a single method that supplies a DaoSession to implementations' callers.
 */
package pl.bralelix.android.mobilekpd2.notifications;

import pl.bralelix.android.mobilekpd2.notifications.dao.DaoSession;

public interface INotificationsDbHelper {
	DaoSession getDaoSession();
}
