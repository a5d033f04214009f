/*
 * Keeps the app's settings, here a password, as JSON in a private app file run through a Rijndael
 * cipher keyed by that password, and offers static helpers for the app's shared preferences file.
 * One process-wide instance is built by createDefault or createNew, read through getInstance or
 * getDefault, and dropped by forgetItself or restore. A disposed instance ignores reload, save and
 * setPassword. Loading first tries the file as plain JSON and only then decrypts it, so both plain
 * and encrypted files open. File access and the first-run check synchronize on the shared lock.
 */
package pl.bralelix.android.mobilekpd2.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.StandardCharsets;
import pl.bralelix.android.mobilekpd2.cryptography.EncryptionInstance;
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils;
import pl.bralelix.encrypt.Rijndael;

public class SettingsStore {
	/**
	 * Passed to the Rijndael constructor in coding together with a 32-byte key.
	 */
	public static final int KEYSIZE = 192;

	/**
	 * Stands for "no password": Settings starts with it, empty passwords are replaced by it, and
	 * isPassword reports false for it.
	 */
	public static final String DEFAULT_PASS = "12345";

	public static final int MAX_PASSWORD_LENGTH = 32;

	public static final String STORE_NAME = "SettingStore";
	public static final String PROP_APP_PASSWORD = "app_password";
	public static final String PROP_NEXT_NOTIFICATION_ID = "next_notification_id";
	public static final String PROP_CONFIGURED_MESSAGING_SERVICE = "configured_messaging_service";
	public static final String PROP_LEGACY_STORAGE_FILES_MIGRATED = "legacy_storage_files_migrated";

	private static final Logger logger = LoggerFactory.getLogger(SettingsStore.class);
	/**
	 * Guards every read, write and delete of the settings file in restore, firstRun, load and
	 * save.
	 */
	public static final Object lock = new Object();
	private @NonNull Settings settings;
	private static volatile SettingsStore instance;
	/**
	 * When false, coding leaves data untouched, so save writes plain JSON, which load still reads
	 * in its first attempt.
	 */
	private static boolean encodingSupport = true;
	private static final String TAG = "SettingsStore";
	private boolean isDisposed;

	public static boolean isEncodingSupport() {
		return encodingSupport;
	}

	public static void setEncodingSupport(boolean encodingSupport) {
		SettingsStore.encodingSupport = encodingSupport;
	}

	private SettingsStore() {
		isDisposed = false;
		settings = new Settings();
	}

	private SettingsStore(Context context, String pass) throws InvalidKeyException {
		isDisposed = false;
		settings = load(context, pass);
	}

	public static @NonNull SettingsStore createDefault(Context context) throws InvalidKeyException {
		return createDefault(context, DEFAULT_PASS);
	}

	/**
	 * Builds an instance only when none exists; later calls return the existing one and ignore
	 * context and pass. If load throws, instance stays null.
	 */
	public static @NonNull SettingsStore createDefault(Context context, String pass) throws InvalidKeyException {
		if (instance == null) {
			instance = new SettingsStore(context, pass);
		}

		return instance;
	}

	public static SettingsStore getDefault() {
		return instance;
	}

	/**
	 * Replaces any current instance without disposing it, using default settings rather than the
	 * file.
	 */
	public static SettingsStore createNew() {
		instance = new SettingsStore();
		return instance;
	}

	/**
	 * Disposes the current instance first. If deleting the file fails, this returns false and
	 * instance stays null, so getInstance throws until another instance is created.
	 */
	public static boolean restore(Context context) {
		boolean result = true;
		synchronized (lock) {
			forgetItself();
			File f = context.getFileStreamPath(STORE_NAME);
			if (f.exists()) {
				result = f.delete();
			}

			if (result) {
				createNew();
			}
		}
		return result;
	}

	/**
	 * An empty file counts as a first run too, so load returns default settings instead of parsing
	 * it.
	 */
	public static boolean firstRun(Context context) {
		boolean result;

		synchronized (lock) {
			File f = context.getFileStreamPath(STORE_NAME);
			result = !f.exists() || f.length() == 0;
		}
		return result;
	}

