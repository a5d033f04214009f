/*
 * Keeps a local SQLite cache of control-panel data: partitions, objects, zones, outputs,
 * expanders, timers, users, troubles, event texts, per-user output groups, CRC values, key/value
 * properties and an action history. Each method that runs SQL first takes a private mutex-based
 * lock and releases it in a finally block. Bulk setters run their delete-then-insert inside one
 * transaction. Readers map SELECT * columns by position onto model objects, so the column order in
 * onCreate and onUpgrade must match the indexes used by the getters. Property changes are reported
 * to registered listeners by key, and hash properties pass through a Rijndael cipher and Binary
 * BCD encoding before storage.
 */
package pl.bralelix.android.mobilekpd2.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import pl.bralelix.android.mobilekpd2.StandardCharsets;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils;
import pl.bralelix.encrypt.Rijndael;
import pl.bralelix.integra.command.CAEventText;
import pl.bralelix.integra.command.UsersPermissions;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.CrcField;
import pl.bralelix.integra.model.ExpanderModel;
import pl.bralelix.integra.model.OutputModel;
import pl.bralelix.integra.model.PartitionModel;
import pl.bralelix.integra.model.PartitionObjectModel;
import pl.bralelix.integra.model.TimerModel;
import pl.bralelix.integra.model.Trouble;
import pl.bralelix.integra.model.UserModel;
import pl.bralelix.integra.model.ZoneModel;
import pl.bralelix.integra.model.ZoneType;
import pl.bralelix.integra.util.Binary;

/**
 * Building an instance opens the database at once, so SQLiteOpenHelper runs onCreate or onUpgrade
 * before any getter or setter can be called.
 */
public class Dao extends SQLiteOpenHelper implements AutoCloseable, IDao {

	private static final String TAG = Dao.class.getName();

    /**
     * Name of the Properties row holding the schema version; onCreate inserts it and onUpgrade
     * overwrites it with the new version.
     */
    private static final String PROP_VERSION_DB = "version_db";
    /**
     * Key material for the cipher when no password is given; each public constructor passes this
     * value to the private one.
     */
    private static final String DEFAULT_PASSWORD = "ENCRYPTION_KEY_PLACEHOLDER_00000000";

    /**
     * Set by open(); getters check isOpen() before querying and return an empty or default result
     * when it is closed.
     */
    private SQLiteDatabase db;

	/**
	 * Schema version handed to SQLiteOpenHelper; raising it needs a matching oldVersion block in
	 * onUpgrade, and onCreate must already build the final schema.
	 */
	private static final int VERSION = 10;

    private static final String TROUBLES_TBL = "Troubles";
    private static final String USERS_TBL = "Users";
    private static final String USER_OUTPUTS_GROUPS_TBL = "UserOutputsGroups";

	/**
	 * mutex and locked together form a non-reentrant binary lock: lock() blocks while locked is
	 * true, and unlock() clears it and wakes the waiters. A thread that already holds the lock and
	 * calls another locking method of this class waits forever, which is why the private helpers
	 * such as insertOrReplaceUser and endTransactionAndUnlock do not lock.
	 */
	private final Object mutex = new Object();
	private boolean locked = false;

    /**
     * Cipher used only by setHashProperty and getHashProperty; it is keyed once in the constructor
     * and shared by all calls.
     */
    private Rijndael rijndael;
    /**
     * A copy-on-write set, so registering the same listener twice keeps one entry, and adding or
     * removing a listener while notifications iterate does not disturb the loop.
     */
    private Collection<Consumer<String>> propsListeners = new CopyOnWriteArraySet<>();

    /**
     * Private so that every instance goes through the password fallback; marked worker-thread
     * because open() may create or upgrade the schema on disk.
     */
    @WorkerThread
    private Dao(String name, String password) throws InvalidKeyException {
        super(IntegraApp.getContext(), name, null, VERSION);
        try {
            rijndael = new Rijndael(256);
        } catch (UnsupportedEncodingException e) {
            CrashlyticsUtils.recordException(e);
            Log.wtf(TAG, "Dao: " + e.getMessage(), e);
        }
        // A null password falls back to the default key material, so initialize() always receives
        // bytes.
        if (password == null) {
            password = DEFAULT_PASSWORD;
        }
        // getBytes() without a charset uses the platform default encoding, so the key bytes depend
        // on it.
        rijndael.initialize(password.getBytes());
        // Opening last means the schema is created or upgraded before the constructor returns.
        open();
    }

    public Dao(String name) throws InvalidKeyException {
        this(name, DEFAULT_PASSWORD);
	}

	/**
	 * The database file name is the panel id plus ".db", e.g. cpId 7 opens "7.db".
	 */
	public Dao(int cpId) throws InvalidKeyException {
		this(cpId + ".db");
	}

    /**
     * getWritableDatabase() calls onCreate for a new file, or onUpgrade when the stored version is
     * below VERSION; both take the lock through execute().
     */
    @WorkerThread
    private void open() {
		db = this.getWritableDatabase();
	}

	/**
	 * Synchronized on the instance rather than on mutex, so it does not wait for an operation that
	 * holds lock().
	 */
	@Override
	public synchronized void close() {
		// getClass() reports the runtime class, and Dao implements AutoCloseable, so this branch
		// delegates to SQLiteOpenHelper.close().
		if (AutoCloseable.class.isAssignableFrom(super.getClass())) {
            super.close();
        } else {
            if (db != null && db.isOpen()) {
                db.close();
                db = null;
            }
        }
	}

    /**
     * The upgrade blocks are cumulative: each one tests oldVersion <= n, so every step from the
     * old version onward runs in ascending order. For example, upgrading from 6 to 10 runs blocks
     * 6, 7, 8 and 9 and then the version update, all in one transaction through execute().
     */
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        final ArrayList<String> upgradeQueries = new ArrayList<>();

		// Uses IF NOT EXISTS, so it matches the Objects table that onCreate builds for new
		// installs.
		if (oldVersion <= 1) {
			//create table "Objects"
			upgradeQueries.add("CREATE TABLE IF NOT EXISTS Objects (number INTEGER PRIMARY KEY," + //1
                    "enabled BOOLEAN," + //2
                    "name TEXT)"); //3
		}

		// Rebuilds the table by copying its seven columns into a new table, dropping the old one
		// and renaming the copy, because SQLite cannot change an existing table's definition in
		// place.
		if (oldVersion <= 2) {
			//rebuild table UserOutputsGroups through a backup table
            final String uog_b = USER_OUTPUTS_GROUPS_TBL + "_backup";
            upgradeQueries.add("CREATE TABLE " + uog_b + " (" +
                    "id INTEGER PRIMARY KEY," + //1
                    "userNumber TEXT," + //2
                    "userSerial INTEGER," + //3
                    "number INTEGER," + //4
                    "name TEXT," + //5
                    "controlables TEXT," + //6
                    "outputs TEXT)"); //7
            // The column list names the seven columns explicitly, so the copy works only if the
            // old table still has every one of them.
            upgradeQueries.add("INSERT INTO " + uog_b + " SELECT id, userNumber, userSerial, number, name, controlables, outputs FROM " + USER_OUTPUTS_GROUPS_TBL);
            upgradeQueries.add("DROP TABLE " + USER_OUTPUTS_GROUPS_TBL);
            upgradeQueries.add("ALTER TABLE " + uog_b + " RENAME TO " + USER_OUTPUTS_GROUPS_TBL);
		}

