/*
 * Lazily opens a greenDAO database named "notifications-db" and hands out one cached DaoSession
 * for it. getDaoSession builds the DaoMaster on first use through getDaoMaster, which opens a
 * writable database through an OpenHelper that rebuilds the schema on upgrade. closeDatabase
 * closes that database and clears both cached objects, so the next getDaoSession call opens it
 * again.
 */
package pl.bralelix.android.mobilekpd2.notifications;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

import pl.bralelix.android.mobilekpd2.notifications.dao.DaoMaster;
import pl.bralelix.android.mobilekpd2.notifications.dao.DaoSession;

/**
 * Opens the notifications database and provides DAO sessions for it.
 */
public class NotificationsDbHelper implements INotificationsDbHelper {

    private static final String TAG = NotificationsDbHelper.class.getSimpleName();

    private DaoSession daoSession;
    private DaoMaster daoMaster;

    private Context context;

    public NotificationsDbHelper(Context context) {
        this.context = context;
    }

    @Override
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = getDaoMaster().newSession();
        }
        return daoSession;
    }

    private DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, "notifications-db") {
                @Override
                public void onUpgrade(Database db, int oldVersion, int newVersion) {
                    // New versions above 7 throw; any other upgrade drops every table and
                    // recreates it, so stored rows are lost.
                    if (newVersion > 7) {
                        throw new IllegalStateException("new schema version is has unknown value: " + newVersion);
                    } else {
                        // Upgrade by dropping all tables and creating them again
                        dropAndCreateTablesForNewSchema(db);
                    }
                }

                private void dropAndCreateTablesForNewSchema(Database db) {
                    // The true flag makes the drops tolerate tables that do not exist.
                    DaoMaster.dropAllTables(db, true);
                    onCreate(db);
                }
            };
            // Opening the writable database is what runs onCreate or onUpgrade when the stored
            // schema version differs.
            SQLiteDatabase db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
        }
        return daoMaster;
    }

    public void closeDatabase() {
        if (daoMaster != null) {
            daoMaster.getDatabase().close();
            // Both caches are cleared so that a later getDaoSession does not return a session
            // bound to the closed database.
            daoMaster = null;
            daoSession = null;
        }
    }

}