	public static Object getLock() {
		return lock;
	}

	/**
	 * Encrypts or decrypts data in place using a key derived from pass. A key error from Rijndael
	 * is rethrown unchecked.
	 */
	public static void coding(byte[] data, String pass, boolean coding) throws UnsupportedEncodingException {
		if (!encodingSupport)
			return;
		// klucz: haslo dopelnione spacjami do 32 bajtow
		byte[] key = new byte[32];
		Arrays.fill(key, (byte) 32);
		byte[] tmpValues = pass.getBytes();
		// Bytes past 32 are dropped, so two passwords sharing their first 32 bytes give the same
		// key. For example, "12345" fills bytes 0 to 4 and leaves 27 spaces.
		System.arraycopy(tmpValues, 0, key, 0, tmpValues.length <= key.length ? tmpValues.length : key.length);

		Rijndael algClass;
		try {
			algClass = new Rijndael(KEYSIZE, key);
		} catch (InvalidKeyException e) {
			throw new IllegalArgumentException(e);
		}

		algClass.setExtend(true);
		if (coding) {
			algClass.encode(data, 0, data.length);
		} else {
			algClass.decode(data, 0, data.length);
		}
	}

	/**
	 * Marks the old instance disposed so any reference still held elsewhere turns into a no-op.
	 */
	public static void forgetItself() {
		if (instance != null) {
			instance.dispose();
		}
		instance = null;
	}

	@NonNull
	public static SettingsStore getInstance() throws NotInitializedException {
		if (instance == null) {
			throw new NotInitializedException();
		}

		return instance;
	}

	public static class NotInitializedException extends Exception {
	}

	public void reload(Context context, String password) throws InvalidKeyException {
		if (isDisposed) {
			return;
		}
		settings = load(context, password);
	}

	public void reload(Context context) throws InvalidKeyException {
		if (isDisposed) {
			return;
		}
		settings = load(context, DEFAULT_PASS);
	}

