// Stand-in for the native half of Android's FileBackupHelper (FileBackupHelperBase), which
// Robolectric leaves empty: a backup writes each file whole as one entity under its key, a restore
// writes an entity's bytes back to its file. Tests that run a backup agent add it with
// @Config(shadows = ShadowFileBackupHelperBase.class).
package stubs;

import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
public class ShadowFileBackupHelperBase {

    @Implementation
    protected static void performBackup_checked(ParcelFileDescriptor oldState, BackupDataOutput data,
            ParcelFileDescriptor newState, String[] files, String[] keys) throws IOException {
        for (int i = 0; i < files.length; i++) {
            File file = new File(files[i]);
            if (!file.exists()) continue;
            byte[] bytes = Files.readAllBytes(file.toPath());
            data.writeEntityHeader(keys[i], bytes.length);
            data.writeEntityData(bytes, bytes.length);
        }
    }

    @Implementation
    protected boolean writeFile(File file, BackupDataInputStream in) throws IOException {
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[in.size()];
        int read = 0;
        while (read < bytes.length) read += in.read(bytes, read, bytes.length - read);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return true;
    }
}