		// Empties the event-text cache only; its schema stays the same.
		if (oldVersion <= 3) {
			//clear event texts
            upgradeQueries.add("DELETE FROM EventText");
		}

		// The columns are added in the same order as onCreate's Users table, so positions 3 to 12
		// line up with the indexes read in createUser.
		if (oldVersion <= 4) {
			// alter table Users - add new fields
			upgradeQueries.add("ALTER TABLE " + USERS_TBL + " ADD type INTEGER");
			upgradeQueries.add("ALTER TABLE " + USERS_TBL + " ADD serial INTEGER");
			upgradeQueries.add("ALTER TABLE " + USERS_TBL + " ADD permissions TEXT");
			upgradeQueries.add("ALTER TABLE " + USERS_TBL + " ADD partitions TEXT");
			upgradeQueries.add("ALTER TABLE " + USERS_TBL + " ADD object INTEGER");
			upgradeQueries.add("ALTER TABLE " + USERS_TBL + " ADD cardNumber TEXT");
			upgradeQueries.add("ALTER TABLE " + USERS_TBL + " ADD dallas TEXT");
			upgradeQueries.add("ALTER TABLE " + USERS_TBL + " ADD days INTEGER");
			upgradeQueries.add("ALTER TABLE " + USERS_TBL + " ADD schema INTEGER");
			upgradeQueries.add("ALTER TABLE " + USERS_TBL + " ADD doorLocks TEXT");
		}

		// IF NOT EXISTS matches the ActionHistory table created by onCreate.
		if (oldVersion <= 5) {
			// Add ActionHistory table
			upgradeQueries.add("CREATE TABLE IF NOT EXISTS ActionHistory (id INTEGER PRIMARY KEY," + //1
					"timestamp DATETIME," + //2
					"type INTEGER," + //3
					"action TEXT)");  //4
		}

		// Empties Timers and records 0 as the stored Timers CRC in the same transaction.
		if (oldVersion <= 6) {
			// reset Timers and Crc values
			upgradeQueries.add("DELETE FROM Timers");
            // REPLACE keyed on the CrcField ordinal inserts the row if it is missing or overwrites
            // it if it exists.
            upgradeQueries.add(String.format(Locale.US, "REPLACE INTO Crc VALUES (%d, %d)", CrcField.TIMERS.ordinal(), 0));
        }

		// Rows are deleted before the ALTERs, so no old row is left with NULL thermostat fields.
		// The four columns follow onCreate's order, which matches the indexes 5 to 8 used in
		// getAllOutputs.
		if (oldVersion <= 7) {
			// add output working time and thermostat fields
			upgradeQueries.add("DELETE FROM Outputs");
			upgradeQueries.add("ALTER TABLE Outputs ADD workingTimeMs INTEGER");
            upgradeQueries.add("ALTER TABLE Outputs ADD thermostatZones TEXT");
            upgradeQueries.add("ALTER TABLE Outputs ADD thermostatForcingOutput INTEGER");
            upgradeQueries.add("ALTER TABLE Outputs ADD thermostatTimers TEXT");
            upgradeQueries.add(String.format(Locale.US, "REPLACE INTO Crc VALUES (%d, %d)", CrcField.OUTPUTS.ordinal(), 0));
		}

		// When upgrading from 7 or lower this repeats the step-7 reset; it is harmless because
		// both leave Outputs empty and its CRC at 0.
		if (oldVersion <= 8) {
			// reset Outputs and their Crc value
			upgradeQueries.add("DELETE FROM Outputs");
            upgradeQueries.add(String.format(Locale.US, "REPLACE INTO Crc VALUES (%d, %d)", CrcField.OUTPUTS.ordinal(), 0));
		}

		// Same reset pattern as above, applied to Expanders and their CRC.
		if (oldVersion <= 9) {
			// reset Expanders and their Crc value
            upgradeQueries.add("DELETE FROM Expanders");
            upgradeQueries.add(String.format(Locale.US, "REPLACE INTO Crc VALUES (%d, %d)", CrcField.EXPANDERS.ordinal(), 0));
		}

