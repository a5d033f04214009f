/*
 * Android backup agent that backs up and restores the files "SettingStore" and "ProfileStore"
 * through one FileBackupHelper under the key "myfiles". Each backup and restore runs while holding
 * the ProfileStore lock and then the SettingsStore lock, so code synchronized on either lock
 * cannot run during the file copy.
 */
package pl.bralelix.android.mobilekpd2;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.ProfileStore;

public class MyBackupAgent extends BackupAgentHelper {
    static final String FILES_BACKUP_KEY = "myfiles";

    @Override
    public void onCreate() {
        FileBackupHelper helper = new FileBackupHelper(this, "SettingStore", "ProfileStore");
        addHelper(FILES_BACKUP_KEY, helper);
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        // Both methods take the locks in the same order; any other code that holds both must also
        // take ProfileStore first, or the two could deadlock.
        synchronized (ProfileStore.getLock()) {
            synchronized (SettingsStore.getLock()) {
                super.onBackup(oldState, data, newState);
            }
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        synchronized (ProfileStore.getLock()) {
            synchronized (SettingsStore.getLock()) {
                super.onRestore(data, appVersionCode, newState);
            }
        }
    }
}
