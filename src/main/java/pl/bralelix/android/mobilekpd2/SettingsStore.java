/*
 * Keeps one process-wide Settings object, persisted with Gson as UTF-8 JSON in the app-private
 * file SettingStore. createDefault must run once before getDefault returns anything but null. The
 * constructor loads the file at that point, and save and restore later write the in-memory object
 * back.
 */
package pl.bralelix.android.mobilekpd2;

import android.content.Context;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingsStore {

	public static class Settings {
		public int getId() {
			return id;
		}

		int id = -1;

		private String password = "";
		private boolean saved = false;

		public String getPassword() {
			return password;
		}

		public void setSaved(boolean saved) {
			this.saved = saved;
		}

		/**
		 * A null password and an empty one both count as no password set.
		 */
		public boolean isPassword() {
			return password != null && password.length() > 0;
		}

		public boolean isSaved() {
			return saved;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}

	private static SettingsStore instance;

	private static final String STORE_NAME = "SettingStore";

	/**
	 * Only the first call's context is used; later calls return the existing instance unchanged.
	 */
	public static SettingsStore createDefault(Context c) {
		if (instance == null) {
			instance = new SettingsStore(c);
		}
		return instance;
	}

	public static SettingsStore getDefault() {
		return instance;
	}

	private Settings load(Context c) {
		FileInputStream in = null;
		Settings Settings;
		try {
			in = c.openFileInput(STORE_NAME);
			byte buffer[] = new byte[in.available()];
			in.read(buffer);
			String json = new String(buffer, "UTF-8");
			Logger.d("load json " + json.length());
			Settings = new Gson().fromJson(json, Settings.class);
			// Gson returns null for empty input, so an empty file also yields defaults.
			if (Settings == null) {
				Settings = new Settings();
			}
		} catch (Throwable e) {
			Settings = new Settings();
			Logger.d(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return Settings;
	}

	private Settings settings;

	private SettingsStore(Context c) {
		settings = load(c);
	}

	/**
	 * @return the settings
	 */
	public Settings getSettings() {
		return settings;
	}

	public void restore(Context c) throws IOException {
		settings = new Settings();
		save(c);
	}

	public void save(Context c) throws IOException {
		if (settings != null) {
			FileOutputStream outputStream = null;
			try {
				outputStream = c.openFileOutput(STORE_NAME, Context.MODE_PRIVATE);
				String json = new Gson().toJson(settings);
				Logger.d("json " + json.length());
				outputStream.write(json.getBytes("UTF-8"));
			} catch (Throwable e) {
				// Every failure is rethrown as an IOException carrying only the original message,
				// so the cause's type and stack are not kept.
				throw new IOException(e.getMessage());
			} finally {
				if (outputStream != null) {
					outputStream.close();
				}
			}
		}
	}
}