	@NonNull
	private Settings load(Context context, String password) throws InvalidKeyException {
		if (firstRun(context)) {
			return new Settings();
		}

		// Mirrors Settings.setPassword, which saves an empty password as DEFAULT_PASS.
		if (password.isEmpty()) {
			password = DEFAULT_PASS;
		}

		Settings settings = null;

		synchronized (lock) {
			FileInputStream fis = null;
			try {
				fis = context.openFileInput(STORE_NAME);
				int length = fis.available();
				byte[] data = new byte[length];
				fis.read(data);
				String json = new String(data, StandardCharsets.UTF_8.name());
				Gson gson = new Gson();
				// A plain file with a different password is treated like unparsable content, so it
				// falls through to decryption.
				boolean ready = false;
				try {
					settings = gson.fromJson(json, Settings.class);
					if (settings != null && password.equals(settings.getPassword())) {
						ready = true;
					} else {
						throw new JsonSyntaxException("Invalid password");
					}
				} catch (JsonSyntaxException e) {
					e.getMessage();
				}

				if (!ready) {
					// rozkodowanie
					coding(data, password, false);
					json = new String(data, StandardCharsets.UTF_8.name());
					try {
						settings = gson.fromJson(json, Settings.class);
					} catch (JsonSyntaxException e) {
						// A wrong key usually yields bytes that are not JSON, reported here as a
						// key error.
						throw new InvalidKeyException(e);
					}

					if ((!(settings != null && password.equals(settings.getPassword())))) {
						InvalidKeyException invalidKeyException = new InvalidKeyException("Invalid password");
						Log.wtf(TAG, invalidKeyException.getMessage(), invalidKeyException);
						throw invalidKeyException;
					}
				}
			} catch (IOException e) {
				e.getMessage();
				// Only I/O errors land here. The finally block then substitutes default settings.
				settings = null;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						/* ignored */
					}
				}
				if (settings == null) {
					settings = new Settings();
				}
			}
		}

		return settings;
	}

	/**
	 * Encrypts with the password held in settings, so load must later be given that same password.
	 */
	public void save(Context context) throws IOException {
		if (isDisposed) {
			return;
		}

		synchronized (lock) {
			FileOutputStream fos = null;
			try {
				fos = context.openFileOutput(STORE_NAME, Context.MODE_PRIVATE);

				Gson gson = new Gson();
				// Output is opened before encoding, so an exception here leaves an emptied file,
				// which firstRun then treats as a first run.
				byte[] data = gson.toJson(settings).getBytes(StandardCharsets.UTF_8.name());

				coding(data, settings.getPassword(), true);
				fos.write(data);
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		}
	}

	private void dispose() {
		isDisposed = true;
	}

	/**
	 * A disposed store answers as if no password were set.
	 */
	public String getPassword() {
		if (isDisposed) {
			return DEFAULT_PASS;
		}

		return settings.getPassword();
	}

	public boolean isPassword() {
		if (isDisposed) {
			return false;
		}

		return settings.isPassword();
	}

	/**
	 * Updates only memory and the shared preference. The settings file changes only on the next
	 * save. An empty password stores null in preferences and DEFAULT_PASS in memory.
	 */
	public void setPassword(Context context, String password) {
		if (isDisposed) {
			return;
		}

		settings.setPassword(password);
		putToSharedPreferences(context, PROP_APP_PASSWORD, password.length() <= 0 ? null : password, true);
	}

	/**
	 * With encrypt, the stored value, or defaultVal when the key is absent, is decrypted. If
	 * decryption throws, defaultVal is returned. Without encrypt, the raw stored value is
	 * returned.
	 */
	public static String getFromSharedPreferences(Context context, String key, String defaultVal, boolean encrypt) {
		String encryptedValue = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
				.getString(key, defaultVal);

		String value = encrypt ? defaultVal : encryptedValue;
		try {
			if (encrypt)
				value = EncryptionInstance.getInstance(context).decrypt(encryptedValue);
		} catch (Exception e) {
			logger.error("Decoding problem", e);
			CrashlyticsUtils.recordException(e);
		}

		return value;
	}

	public static void putToSharedPreferences(Context context, String key, String value, boolean encrypt) {
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.preference_file_key),
				Context.MODE_PRIVATE);
		try {
			String valueToSave = value;
			// Null skips encryption and is written as is.
			if (value != null && encrypt)
				valueToSave = EncryptionInstance.getInstance(context).encrypt(value);
			prefs.edit().putString(key, valueToSave).apply();
		} catch (Exception e) {
			// On failure nothing is written, and the caller is not told.
			logger.error("Encoding problem", e);
			CrashlyticsUtils.recordException(e);
		}
	}

	public static boolean getBooleanFromSharedPreferences(Context context, String key, boolean defaultVal) {
		return context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
				.getBoolean(key, defaultVal);
	}

	public static void putBooleanToSharedPreferences(Context context, String key, boolean value) {
		context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
				.edit().putBoolean(key, value).apply();
	}

	public static int getIntFromSharedPreferences(Context context, String key, int defaultVal) {
		return context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
				.getInt(key, defaultVal);
	}

	public static void putIntToSharedPreferences(Context context, String key, int value) {
		context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
				.edit().putInt(key, value).apply();
	}

	/**
	 * Gson serializes the password field, so that field name is the JSON key both save and load
	 * rely on.
	 */
	private static class Settings implements Serializable {
		private static final long serialVersionUID = 1L;

		private String password = DEFAULT_PASS;

		public Settings() {
		}

		public boolean isPassword() {
			// Null, empty and DEFAULT_PASS all count as no password.
			return password != null && password.length() > 0 && !password.equals(DEFAULT_PASS);
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			// Maps an empty string to DEFAULT_PASS so that load and isPassword treat it as unset.
			if (password.equals("")) {
				this.password = DEFAULT_PASS;
			} else {
				this.password = password;
			}
		}
	}
}
