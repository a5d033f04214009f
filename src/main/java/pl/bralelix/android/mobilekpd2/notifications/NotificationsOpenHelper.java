/*
 * Opens the "notifications-db" database through greenDAO's generated helper and handles schema
 * upgrades by rebuilding every table, which discards all stored rows. Upgrades only to versions up
 * to 7 are accepted.
 */
package pl.bralelix.android.mobilekpd2.notifications;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

import pl.bralelix.android.mobilekpd2.notifications.dao.DaoMaster;

class NotificationsOpenHelper extends DaoMaster.OpenHelper {

    private String TAG = NotificationsOpenHelper.class.getSimpleName();

    NotificationsOpenHelper(Context context) {
        super(context, "notifications-db", null);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // A target above 7 throws instead of being rebuilt, so a schema version raised past 7
        // stops the upgrade until this limit is changed.
        if (newVersion > 7) {
            throw new IllegalStateException("new schema version is has unknown value: " + newVersion);
        }
        Log.i(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        dropAndCreateTablesForNewSchema(db);
    }

    private void dropAndCreateTablesForNewSchema(Database db) {
        // The true flag drops tables only if they exist, and onCreate then recreates them empty.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
