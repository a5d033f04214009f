/*
 * Loads and saves a profile's macro file, encoded with a key padded to 24 characters. The create
 * methods read the file and try decoding first with the padded key, then with the key as given,
 * keeping the first result the parser reports as valid. A missing or unreadable file leaves the
 * not-present state. The save methods update the held MacrosData and write it back encoded, or
 * delete the file when there is no byte data, and they remember the padded key for later saves.
 */
package pl.bralelix.android.mobilekpd2.macros;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.utils.FileUtils;
import pl.bralelix.integra.NativeMacrosParser;
import pl.bralelix.integra.command.CharacterConverter;
import pl.bralelix.integra.model.MacrosData;
import pl.bralelix.integra.model.NativeMacro;

public class MacroFileManager {
    private static final String TAG = "MacroFileManager";
    /**
     * Built in the static block from MACRO_PASSWORD_LENGTH spaces; prepareKey returns it for a
     * null or empty key.
     */
    private static final String EMPTY_KEY;

    public static final int MACRO_PASSWORD_LENGTH = 24;

    static {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < MACRO_PASSWORD_LENGTH; i++)
            sb.append(" ");
        EMPTY_KEY = sb.toString();
    }

    @Nullable
    private final File file;
    /**
     * Starts as not-present data and is replaced by whatever the load yields.
     */
    private MacrosData macrosData;

    /**
     * key for current macrosData
     */
    private String encodingKey;

    private MacroFileManager(@Nullable File file, String key) {
        this.file = file;
        encodingKey = key;
        macrosData = MacrosData.notPresentsMacrosData();
    }

    /**
     * A manager with no file: it holds empty macros, and every save returns without writing.
     */
    public static MacroFileManager emptyMacros() {
        MacroFileManager macroFileManager = new MacroFileManager(null, "");
        macroFileManager.macrosData = MacrosData.emptyMacrosData();
        return macroFileManager;
    }

    public static MacroFileManager create(Profile profile, String key) {
        return create(IntegraApp.getContext().getFileStreamPath(profile.getMacroFileName()), key, CharacterConverter.create(profile.getLang()));
    }

    public static MacroFileManager create(String filePath, String key, CharacterConverter characterConverter) {
        return create(new File(filePath), key, characterConverter);
    }

    private static MacroFileManager create(File file, String key, CharacterConverter characterConverter) {
        MacroFileManager macroFileManager = new MacroFileManager(file, key);
        // A missing or unreadable file is ignored, leaving the not-present data set by the
        // constructor.
        try (FileInputStream fis = new FileInputStream(file)) {
            macroFileManager.macrosData = getMacrosData(fis, key, characterConverter);
        } catch (IOException ignored) {
        }

        return macroFileManager;
    }

    /**
     * Reads macros from a content URI; a URI that cannot be opened yields not-present data.
     */
    public static MacrosData getMacrosData(Uri uri, String key, CharacterConverter characterConverter) {
        MacrosData macrosData = MacrosData.notPresentsMacrosData();

        try (InputStream is = IntegraApp.getContext().getContentResolver().openInputStream(uri)) {
            return getMacrosData(is, key, characterConverter);
        } catch (IOException ignored) {
            // unreadable source is reported as not present macros
        }

        return macrosData;
    }


    private static MacrosData getMacrosData(InputStream is, String key, CharacterConverter characterConverter) {
        MacrosData macrosData = MacrosData.notPresentsMacrosData();
        byte[] fileBytes = null;
        // Two attempts are made: the padded key first, then the key as passed. Example: for key
        // "abc" the first pass decodes with "abc" repeated to 24 characters, and "abc" itself is
        // tried only if that pass does not parse as valid.
        String[] keys = new String[]{MacroFileManager.prepareKey(key), key};

        byte[] rawBytes = null;
        for (String k : keys) {
            try {
                // The stream is read once, and each attempt decodes a fresh clone because coding
                // works in place, so the first pass cannot spoil the second.
                if (rawBytes == null) {
                    rawBytes = new byte[is.available()];
                    is.read(rawBytes);
                }
                fileBytes = rawBytes.clone();

                // With a null key neither pass decodes, so the raw bytes are parsed twice.
                if (key != null)
                    SettingsStore.coding(fileBytes, k, false);

                macrosData = new NativeMacrosParser(characterConverter).parse(fileBytes);

                // If neither pass is valid, the result of the last pass is returned.
                if (macrosData.getState() == MacrosData.State.VALID_EMPTY || macrosData.getState() == MacrosData.State.VALID) {
                    break;
                }
            } catch (IOException ignored) {
                // A read failure before any bytes exist means not present; a failure after that
                // keeps the bytes as invalid data.
                if (fileBytes == null)
                    macrosData = MacrosData.notPresentsMacrosData();
                else
                    macrosData = MacrosData.invalidMacrosData(fileBytes);
            }
        }
        return macrosData;
    }

    /**
     * Deletes the profile's macro file if it exists; a failed delete is caught here and does not
     * reach the caller.
     */
    public static void forgetData(Profile profile, Context context) {
        try {
            File file = context.getFileStreamPath(profile.getMacroFileName());
            if (file.exists()) {
                if (!file.delete())
                    throw new IOException("Can't delete file " + file.getAbsolutePath());
            }
        } catch (IOException e) {
            e.getMessage();
        }
    }

    /**
     * Repeats the key by doubling until it reaches 24 characters, then cuts it to 24. Example:
     * "abcde" grows 5, 10, 20, 40 and keeps the first 24 characters. A key of 24 or more
     * characters is only cut, so an already prepared key passes through unchanged.
     */
    private static String prepareKey(@Nullable String key) {
        if (TextUtils.isEmpty(key))
            return EMPTY_KEY;

        StringBuilder sb = new StringBuilder(key);
        sb.ensureCapacity(MACRO_PASSWORD_LENGTH);
        while (sb.length() < MACRO_PASSWORD_LENGTH)
            sb.append(sb);
        return sb.substring(0, MACRO_PASSWORD_LENGTH);//trim(0, 24)
    }


    public MacrosData getMacrosData() {
        return macrosData;
    }


    /**
     * Updates the held data for the macro's new password and saves again with the current key.
     */
    void passwordChanged(NativeMacro nativeMacro) throws IOException {
        macrosData.passwordChanged(nativeMacro);
        save(encodingKey);
    }

    public void save(MacrosData newMacrosData) throws IOException {
        macrosData.update(newMacrosData);
        save(encodingKey);
    }

    /**
     * Without a file nothing happens. Without byte data the file is deleted, and a failed delete
     * throws.
     */
    public void save(String key) throws IOException {
        if (file == null)
            return;

        if (macrosData.getMacrosByteData() == null) {

            if (file.exists()) {
                if (!file.delete()) {
                    throw new IOException("File not deleted! It should be deleted due to null data.");
                }
            }
        } else {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // The bytes are copied because coding works in place and the held data must stay
                // unencoded.
                byte[] data = new byte[macrosData.getMacrosByteData().length];
                System.arraycopy(macrosData.getMacrosByteData(), 0, data, 0, macrosData.getMacrosByteData().length);
                String _key = MacroFileManager.prepareKey(key);
                SettingsStore.coding(data, _key, true);
                fos.write(data);
                // The padded key is kept, so later saves through encodingKey reuse it unchanged.
                encodingKey = _key;
            }
        }
    }
}
