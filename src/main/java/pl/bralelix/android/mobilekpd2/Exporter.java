/*
 * Handles backup files for the app's settings. It builds system document-picker intents for
 * choosing where to read or write a backup, suggests a time-stamped file name, zips two internal
 * store files into a chosen URI, and unzips a chosen URI into the internal files directory. It
 * also performs a one-time, permission-gated copy of files from an older external-storage folder
 * into the public Downloads folder, remembered through a shared-preferences flag.
 */
package pl.bralelix.android.mobilekpd2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils;

public class Exporter {

    private static final String TAG = "Exporter";

    /**
     * Both paths are resolved once, when the class loads.
     */
    private static final String LEGACY_STORAGE_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String PUBLIC_STORAGE_DIR_PATH =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

    private static final String INTEGRA_CONTROL_DIR = "INTEGRA CONTROL";

    private static final String EXPORT_MIME_TYPE = "*/*";

    private static final String EXTENSION = "bak";

    @NonNull
    public static Intent createOpenFileIntent(String title) {
        // The open intent is wrapped in a chooser with the given title. The save intent below is
        // returned as is and instead uses the title as the suggested file name.
        final Intent selectFileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        selectFileIntent.setType(EXPORT_MIME_TYPE);
        selectFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        return Intent.createChooser(selectFileIntent, title);
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static Intent createSaveFileIntent(String title) {
        final Intent saveFileIntent = new Intent();
        saveFileIntent.setAction(Intent.ACTION_CREATE_DOCUMENT);
        saveFileIntent.setType(EXPORT_MIME_TYPE);
        saveFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        saveFileIntent.putExtra(Intent.EXTRA_TITLE, title);
        return saveFileIntent;
    }

    /**
     * Uses local time to the minute plus ".bak", so two names generated within the same minute are
     * identical. The default locale controls how the digits are written.
     */
    public static String getPreferredFileName() {
        final SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.getDefault());

        final String currentTime = simpleDateFormat.format(System.currentTimeMillis());
        return currentTime + "." + EXTENSION;
    }

    public static void migrateFilesFromLegacyStorage(Context context, PermissionsHelper permissionsHelper, @NonNull Runnable onPermissionDenied) {
        // While the flag is unset, each call requests the permission again, so a denial leads to
        // another request on the next call.
        if (!legacyStorageFilesMigrated(context)) {
            permissionsHelper.requestPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    R.string.Ustawienia_ImportUstawien,
                    R.string.Ustawienia_ImportUstawienUprawnienia,
                    () -> {
                        // Stays -1 when the legacy folder is missing or cannot be listed, and the
                        // analytics event then reports -1 in place of a file count.
                        int size = -1;
                        final File legacySettingDir = new File(LEGACY_STORAGE_DIR_PATH, INTEGRA_CONTROL_DIR);
                        if (legacySettingDir.exists()) {
                            final File[] files = legacySettingDir.listFiles();
                            if (files != null) {
                                size = files.length;
                                for (File file : files) {
                                    // Files are written directly into Downloads under their own
                                    // names, and Guava's Files.copy overwrites any existing file
                                    // with that name.
                                    File newPath = new File(PUBLIC_STORAGE_DIR_PATH, file.getName());
                                    try {
                                        Files.copy(file, newPath);
                                    } catch (IOException e) {
                                        // a file that cannot be copied is skipped
                                    }
                                }
                            }
                        }

                        // The flag is set after the copy attempt whatever its outcome, including
                        // skipped files or a missing folder, so the migration is not tried again.
                        SettingsStore.putBooleanToSharedPreferences(context, "legacy_storage_files_migrated", true);

                        final Bundle bundle = new Bundle();
                        bundle.putInt("size", size);
                        AnalyticsUtils.logEvent("legacy_storage_files_migrated", bundle);
                        // The callback passed for denial also runs after a granted migration, so
                        // the caller continues the same way in both cases.
                        onPermissionDenied.run();
                    },
                    onPermissionDenied);
        }
    }

    public static boolean legacyStorageFilesMigrated(Context context) {
        return SettingsStore.getBooleanFromSharedPreferences(
                context,
                "legacy_storage_files_migrated",
                false);
    }

    /**
     * Reads both stores through getFileStreamPath, which points into the same internal files
     * directory that importBackup extracts into, so export and import work on the same folder.
     * try-with-resources closes the stream even when zipping throws.
     */
    public void exportBackup(Context context, Uri uri) throws IOException {
        final File[] files = new File[]{
                context.getFileStreamPath("SettingStore"),
                context.getFileStreamPath("ProfileStore")};

        try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
            ZipManager.zip(outputStream, files);
        }
    }

    public void importBackup(Context context, Uri uri) throws IOException {
        File outputDirectory = context.getFilesDir();

        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            ZipManager.unzip(inputStream, outputDirectory);
        }
    }
}
