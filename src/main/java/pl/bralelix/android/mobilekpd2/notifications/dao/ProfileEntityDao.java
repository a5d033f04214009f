/*
 * Maps ProfileEntity objects to a four-column SQLite table through greenDAO's AbstractDao. Bind
 * methods write an entity's fields into statements, read methods rebuild entities from cursor
 * rows, and the key methods carry the auto-assigned _id back into the object. Columns follow the
 * Properties ordinals (_id, LOCAL_ID, MAC, NAME), and every bind index and cursor offset depends
 * on that order.
 */
package pl.bralelix.android.mobilekpd2.notifications.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "PROFILE_ENTITY".
 */
public class ProfileEntityDao extends AbstractDao<ProfileEntity, Long> {

    public static final String TABLENAME = "PROFILE_ENTITY";

    /**
     * Properties of entity ProfileEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * localId is a primitive int, so its column is NOT NULL; MAC and NAME are nullable
         * strings.
         */
        public final static Property LocalId = new Property(1, int.class, "localId", false, "LOCAL_ID");
        public final static Property Mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
    }

    /**
     * Stays null when the DAO is built with the one-argument constructor, so attached entities
     * then get no session.
     */
    private DaoSession daoSession;

    public ProfileEntityDao(DaoConfig config) {
        super(config);
    }

    public ProfileEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only LOCAL_ID carries NOT NULL; MAC and NAME accept NULL, which matches the null checks
        // in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"PROFILE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + //
                "\"LOCAL_ID\" INTEGER NOT NULL," + //
                "\"MAC\" TEXT," + //
                "\"NAME\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROFILE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProfileEntity entity) {
        // The statement may be reused across rows, so bindings are cleared first: a null id, mac
        // or name is skipped below and must end up NULL, not the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When the id is null nothing is bound, and SQLite's AUTOINCREMENT assigns a new key.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLocalId());

        String mac = entity.getMac();
        if (mac != null) {
            // mac and name are bound only when set; e.g. a profile named "Home" with no mac stores
            // NULL in MAC and "Home" in NAME.
            stmt.bindString(3, mac);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProfileEntity entity) {
        // Same steps as the DatabaseStatement overload, for a plain Android statement; the two
        // must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLocalId());

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    protected final void attachEntity(ProfileEntity entity) {
        super.attachEntity(entity);
        // Gives the entity the session after the base class has registered it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ProfileEntity readEntity(Cursor cursor, int offset) {
        // The cursor index is the offset plus the property ordinal; offset is 0 unless this
        // entity's columns sit after others in a joined row.
        ProfileEntity entity = new ProfileEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // localId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mac
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // name
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProfileEntity entity, int offset) {
        // Refills an existing object in place, column for column, in the same way as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocalId(cursor.getInt(offset + 1));
        entity.setMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(ProfileEntity entity, long rowId) {
        // rowId is the key SQLite chose on insert; storing it lets later updates and deletes
        // address the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProfileEntity entity) {
        if(entity != null) {
            // Tolerates a null entity here; hasKey below reads the id directly and so needs a
            // non-null entity.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ProfileEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