        // Always added last, so the stored version changes only together with the schema steps in
        // the same transaction.
        upgradeQueries.add(String.format(Locale.US, "UPDATE Properties SET value='%d' WHERE name='%s'", newVersion, PROP_VERSION_DB));
		// An interruption while waiting for the lock is recorded and ignored, so none of the
		// queued statements run in that case.
		try {
			execute(db, upgradeQueries);
		} catch (InterruptedException e) {
			CrashlyticsUtils.recordException(e);
			e.getMessage();
		}
	}

    /**
     * Builds the final schema directly, so a new install never runs the onUpgrade steps. Each
     * table's column order here fixes the positional indexes used by the matching getter.
     */
    @Override
	public void onCreate(SQLiteDatabase db) {
        final ArrayList<String> createQueries = new ArrayList<>();

		//create table "Settings"
		createQueries.add("CREATE TABLE IF NOT EXISTS Settings (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," + //1
				"name TEXT," + //2
				"value TEXT)"); //3

		//create table "Properties"
		createQueries.add("CREATE TABLE IF NOT EXISTS Properties (" +
                "name TEXT PRIMARY KEY," + //1
				"value TEXT)"); //2

        // Seeds the version property with the current VERSION; onUpgrade later changes this row
        // with UPDATE, not INSERT.
        createQueries.add(String.format(Locale.US, "INSERT INTO Properties VALUES('%s', '%d')", PROP_VERSION_DB, VERSION));

		// create table "Crc"
		createQueries.add("CREATE TABLE IF NOT EXISTS Crc (" +
				"type INTEGER PRIMARY KEY," + //1
				"value INTEGER)"); //2

		//create table "Partitions"
		createQueries.add("CREATE TABLE IF NOT EXISTS Partitions (" +
				"number INTEGER PRIMARY KEY," + //1
				"enabled BOOLEAN," + //2
				"type INTEGER," + //3
				"name TEXT," + //4
				"favorite BOOLEAN" + //5
				")");

		//create table "Objects"
		createQueries.add("CREATE TABLE IF NOT EXISTS Objects (number INTEGER PRIMARY KEY," + //1
                "enabled BOOLEAN," + //2
                "name TEXT)"); //3

		//create table "Zones"
		createQueries.add("CREATE TABLE IF NOT EXISTS Zones (" +
				"number INTEGER PRIMARY KEY," + //1
				"enabled BOOLEAN," + //2
				"type INTEGER," + //3
				"partition INTEGER," + //4
				"name TEXT," + //5
				"favorite BOOLEAN" + //6
				")");

		//create table "Outputs"
		createQueries.add("CREATE TABLE IF NOT EXISTS Outputs (" +
				"number INTEGER PRIMARY KEY," + //1
				"enabled BOOLEAN," + //2
				"type INTEGER," + //3
				"name TEXT," + //4
				"favorite BOOLEAN," + //5
                "workingTimeMs INTEGER," + //6
                "thermostatZones TEXT," + //7
                "thermostatForcingOutput INTEGER," + //8
                "thermostatTimers TEXT" + //9
				")");

		//create table "Expanders"
		createQueries.add("CREATE TABLE IF NOT EXISTS Expanders (" +
				"number INTEGER PRIMARY KEY," + //1
				"enabled BOOLEAN," + //2
				"type INTEGER," + //3
				"name TEXT)"); //4

		//create table "Timers"
		createQueries.add("CREATE TABLE IF NOT EXISTS Timers (number INTEGER PRIMARY KEY," + //1
                "enabled BOOLEAN," + //2
                "name TEXT)"); //3

		//create table "Users"
		createQueries.add("CREATE TABLE IF NOT EXISTS " + USERS_TBL + " (" +
				"number INTEGER PRIMARY KEY," + //1
				"enabled BOOLEAN," + //2
				"name TEXT," + //3
				"type INTEGER," + //4
				"serial INTEGER," + //5
				"permissions TEXT," + //6
				"partitions TEXT," + //7
				"object INTEGER," + //8
				"cardNumber TEXT," + //9
				"dallas TEXT," + //10
				"days INTEGER," + //11
				"schema INTEGER," + //12
				"doorLocks TEXT" + //13
				")");

		//create table "Troubles"
		createQueries.add("CREATE TABLE IF NOT EXISTS " + TROUBLES_TBL + " (" +
				"idx INTEGER PRIMARY KEY," + //1
				"text TEXT," + //2
				"desc TEXT," + //3
				"memory BOOLEAN)"); //4

		//create table "EventText"
		createQueries.add("CREATE TABLE IF NOT EXISTS EventText (pk INTEGER PRIMARY KEY," + //1
                "key INTEGER," + //2
				"shortType INTEGER," + //3
				"longType INTEGER," + //4
                "longText BOOLEAN," + //5
                "text TEXT)"); //6

		// create table "ActionHistory"
		createQueries.add("CREATE TABLE IF NOT EXISTS ActionHistory (" +
				"id INTEGER PRIMARY KEY," + //1
				"timestamp DATETIME," + //2
				"type INTEGER," + //3
				"action TEXT)");  //4

		//create table "UserOutputsGroups"
		createQueries.add("CREATE TABLE IF NOT EXISTS " + USER_OUTPUTS_GROUPS_TBL + " (" +
				"id INTEGER PRIMARY KEY," + //1
				"userNumber TEXT," + //2
				"userSerial INTEGER," + //3
				"number INTEGER," + //4
				"name TEXT," + //5
				"controlables TEXT," + //6
				"outputs TEXT)"); //7
		// An interruption while waiting for the lock is recorded, and no table is created in that
		// case.
		try {
			execute(db, createQueries);
		} catch (InterruptedException e) {
			CrashlyticsUtils.recordException(e);
			e.getMessage();
		}
	}

    /**
     * Runs every statement in one transaction while holding the lock. If any statement throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
     */
    private void execute(SQLiteDatabase db, List<String> queries) throws InterruptedException {
        // The lock is taken before the transaction opens and released only after it ends, so other
        // Dao calls never see a half-applied schema.
        lock();
        db.beginTransaction();
        try {
            queries.stream().forEach(db::execSQL);
            db.setTransactionSuccessful();
        } finally {
            // The nested finally releases the lock even when endTransaction itself throws.
            try {
                db.endTransaction();
            } finally {
                unlock();
            }
        }

    }

    /**
     * Blocks until no other caller holds the lock, then claims it; the wait can be interrupted,
     * which is why every locking method declares InterruptedException.
     */
    private void lock() throws InterruptedException {
        synchronized (mutex) {
            // Rechecked in a loop because notifyAll wakes every waiter and only one of them may
            // claim the lock; the others go back to waiting.
            while (locked) {
                mutex.wait();
            }
            locked = true;
        }
    }

    /**
     * notifyAll rather than notify, so that at least one waiting thread gets to recheck locked.
     */
    private void unlock() {
        synchronized (mutex) {
            locked = false;
            mutex.notifyAll();
        }
    }

    /**
	 * Pobiera dane CRC dla podanego zapytania
	 * @return lista z crc
	 */
	@Override
	public ArrayList<CrcEntity> getAllCrc(String query) throws InterruptedException {
		// Runs any Crc query and turns each row into a CrcEntity; a closed database or an empty
		// result gives an empty list, never null.
		ArrayList<CrcEntity> result = new ArrayList<CrcEntity>();
		Cursor cursor = null;
        lock();
        try {
            if (db.isOpen()) {
                cursor = db.rawQuery(query, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Crc columns are read by position: 0 is the CrcField ordinal and 1 is the
                    // stored value.
                    int type = cursor.getInt(0); // " CrcField "
                    int value = cursor.getInt(1); // " CRC value "

                    CrcEntity crc = new CrcEntity(type, value);
                    result.add(crc);
                } while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed before unlock, so no open cursor is left after the lock is
            // released.
            if (cursor != null) {
                cursor.close();
            }
            unlock();
        }

		return result;
	}

	/**
	 * Pobiera dane CRC
	 * @return crc jesli zostany znaleziona, w przeciwnym razie null
	 */
	@Override
	public CrcEntity getCrc(CrcField crcField) throws InterruptedException {
		// Returns only the first matching row; because type is the primary key there is at most
		// one, and null means no CRC was stored for that field.
		ArrayList<CrcEntity> crcs = getCrc(new CrcField[]{crcField});
		return crcs.isEmpty() ? null : crcs.get(0);
	}

	/**
	 * Pobiera wszystkie dane CRC w kolejnosci zgodnej z wartoscia enum'a
	 * @return lista z crc
	 */
	@Override
	public ArrayList<CrcEntity> getAllCrc() throws InterruptedException {
		String query = "SELECT * FROM Crc";
		return getAllCrc(query);
	}

	/**
	 * Pobiera dane CRC po podanym fieldzie
	 * @param crcFields jakie crc pobrac
	 * @return lista z crc
	 */
	@Override
	public ArrayList<CrcEntity> getCrc(CrcField[] crcFields) throws InterruptedException {
		// Turns the fields into their ordinals, e.g. {CrcField.OUTPUTS, CrcField.TIMERS} becomes
		// "... WHERE type IN (a,b)" with those two ordinals, and delegates to getAllCrc(query) for
		// the locking and row mapping.
		StringBuilder sb = new StringBuilder(128);
		sb.append("SELECT * FROM Crc WHERE type IN (");
		for (int crcFieldIdx = 0, crcFieldsLength = crcFields.length; crcFieldIdx < crcFieldsLength; ++crcFieldIdx) {
			CrcField crcField = crcFields[crcFieldIdx];
			if(crcFieldIdx != 0) {
				sb.append(",");
			}
			sb.append(crcField.ordinal());
		}
		sb.append(")");

		return getAllCrc(sb.toString());
	}

	/**
	 * Dodaje / modyfikuje date CRC
	 * @param crcField typ
	 * @param crc value
	 */
	@Override
	public void setCrc(CrcField crcField, int crc) throws InterruptedException {
		// Wraps the field and value in a CrcEntity and uses the entity overload.
		setCrc(new CrcEntity(crcField, crc));
	}

	/**
	 * Dodaje / modyfikuje date CRC
	 */
	@Override
	public void setCrc(CrcEntity crcEntity) throws InterruptedException {
        lock();
        try {
            // REPLACE keyed on the type ordinal gives one row per CrcField: a second call with the
            // same field overwrites the value.
            String query = String.format(Locale.US, "REPLACE INTO Crc VALUES (%d, %d)", crcEntity.type.ordinal(), crcEntity.value);
            db.execSQL(query);
        } finally {
            unlock();
        }
	}

	/**
	 * Dumps cached partitions, zones, outputs, users, expanders and event texts
	 */
	public ArrayList<String> dumpCache() throws InterruptedException {
		// Produces a readable list with a header line before each section; each getAllX call takes
		// and releases the lock itself before the EventText part locks again.
		ArrayList<String> result = new ArrayList<String>();

		result.add("----Partitions----");
		for (PartitionModel partitionModel : getAllPartitions()) {
			result.add(partitionModel.toString());
		}
		result.add("----Zones----");
		for (ZoneModel zoneModel : getAllZones()) {
			result.add(zoneModel.toString());
		}
		result.add("----Outputs----");
		for (OutputModel outputModel : getAllOutputs()) {
			result.add(outputModel.toString());
		}
		result.add("----Users----");
		for (UserModel userModel : getAllUsers()) {
			result.add(userModel.toString());
		}
		result.add("----Expanders----");
		for (ExpanderModel expanderModel : getAllExpanders()) {
			result.add(expanderModel.toString());
		}
		result.add("----Events----");
		Cursor cursor = null;
        // The lock is taken only here, after the getAllX calls have returned, because taking it
        // earlier would block those calls on the non-reentrant lock.
        lock();
        try {
            if (db.isOpen()) {
                cursor = db.rawQuery("SELECT * FROM EventText", null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int pk = cursor.getInt(0);
                    int key = cursor.getInt(1);
                    int shortType = cursor.getInt(2);
                    int longType = cursor.getInt(3);
                    // Column 4 holds the longText flag, which setEventText writes as the text
                    // "true" or "false", so it is read as a string.
                    String longText = cursor.getString(4);
                    String text = cursor.getString(5);
                    if (text.equals("null")) {
                        text = null;
                    }

                    // Fields are printed in column order, e.g. "12, 5, 1, 2, true, Alarm".
                    String line = String.format(Locale.US, "%d, %d, %d, %d, %s, %s", pk, key, shortType, longType, longText, text);
                    result.add(line);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            unlock();
        }

		return result;
	}

	@Override
	public void clearCache() throws InterruptedException {
		// The eight DELETEs run without a transaction, so each one takes effect on its own.
		// Properties are emptied as well, which also removes the version_db row.
		lock();
		try {
			db.execSQL("DELETE FROM Crc");
			db.execSQL("DELETE FROM Partitions");
			db.execSQL("DELETE FROM Zones");
			db.execSQL("DELETE FROM Outputs");
			db.execSQL("DELETE FROM Expanders");
			db.execSQL("DELETE FROM Users");
			db.execSQL("DELETE FROM Troubles");
			db.execSQL("DELETE FROM Properties");
		} finally {
			unlock();
		}
		// Called after unlock because clearEventText takes the lock itself, and the lock is not
		// reentrant.
		clearEventText();
	}

    @Nullable
    @Override
    public String getProperty(@NonNull String key, @Nullable String defaultValue) throws InterruptedException {
        // The key is quote-escaped before being embedded in the query string.
        String query = String.format("SELECT value FROM Properties WHERE name='%s'", validateSqlText(key));
        Cursor cursor = null;
        lock();
        try {
            if (db.isOpen()) {
                cursor = db.rawQuery(query, null);
            }
            // Returns the first column of the matching row; because name is the primary key there
            // is at most one. A missing row or a closed database returns defaultValue.
            if (cursor != null && cursor.moveToFirst()) {
                String valueS = cursor.getString(0);
                return valueS;
            } else {
                return defaultValue;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            unlock();
        }
    }

    @Nullable
    @Override
    public Integer getIntProperty(String key, Integer defaultValue) throws InterruptedException {
        // Reads the raw string and parses it: "12" gives 12, while a missing key or text such as
        // "abc" gives defaultValue.
        String val = getProperty(key, null);
        if (val == null) {
            return defaultValue;
        } else {
            try {
                return Integer.parseInt(val);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    @Override
    public void setProperty(String key, String value) throws InterruptedException {
        lock();
        try {
            // REPLACE on the name primary key means that setting an existing key overwrites its
            // value instead of adding a row.
            String query = String.format("REPLACE INTO Properties VALUES ('%s', '%s')", validateSqlText(key), validateSqlText(value));
            db.execSQL(query);

            // Listeners run on the calling thread while the lock is still held, so a listener that
            // calls back into a locking method of this class on the same thread would wait
            // forever.
            propsListeners.stream().forEach(stringConsumer -> stringConsumer.accept(key));
        } finally {
            unlock();
        }
    }

    @Override
    public void removeProperty(String key) throws InterruptedException {
        lock();
        try {
            String query = String.format("DELETE FROM Properties WHERE name='%s'", validateSqlText(key));
            db.execSQL(query);
            // Listeners hear about removals with the same key callback as writes, so they must
            // read the property again to tell the two apart.
            propsListeners.stream().forEach(stringConsumer -> stringConsumer.accept(key));
        } finally {
            unlock();
        }
    }

    /**
     * Stores the value encrypted with Rijndael and BCD-encoded.
     */
    @Override
    public void setHashProperty(String key, String value) throws InterruptedException, UnsupportedEncodingException {
        // Takes the UTF-8 bytes of the value, encrypts them in place, then stores their BCD text
        // form through setProperty, which also notifies listeners.
        byte[] bytes = (value).getBytes(StandardCharsets.UTF_8.name());
        rijndael.encode(bytes, 0, bytes.length);

        setProperty(key, Binary.getBCD(bytes));
    }

    /**
     * The reverse of setHashProperty: the stored text is turned back into bytes, decrypted in
     * place and decoded as UTF-8.
     */
    @Nullable
    @Override
    public String getHashProperty(@NonNull String key, @Nullable String defaultValue) throws InterruptedException, UnsupportedEncodingException {
        String value = getProperty(key, defaultValue);
        // When nothing is stored, getProperty returns defaultValue, and this check hands it back
        // unchanged instead of trying to decrypt it.
        if ((value != null) && !TextUtils.equals(value, defaultValue)) {
            // Only even-length text is treated as encoded; an odd-length stored value is returned
            // as it is.
            if ((value.length() % 2) == 0) {
                byte[] bytes = Binary.fromBCD(value);
                rijndael.decode(bytes, 0, bytes.length);
                value = new String(bytes, StandardCharsets.UTF_8.name());
            }
        }

        return value;
    }

    @Override
    public void setIntProperty(String key, Integer value) throws InterruptedException {
        // Stored as decimal text, so getIntProperty can parse it back; a null value throws because
        // toString needs an int.
        setProperty(key, Integer.toString(value));
    }

    /**
     * The Objects table has three columns: number, enabled and name.
     */
    @Override
    public ArrayList<PartitionObjectModel> getAllObjects() throws InterruptedException {
        ArrayList<PartitionObjectModel> result = new ArrayList<>();
        Cursor cursor = null;
        lock();
        try {
            if(db.isOpen()) {
                cursor = db.rawQuery("SELECT * FROM Objects", null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PartitionObjectModel partitionObject = new PartitionObjectModel(cursor.getInt(0));
                    // Booleans are stored as the text "true" or "false" by the setters' '%s'
                    // format, so parseBoolean restores them; any other text reads as false.
                    partitionObject.setEnabled(Boolean.parseBoolean(cursor.getString(1)));
                    partitionObject.setName(cursor.getString(2));
                    result.add(partitionObject);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            unlock();
        }

        return result;
    }

	/**
	 * Column 4 (favorite) is not read; the setter always writes 0 there.
	 */
	@Override
	public ArrayList<PartitionModel> getAllPartitions() throws InterruptedException {
		ArrayList<PartitionModel> result = new ArrayList<PartitionModel>();
		Cursor cursor = null;
        lock();
        try {
			if(db.isOpen()) {
				cursor = db.rawQuery("SELECT * FROM Partitions", null);
			}
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PartitionModel partition = new PartitionModel(cursor.getInt(0));
                    partition.setEnabled(Boolean.parseBoolean(cursor.getString(1)));
                    partition.setType(cursor.getInt(2));
                    partition.setName(cursor.getString(3));
                    result.add(partition);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            unlock();
        }

		return result;
	}

	/**
	 * Replaces the whole Partitions table in one transaction: all old rows are deleted, then one
	 * row is inserted per model.
	 */
	@Override
	public void setAllPartitions(Collection<PartitionModel> sysObjectModels) throws InterruptedException {
        lock();
        try {
            // beginTransaction sits inside the try so that endTransactionAndUnlock in the finally
            // still releases the lock if opening the transaction throws.
            db.beginTransaction();
            // If any insert fails, setTransactionSuccessful is skipped and endTransaction also
            // rolls back this delete, so the previous rows survive.
            db.execSQL("DELETE FROM Partitions"); // usuwa poprzedni zbiór danych
            for (PartitionModel sysObjectModel : sysObjectModels) {
                final String name = validateSqlText(sysObjectModel.getName());
                // isEnabled() goes through %s and is stored as "true" or "false". The trailing 0
                // fills the favorite column, so any favorite flag is reset on every bulk write.
                String query = String.format(Locale.US, "INSERT INTO Partitions " +
                                "VALUES (%d, '%s', %d, '%s', 0)",
                        sysObjectModel.getNumber(),
                        sysObjectModel.isEnabled(),
                        sysObjectModel.getType(),
                        name);
                db.execSQL(query);
            }
            db.setTransactionSuccessful();
        } finally {
            endTransactionAndUnlock();
        }
	}

    /**
     * Writes PartitionModel items into the Objects table (number, enabled, name), replacing its
     * contents in one transaction, as setAllPartitions does.
     */
    @Override
    public void setAllObject(Collection<PartitionModel> partitionObjects) throws InterruptedException {
        lock();
        try {
            db.beginTransaction();
            db.execSQL("DELETE FROM Objects"); // usuwa poprzedni zbiór danych
            for (PartitionModel partitionObject : partitionObjects) {
                String query = String.format(Locale.US, "INSERT INTO Objects " +
                                "VALUES (%d, '%s', '%s')",
                        partitionObject.getNumber(),
                        partitionObject.isEnabled(),
                        validateSqlText(partitionObject.getName()));
                db.execSQL(query);
            }
            db.setTransactionSuccessful();
        } finally {
            endTransactionAndUnlock();
        }
    }

    /**
     * The rows go into a TreeSet, so the result's order and duplicate handling follow Trouble's
     * ordering, not the table order.
     */
    @Override
    public TreeSet<Trouble> getAllTroubles() throws InterruptedException {

        TreeSet<Trouble> result = new TreeSet<Trouble>();

        Cursor cursor = null;
        lock();
        try {
            if (db.isOpen()) {
                cursor = db.rawQuery("SELECT * FROM " + TROUBLES_TBL, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Trouble trouble = new Trouble();
                    trouble.setIndex(cursor.getInt(0));
                    trouble.setText(cursor.getString(1));
                    // Column 2 (desc) is skipped; memory is read from column 3.
                    trouble.setMemory(Boolean.parseBoolean(cursor.getString(3)));
                    result.add(trouble);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            unlock();
        }

        return result;
    }

    /**
     * Replaces all troubles in one transaction, as the other bulk setters do.
     */
    @Override
    public void setAllTroubles(TreeSet<Trouble> troubles) throws InterruptedException {

        lock();
        try {
            db.beginTransaction();
            db.execSQL("DELETE FROM " + TROUBLES_TBL); // usuwa poprzedni zbiór danych
            for (Trouble trouble : troubles) {
                int idx = trouble.getIndex();
                String text = validateSqlText(trouble.getText());
                // The desc column is always written as an empty string.
                String desc = "";
                boolean memory = trouble.isMemory();
                // Four columns: index, escaped text, empty desc and memory as "true" or "false".
                String query = String.format(Locale.US, "INSERT INTO " + TROUBLES_TBL + " " +
                        "VALUES (%d, '%s', '%s', '%s')", idx, text, desc, memory);
                db.execSQL(query);
            }
            db.setTransactionSuccessful();
        } finally {
            endTransactionAndUnlock();
        }
    }

	/**
	 * Column 5 (favorite) is not read.
	 */
	@Override
	public ArrayList<ZoneModel> getAllZones() throws InterruptedException {

		ArrayList<ZoneModel> result = new ArrayList<ZoneModel>();

		Cursor cursor = null;
        lock();
        try {
			if(db.isOpen()) {
				cursor = db.rawQuery("SELECT * FROM Zones", null);
			}
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ZoneModel zone = new ZoneModel(cursor.getInt(0));
                    zone.setEnabled(Boolean.parseBoolean(cursor.getString(1)));
                    // The stored integer is the one written by getZoneType().getValue() in
                    // setAllZones, and ZoneType.valueOf maps it back.
                    zone.setZoneType(ZoneType.valueOf(cursor.getInt(2)));
                    zone.setPartition(cursor.getInt(3));
                    zone.setName(cursor.getString(4));
                    result.add(zone);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            unlock();
        }

		return result;
	}

	/**
	 * Replaces the whole Zones table in one transaction.
	 */
	@Override
	public void setAllZones(Collection<ZoneModel> sysObjectModelList) throws InterruptedException {
        lock();
        try {
            db.beginTransaction();
            db.execSQL("DELETE FROM Zones"); // usuwa poprzedni zbiór danych
            for (ZoneModel sysObject : sysObjectModelList) {
                final String name = validateSqlText(sysObject.getName());

				// The partition number goes through %s into a quoted literal, and SQLite's INTEGER
				// affinity stores it as a number. The trailing 0 resets favorite.
				String query = String.format(Locale.US, "INSERT INTO Zones " +
                                "VALUES (%d, '%s', %d, '%s', '%s', 0)",
                        sysObject.getNumber(),
                        sysObject.isEnabled(),
                        sysObject.getZoneType().getValue(),
                        sysObject.getPartition(),
                        name);
                db.execSQL(query);
            }
            db.setTransactionSuccessful();
        } finally {
            endTransactionAndUnlock();
        }
    }

	/**
	 * Zwraca bezpieczny sql tekst - takim ktory mozesz bezpiecznie przekazac w zapytaniu SQL.
	 * @param text do sanityzowania
	 * @return sql bezpieczny text, lub w przypadku null'a zwraca to samo
	 */
	private String validateSqlText(String text) {
		if (text == null) {
			return text;
		}
		// Doubles every single quote and removes NUL characters so the text can sit inside a
		// quoted SQL literal, e.g. Door's becomes Door''s.
		return text.replace("'", "''").replace("\0", "");
	}

	/**
	 * Column 4 (favorite) is skipped; columns 5 to 8 are the fields added in upgrade step 7.
	 */
	@Override
	public ArrayList<OutputModel> getAllOutputs() throws InterruptedException {
		ArrayList<OutputModel> result = new ArrayList<OutputModel>();
		Cursor cursor = null;
        lock();
        try {
			if(db.isOpen()) {
				cursor = db.rawQuery("SELECT * FROM Outputs", null);
			}
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OutputModel object = new OutputModel(cursor.getInt(0));
                    object.setEnabled(Boolean.parseBoolean(cursor.getString(1)));
                    object.setType(cursor.getInt(2));
                    object.setName(cursor.getString(3));
                    object.setWorkingTimeMs(cursor.getInt(5));
                    // Thermostat zones and timers are stored as BCD text and converted back to
                    // byte arrays here.
                    object.setThermostatZones(Binary.fromBCD(cursor.getString(6)));
                    object.setThermostatForcingOutput(cursor.getInt(7));
                    object.setThermostatTimers(Binary.fromBCD(cursor.getString(8)));
                    result.add(object);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            unlock();
        }

		return result;
	}

	/**
	 * Nine values per row in onCreate's column order; the 0 in position 5 resets favorite, and the
	 * two byte arrays are written in BCD text form.
	 */
	@Override
	public void setAllOutputs(Collection<OutputModel> sysObjectModels) throws InterruptedException {
		lock();
		try {
            db.beginTransaction();
            db.execSQL("DELETE FROM Outputs"); // usuwa poprzedni zbiór danych
            for (OutputModel sysObjectModel : sysObjectModels) {
				final String name = validateSqlText(sysObjectModel.getName());
				String query = String.format(Locale.US, "INSERT INTO Outputs " +
								"VALUES (%d, '%s', %d, '%s', 0, %d, '%s', %d, '%s')",
						sysObjectModel.getNumber(),
						sysObjectModel.isEnabled(),
						sysObjectModel.getType(),
						name,
                        sysObjectModel.getWorkingTimeMs(),
                        Binary.getBCD(sysObjectModel.getThermostatZones()),
                        sysObjectModel.getThermostatForcingOutput(),
                        Binary.getBCD(sysObjectModel.getThermostatTimers()));
                db.execSQL(query);
            }
            db.setTransactionSuccessful();
        } finally {
            endTransactionAndUnlock();
        }
	}

	/**
	 * Same positional mapping as the other simple tables: number, enabled, type, name.
	 */
	@Override
	public ArrayList<ExpanderModel> getAllExpanders() throws InterruptedException {
        ArrayList<ExpanderModel> result = new ArrayList<ExpanderModel>();
		Cursor cursor = null;
        lock();
        try {
			if(db.isOpen()) {
				cursor = db.rawQuery("SELECT * FROM Expanders", null);
			}
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ExpanderModel object = new ExpanderModel(cursor.getInt(0));
                    object.setEnabled(Boolean.parseBoolean(cursor.getString(1)));
                    object.setType(cursor.getInt(2));
                    object.setName(cursor.getString(3));
                    result.add(object);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            unlock();
        }

		return result;

	}

	/**
	 * Replaces all expanders in one transaction.
	 */
	@Override
	public void setAllExpanders(Collection<ExpanderModel> sysObjectModels) throws InterruptedException {
		lock();
		try {
            db.beginTransaction();
            db.execSQL("DELETE FROM Expanders");
            for (ExpanderModel sysObjectModel : sysObjectModels) {
                final String name = validateSqlText(sysObjectModel.getName());
                String query = String.format(Locale.US, "INSERT INTO Expanders " +
                                "VALUES (%d, '%s', %d, '%s')",
                        sysObjectModel.getNumber(),
                        sysObjectModel.isEnabled(),
                        sysObjectModel.getType(),
                        name);
                db.execSQL(query);
            }
            db.setTransactionSuccessful();
        } finally {
            endTransactionAndUnlock();
        }
	}

	/**
	 * Timers have only number, enabled and name.
	 */
	@Override
	public ArrayList<TimerModel> getAllTimers() throws InterruptedException {
		ArrayList<TimerModel> result = new ArrayList<TimerModel>();
		Cursor cursor = null;
		lock();
		try {
			if (db.isOpen()) {
				cursor = db.rawQuery("SELECT * FROM Timers", null);
			}

			if (cursor != null && cursor.moveToFirst()) {
				do {
					TimerModel timer = new TimerModel(cursor.getInt(0));
					timer.setEnabled(Boolean.parseBoolean(cursor.getString(1)));
					timer.setName(cursor.getString(2));
					result.add(timer);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			unlock();
		}

		return result;
	}

	/**
	 * Replaces all timers in one transaction.
	 */
	@Override
	public void setAllTimers(Collection<TimerModel> sysObjectModels) throws InterruptedException {
        lock();
        try {
            db.beginTransaction();
            db.execSQL("DELETE FROM Timers");
            for (TimerModel sysObjectModel : sysObjectModels) {
                String name = validateSqlText(sysObjectModel.getName());
                String query = String.format(Locale.US, "INSERT INTO Timers " +
                                "VALUES (%d, '%s', '%s')",
                        sysObjectModel.getNumber(),
                        sysObjectModel.isEnabled(),
                        name);
                db.execSQL(query);
            }
            db.setTransactionSuccessful();
        } finally {
            endTransactionAndUnlock();
        }
	}

	/**
	 * Shared finally step for the bulk setters: it commits or rolls back depending on whether
	 * setTransactionSuccessful was reached, and releases the lock even if endTransaction throws.
	 */
	private void endTransactionAndUnlock() {
		try {
			db.endTransaction();
		} finally {
            unlock();
        }
	}

	/**
	 * Each row is built by createUser, which uses the same column positions as onCreate's Users
	 * table.
	 */
	@Override
	public ArrayList<UserModel> getAllUsers() throws InterruptedException {
		ArrayList<UserModel> result = new ArrayList<UserModel>();
		Cursor cursor = null;
        lock();
        try {
			if(db.isOpen()) {
				cursor = db.rawQuery("SELECT * FROM " + USERS_TBL, null);
			}
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(createUser(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            unlock();
        }
		MessageFormat.format("getAllUsers(): {0}", result.stream().map(UserModel::toString).collect(Collectors.joining("\n")));
		return result;
	}

	/**
	 * insertOrReplaceUser does not lock, so it can run here while this method holds the lock;
	 * calling setUser instead would block on the non-reentrant lock.
	 */
	@Override
	public void setAllUsers(Collection<UserModel> userModels) throws InterruptedException {
        lock();
        try {
            db.beginTransaction();
			db.execSQL("DELETE FROM " + USERS_TBL);
			userModels.stream().forEach(this::insertOrReplaceUser);
            db.setTransactionSuccessful();
        } finally {
            endTransactionAndUnlock();
        }
	}

	/**
	 * Returns null when no row has that number or the database is closed.
	 */
	@Override
	public UserModel getUser(int number) throws InterruptedException {
		Cursor cursor = null;
        UserModel userModel = null;
        lock();
        try {
			if (db.isOpen()) {
				// The number is compared as a quoted literal; SQLite's INTEGER affinity on the
				// number column converts it before the comparison.
				cursor = db.rawQuery(String.format(Locale.US, "SELECT * FROM " + USERS_TBL + " WHERE number = '%d'", number), null);
			}
			if (cursor != null && cursor.moveToFirst()) {
				userModel = createUser(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            unlock();
        }
		MessageFormat.format("getUser({0}): {1}", number, userModel);
		return userModel;
	}

	/**
	 * Reads a Users row by position: 0 number, 1 enabled, 2 name, 3 type, 4 serial, 5 permissions,
	 * 6 partitions, 7 object, 8 card number, 9 dallas, 10 days, 11 schema, 12 door locks.
	 */
	private UserModel createUser(final Cursor cursor) {
		UserModel user = new UserModel(cursor.getInt(0), cursor.getString(2), cursor.getInt(4));
		user.setEnabled(Boolean.parseBoolean(cursor.getString(1)));
		// The type column holds the value that insertOrReplaceUser wrote from getType().ordinal().
		user.setType(UserModel.Type.valueOf(cursor.getInt(3)));

		String permissionsS = cursor.getString(5);
		permissionsS = permissionsS != null ? permissionsS : "";
		EnumSet<UsersPermissions> permissions = EnumSet.noneOf(UsersPermissions.class);
		// Permissions are stored as values ending in ";", e.g. "1;4;". Java's split drops the
		// trailing empty piece, giving ["1","4"], and each piece is matched against
		// UsersPermissions.getValue().
		String[] split = permissionsS.split(";");
		for (String permissionS : split) {
			if (!permissionS.isEmpty()) {
				UsersPermissions permission = Arrays.stream(UsersPermissions.values()).filter(p -> p.getValue() == Long.parseLong(permissionS)).findFirst().orElse(null);
				permissions.add(permission);
			}
		}
		user.setPermissions(permissions);

		ArrayList<Integer> partitions = new ArrayList<>();
		// Same format for partitions: "3;5;" becomes [3, 5]; a NULL or empty column gives an empty
		// list.
		String partitionsS = cursor.getString(6);
		partitionsS = partitionsS != null ? partitionsS : "";
		split = partitionsS.split(";");
		for (String partitionS : split) {
			if (!partitionS.isEmpty()) {
				partitions.add(Integer.parseInt(partitionS));
			}
		}
		user.setPartitions(partitions);
		
		user.setObject(cursor.getInt(7));
		user.setCardNumber(cursor.getString(8));
		user.setDallas(cursor.getString(9));
		user.setDays(cursor.getInt(10));
		user.setSchema(cursor.getInt(11));
		// A NULL column becomes an empty string before fromBCD.
		String doorLocksS = cursor.getString(12);
		doorLocksS = doorLocksS != null ? doorLocksS : "";
		user.setDoorLocks(Binary.fromBCD(doorLocksS));
		
		return user;
	}

	/**
	 * Locks around a single REPLACE, so it inserts a new user or overwrites the row with the same
	 * number.
	 */
	@Override
	public void setUser(UserModel userModel) throws InterruptedException {
		lock();
		try {
			insertOrReplaceUser(userModel);
		} finally {
			unlock();
		}
	}

	/**
	 * Serializes a user into one REPLACE row; it takes no lock itself, so callers must already
	 * hold it.
	 */
	private void insertOrReplaceUser(UserModel userModel) {
		StringBuilder permissionsSb = new StringBuilder();
		// Each permission value is followed by ";", e.g. values 1 and 4 give "1;4;", the format
		// that createUser splits.
		for (UsersPermissions permission : userModel.getPermissions()) {
			permissionsSb.append(permission.getValue()).append(";");
		}
		StringBuilder partitionsSb = new StringBuilder();
		for (Integer partition : userModel.getPartitions()) {
			partitionsSb.append(partition).append(";");
		}
		// A null door-lock array is stored as an empty string, and createUser reads it back
		// through the same empty-string path.
		String doorLocksS = userModel.getDoorLocks() != null ? Binary.getBCD(userModel.getDoorLocks()) : "";
		// The 13 values follow the Users column order. The type is stored as its ordinal; text
		// fields are escaped, while the permission and partition strings hold only digits and
		// semicolons.
		String query = String.format(Locale.US, "REPLACE INTO " + USERS_TBL + " " +
						"VALUES (%d, '%s', '%s', '%d', '%d', '%s', '%s', '%d', '%s', '%s', '%d', '%d', '%s')",
				userModel.getNumber(),
				userModel.isEnabled(),
				validateSqlText(userModel.getName()),
				userModel.getType().ordinal(),
				userModel.getSerial(),
				permissionsSb.toString(),
				partitionsSb.toString(),
				userModel.getObject(),
				validateSqlText(userModel.getCardNumber()),
				validateSqlText(userModel.getDallas()),
				userModel.getDays(),
				userModel.getSchema(),
				doorLocksS);
		db.execSQL(query);
		MessageFormat.format("Successfully executed: {0}", query);
	}
	
	/**
	 * Builds an OutputGroups holding one group per row stored for this user; if there are none,
	 * the result has no groups.
	 */
	@Override
	public ControlPanel.OutputGroups getAllOutputsGroups(@NonNull String userNumber) throws InterruptedException {
		// Rejects an empty user number before any query runs.
		if (userNumber.isEmpty()) {
			throw new IllegalArgumentException("userPassword is empty!");
		}
		final String query = String.format(Locale.US, "SELECT * FROM " + USER_OUTPUTS_GROUPS_TBL + " " +
				"WHERE userNumber='%s'", validateSqlText(userNumber));
		final ControlPanel.OutputGroups res = new ControlPanel.OutputGroups();
		Cursor cursor = null;
        lock();
        try {
            if(db.isOpen()) {
				cursor = db.rawQuery(query, null);
			}
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    //parse row
                    int id = cursor.getInt(0);
                    String userNr = cursor.getString(1);
                    String _userSerial = cursor.getString(2);
                    int number = cursor.getInt(3);
                    String name = cursor.getString(4);
                    String controlables = cursor.getString(5);

                    //parse controlables list
                    StringTokenizer tokenizer = new StringTokenizer(controlables, ";");
                    // Each group takes its number and name from columns 3 and 4, and its lists
                    // come from the ";"-separated text in columns 5 and 6.
                    OutputModel.Group group = new OutputModel.Group(number, name);
                    while (tokenizer.hasMoreTokens()) {
                        // Tokens that are not integers are skipped, so one bad entry does not stop
                        // the rest of the list from loading. StringTokenizer also skips empty
                        // tokens, so the trailing ";" adds nothing.
                        try {
                            group.getControlables().add(Integer.parseInt(tokenizer.nextToken()));
                        } catch (NumberFormatException e) {
                        }
                    }

                    //parse outputs
                    String outputs = cursor.getString(6);

                    //parse outputs list
                    tokenizer = new StringTokenizer(outputs, ";");
                    while (tokenizer.hasMoreTokens()) {
                        try {
                            group.getOutputs().add(Integer.parseInt(tokenizer.nextToken()));
                        } catch (NumberFormatException e) {
                        }
                    }

                    //create the group
                    res.getGroups().add(group);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            unlock();
        }

		return res;
	}

	/**
	 * Replaces this user's stored groups, leaving other users' groups untouched.
	 */
	@Override
	public void setAllOutputsGroups(@NonNull ControlPanel.OutputGroups groups, String userNumber) throws InterruptedException {
		String query = String.format(Locale.US, "DELETE FROM " + USER_OUTPUTS_GROUPS_TBL + " " +
				"WHERE userNumber='%s'", validateSqlText(userNumber));
		lock();
		try {
            db.execSQL(query);
            // The DELETE above runs before this transaction begins; only the inserts below belong
            // to it.
            db.beginTransaction();
            for (OutputModel.Group group : groups.getGroups()) {
                //compose controlables string
                StringBuilder controlablesSb = new StringBuilder();
                for (Integer controlable : group.getControlables()) {
                    controlablesSb.append(controlable).append(";");
                }

                //compose outputs string
                StringBuilder outputsSb = new StringBuilder();
                for (Integer output : group.getOutputs()) {
                    outputsSb.append(output).append(";");
                }

                //compose the row
                final String name = validateSqlText(group.getName());
                // The lists hold only integers and ";", so the quote escaping has nothing to
                // change; the result looks like "1;2;".
                final String controlables = controlablesSb.toString().replace("'", "''");
                final String outputs = outputsSb.toString().replace("'", "''");
                // userSerial is always written as an empty string.
                final String _userSerial = "";
                // NULL for the INTEGER PRIMARY KEY id lets SQLite assign a new row id to each
                // group.
                query = String.format(Locale.US, "INSERT INTO " + USER_OUTPUTS_GROUPS_TBL + " " +
                                "VALUES (NULL, '%s', '%s', %d, '%s', '%s', '%s')",
                        validateSqlText(userNumber),
                        _userSerial,
                        group.getNumber(),
                        name,
                        controlables,
                        outputs);

                //insert all together
                db.execSQL(query);
            }
            db.setTransactionSuccessful();
        } finally {
            endTransactionAndUnlock();
        }
	}

    /**
     * Looks up the cached text for a key and its long/short flag; returns null when nothing is
     * cached or the database is closed.
     */
    @Override
    public CAEventText getEventText(int key, boolean longText) throws InterruptedException {

        CAEventText result = null;

        Cursor cursor = null;
        lock();
        try {
            if(db.isOpen()) {
				// longText is formatted as "true" or "false" to match the text that setEventText
				// stored. Only the first matching row is used.
				cursor = db.rawQuery(String.format(Locale.US, "SELECT shortType, longType, text FROM EventText " +
                        "WHERE key=%d AND longText='%s'", key, longText), null);
			}

            if (cursor != null && cursor.moveToFirst()) {

                int shortClass = cursor.getInt(0); // 1
                int longClass = cursor.getInt(1); // 2
                String text = cursor.getString(2); // 3

                //sometimes string may be returned as string "null", NOT Java's null
                if (text.equals("null")) {
                    text = null;
                }

                result = new CAEventText(key, longText, shortClass, longClass, text);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            unlock();
        }

        return result;
    }

    /**
     * Always inserts with a NULL pk, so storing the same key twice adds a second row instead of
     * replacing the first.
     */
    @Override
    public void setEventText(int key, CAEventText text) throws InterruptedException {
        lock();
        try {

			final String textText = validateSqlText(text.getText());
            // Six values: auto pk, key, short type, long type, longText as "true" or "false", and
            // the escaped text.
            String query = String.format(Locale.US, "INSERT INTO EventText " +
                            "VALUES (NULL, %d, %d, %d, '%s', '%s')",
                    key,
                    text.getType(),
                    text.getTypeLong(),
                    text.isLongText(),
                    textText);

            // wstawiamy dane
            db.execSQL(query);
        } finally {
			unlock();
		}
    }

    /**
     * Also called by clearCache after it has released the lock.
     */
    @Override
    public void clearEventText() throws InterruptedException {
        lock();
        try {
            db.execSQL("DELETE FROM EventText");	// usuwa poprzedni zbiór danych
        } finally {
            unlock();
        }
    }

	/**
	 * The timestamp is stored as epoch milliseconds from Date.getTime(), and getActionsHistory
	 * reads it back with getLong.
	 */
	@Override
	public void addActionToHistory(ActionHistoryEntity actionHistoryEntity) throws InterruptedException {

		lock();
		try {
			String query = String.format(Locale.US, "INSERT INTO ActionHistory " +
							"VALUES (NULL, %d, %d, '%s')",
					actionHistoryEntity.getTimestamp().getTime(),
					actionHistoryEntity.getType(),
					validateSqlText(actionHistoryEntity.getAction()));

			db.execSQL(query);
		} finally {
			unlock();
		}
	}

	/**
	 * Returns at most limit distinct actions, newest first. In SQLite, the bare columns next to
	 * MAX(timestamp) take their values from the row holding that maximum, so each action appears
	 * once with its latest time and type. A limit of 0 returns an empty list.
	 */
	@Override
	public ArrayList<ActionHistoryEntity> getActionsHistory(int limit) throws InterruptedException {

		// groups by action -> so no duplicates
		// returns 'limit' actions ordered by timestamp DESC
		String query = "SELECT id, MAX(timestamp) AS timestamp, type, action FROM ActionHistory GROUP BY action ORDER BY timestamp DESC LIMIT " + String.valueOf(limit);

		ArrayList<ActionHistoryEntity> result = new ArrayList<>();

		Cursor cursor = null;
		lock();
		try {
			if(db.isOpen()) {
				cursor = db.rawQuery(query, null);
			}
			if (cursor != null && cursor.moveToFirst()) {
				do {
					ActionHistoryEntity ac = new ActionHistoryEntity();
					// Column 1 holds the MAX(timestamp) alias, i.e. milliseconds since the epoch.
					ac.setTimestamp(new Date(cursor.getLong(1)));
					ac.setType(cursor.getInt(2));
					ac.setAction(cursor.getString(3));

					result.add(ac);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			unlock();
		}

		return result;
	}

	/**
	 * Deletes every history row without a transaction; this is a single statement.
	 */
	@Override
	public void deleteActionsHistory() throws InterruptedException {

		lock();
		try {
			db.execSQL("DELETE FROM ActionHistory");

		} finally {
			unlock();
		}
	}

    /**
     * Listeners receive the key of each property that setProperty or removeProperty changes,
     * including hash properties, which are written through setProperty.
     */
    @Override
    public void addOnPropsListener(Consumer<String> onPropChangedListener) {
        propsListeners.add(onPropChangedListener);
    }

    @Override
    public void removePropsListener(Consumer<String> onPropChangedListener) {
        // Uses the set's equality, so the same instance that was added must be passed to remove
        // it.
        propsListeners.remove(onPropChangedListener);
    }

}
