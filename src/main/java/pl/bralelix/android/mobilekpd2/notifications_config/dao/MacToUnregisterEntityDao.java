/*
 * Stores MacToUnregisterEntity rows in a two-column table through greenDAO's AbstractDao.
 * bindValues writes the id and mac into statements, readEntity builds entities from cursor rows,
 * and updateKeyAfterInsert copies the new _id back. attachEntity gives each managed entity this
 * DAO's session, and the entity's own delete() relies on it.
 */
package pl.bralelix.android.mobilekpd2.notifications_config.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "MAC_TO_UNREGISTER_ENTITY".
 */
public class MacToUnregisterEntityDao extends AbstractDao<MacToUnregisterEntity, Long> {

    public static final String TABLENAME = "MAC_TO_UNREGISTER_ENTITY";

    /**
     * Properties of entity MacToUnregisterEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Column 1; the table makes it NOT NULL and UNIQUE, so each mac can be stored only once.
         */
        public final static Property Mac = new Property(1, String.class, "mac", false, "MAC");
    }

    /**
     * Stays null with the one-argument constructor; an entity attached then has no DAO, and its
     * delete() throws a DaoException.
     */
    private DaoSession daoSession;

    public MacToUnregisterEntityDao(DaoConfig config) {
        super(config);
    }

    public MacToUnregisterEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Inserting a mac that is already stored, or a null mac, breaks the constraint and the
        // insert fails; an insert-or-replace instead removes the old row with that mac and writes
        // the new one.
        db.execSQL("CREATE TABLE " + constraint + "\"MAC_TO_UNREGISTER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + //
                "\"MAC\" TEXT NOT NULL UNIQUE);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAC_TO_UNREGISTER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MacToUnregisterEntity entity) {
        // Cleared first so that a null id or mac, which is left unbound, becomes NULL rather than
        // a value left over from a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // An unbound id lets AUTOINCREMENT choose the key.
            stmt.bindLong(1, id);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MacToUnregisterEntity entity) {
        // Same steps as the DatabaseStatement overload, for a plain Android statement; change both
        // together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
    }

    @Override
    protected final void attachEntity(MacToUnregisterEntity entity) {
        super.attachEntity(entity);
        // Sets both the session and the entity's own DAO reference, which its delete() uses.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MacToUnregisterEntity readEntity(Cursor cursor, int offset) {
        // Built empty and filled by the three-argument readEntity, so the column reading lives in
        // one place.
        MacToUnregisterEntity entity = new MacToUnregisterEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MacToUnregisterEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Offset + 1 is MAC; the null check mirrors the id handling even though the column is NOT
        // NULL.
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected final Long updateKeyAfterInsert(MacToUnregisterEntity entity, long rowId) {
        // E.g. the first insert into a never-used table gets rowId 1, which becomes the entity's
        // id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MacToUnregisterEntity entity) {
        if(entity != null) {
            // Tolerates a null entity; hasKey needs a non-null entity.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MacToUnregisterEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
