/*
 * Reads and writes a profile's encoded macro file and holds the parsed MacrosData. create() reads
 * the whole file, decodes it with SettingsStore.coding using a 24-character padded key, and
 * retries with the key as given if the parse is not VALID or VALID_EMPTY; a file that cannot be
 * read gives not-present data. save() writes an encoded copy of the current data, or deletes the
 * file when there is no byte data, and remembers the padded key it used. emptyMacros() builds an
 * instance with no file, whose saves write nothing.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.integra.NativeMacrosParser;
import pl.bralelix.integra.command.CharacterConverter;
import pl.bralelix.integra.model.MacrosData;
import pl.bralelix.integra.model.NativeMacro;

public class MacroFileManager {
    public static final int MACRO_PASSWORD_LENGTH = 24;

    private static final String TAG = "MacroFileManager";
    /**
     * Used by prepareKey for a null or empty key: MACRO_PASSWORD_LENGTH spaces.
     */
    private static final String EMPTY_KEY;
    
    static {
        StringBuilder builder = new StringBuilder();
        for(int i=0; i<MACRO_PASSWORD_LENGTH; i++) {
            builder.append(" ");
        }
        EMPTY_KEY = builder.toString();
    }
    
    /**
     * Null only for instances from emptyMacros; save() then returns without touching disk.
     */
    private final File file;
    /**
     * Key for later saves; after a successful save(String) it holds the padded form.
     */
    private String encodingKey;
    private MacrosData macrosData;

    public static MacroFileManager emptyMacros() {
        MacroFileManager result = new MacroFileManager(null, "");
        result.macrosData = MacrosData.emptyMacrosData();
        return result;
    }
    
    public static MacroFileManager create(Profile profile, String encodingKey) {
        // The file sits in the app's private files directory under the profile's macro file name,
        // and text is converted using the profile's language.
        File file = IntegraApp.getContext().getFileStreamPath(profile.getMacroFileName());
        return create(file, encodingKey, CharacterConverter.create(profile.getLang()));
    }

    public static MacroFileManager create(String path, String encodingKey, CharacterConverter converter) {
        File file = new File(path);

        return create(file, encodingKey, converter);
    }

    private static MacroFileManager create(File file, String encodingKey,
                                           CharacterConverter charConverter) {
        String logMessage = "create() called with: file.getName() = [" + file.getName() + "]";
        MacroFileManager result = new MacroFileManager(file, encodingKey);
        // The padded key is tried first, then the key exactly as given.
        String[] keys = new String[]{prepareKey(encodingKey), encodingKey};
        byte[] bytes = null;
        // Each pass opens the file again, because coding decodes the byte array in place and the
        // next key needs the raw bytes.
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            try (FileInputStream in = new FileInputStream(file)){
                bytes = new byte[in.available()];
                in.read(bytes);
                // A null key means the file is read without decoding.
                if(key!=null) {
                    SettingsStore.coding(bytes, key, false);
                }
                result.macrosData = new NativeMacrosParser(charConverter).parse(bytes);
                MacrosData.State state = result.getMacrosData().getState();
                // An invalid parse moves on to the next key, and continue skips the fallback
                // below, so if both keys fail, the parse from the last key is kept.
                if (state != MacrosData.State.VALID_EMPTY && state != MacrosData.State.VALID) {
                    continue;
                }
                return result;
            } catch (IOException e) {
            }
            // Reached only after an IOException: null bytes mean the file could not be opened or
            // sized, for instance when it does not exist; otherwise the bytes read are kept as
            // invalid data.
            if (bytes == null) {
                result.macrosData = MacrosData.notPresentsMacrosData();
            } else {
                result.macrosData = MacrosData.invalidMacrosData(bytes);
            }
        }
        
        return result;
    }

    /**
     * Deletes the profile's macro file if it exists; a failed delete raises an IOException that is
     * caught at once, so callers never see an error.
     */
    public static void forgetData(Profile profile, Context context) {
        try {
            File file = context.getFileStreamPath(profile.getMacroFileName());
            if (file.exists() && !file.delete())
                throw new IOException("Can't delete file " + file.getAbsolutePath());
        } catch (IOException e) {
            e.getMessage();
        }
    }

    /**
     * Fits a key to exactly MACRO_PASSWORD_LENGTH characters by doubling it until it is long
     * enough and cutting off the rest. "abc" grows to 6, 12 and 24 characters, giving "abc" eight
     * times; "abcde" grows to 10, 20 and 40 and is cut to four copies plus "abcd"; a 30-character
     * key keeps its first 24.
     */
    private static String prepareKey(@Nullable String key) {
        if (TextUtils.isEmpty(key)) {
            return EMPTY_KEY;
        }

        StringBuilder builder = new StringBuilder(key);
        builder.ensureCapacity(MACRO_PASSWORD_LENGTH);
        while (builder.length() < MACRO_PASSWORD_LENGTH) {
            builder.append(builder);
        }
        
        return builder.substring(0, MACRO_PASSWORD_LENGTH);
    }
    
    /**
     * Starts with not-present data, which create() and emptyMacros() then replace.
     */
    private MacroFileManager(File file, String encodingKey) {
        this.file = file;
        this.encodingKey = encodingKey;
        macrosData = MacrosData.notPresentsMacrosData();
    }
    
    public MacrosData getMacrosData() {
        return macrosData;
    }

    /**
     * Applies the new password to the held data and rewrites the file with the current key; an
     * IOException from writing reaches the caller.
     */
    void passwordChanged(NativeMacro nativeMacros) throws IOException {
        macrosData.passwordChanged(nativeMacros);

        save(encodingKey);
    }

    /**
     * Merges the given data into the held object through update instead of replacing it, then
     * rewrites the file with the current key.
     */
    public void save(MacrosData macrosData) throws IOException {
        this.macrosData.update(macrosData);
        
        save(encodingKey);
    }
    
    /**
     * Encodes a copy, so the held bytes stay decoded for later use. The key is padded before
     * coding and stored in the field only after the write returns.
     */
    public void save(String encodingKey) throws IOException {
        if (file == null)
            return;
        
        // No byte data means nothing to keep, so the old file is removed; a delete that fails is
        // reported as an IOException.
        if (macrosData.getMacrosByteData() == null) {
            if (file.exists() && !file.delete())
                throw new IOException(
                        "File not deleted! It should be deleted due to null data.");
            return;
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            byte[] fileData = macrosData.getMacrosByteData(); 
            byte[] cryptedBytes = new byte[fileData.length];
            System.arraycopy(fileData, 0, cryptedBytes, 0, fileData.length);
            encodingKey = prepareKey(encodingKey);
            SettingsStore.coding(cryptedBytes, encodingKey, true);
            fileOutputStream.write(cryptedBytes);
            this.encodingKey = encodingKey;
        } finally {
            // Runs even when coding or writing throws.
            fileOutputStream.close();
        }
    }
}
