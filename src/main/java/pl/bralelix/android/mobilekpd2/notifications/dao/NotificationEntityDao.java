/*
 * Maps NotificationEntity objects to rows of a two-column SQLite table through greenDAO's
 * AbstractDao, which calls the bind methods when writing and the read methods when turning cursor
 * rows into objects. The Properties ordinals fix the column order: _id first, PROFILE_ID second.
 * Every bind index and cursor offset relies on that order. A query built once on first use lists
 * the notifications of one profile id, and it backs the profile's to-many list.
 */
package pl.bralelix.android.mobilekpd2.notifications.dao;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "NOTIFICATION_ENTITY".
 */
public class NotificationEntityDao extends AbstractDao<NotificationEntity, Long> {

    public static final String TABLENAME = "NOTIFICATION_ENTITY";

    /**
     * Properties of entity NotificationEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position: the bind index is the ordinal plus one, and
         * the cursor index is the offset plus the ordinal. Only Id is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProfileId = new Property(1, long.class, "profileId", false, "PROFILE_ID");
    }

    /**
     * Stays null when the one-argument constructor was used, and attached entities then receive a
     * null session.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and reused afterwards; the build is guarded by synchronizing on the
     * DAO.
     */
    private Query<NotificationEntity> profileEntity_NotificationEntityListQuery;

    public NotificationEntityDao(DaoConfig config) {
        super(config);
    }

    public NotificationEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Giving _id no value on insert makes SQLite pick a new key, which updateKeyAfterInsert
        // then copies back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + //
                "\"PROFILE_ID\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotificationEntity entity) {
        // Clearing first matters because a null id is simply not bound, so without it an id left
        // by the previous row on a reused statement would be written again.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // profileId is a primitive long, so it is always bound; a profile id of 0 is stored as 0,
        // not as NULL.
        stmt.bindLong(2, entity.getProfileId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotificationEntity entity) {
        // Same binding as the DatabaseStatement overload, for a plain Android statement; both must
        // change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProfileId());
    }

    @Override
    protected final void attachEntity(NotificationEntity entity) {
        super.attachEntity(entity);
        // Runs after the base class has registered the entity and hands it the session, so the
        // entity can reach other DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NotificationEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, 0 for a plain query of this
        // table.
        NotificationEntity entity = new NotificationEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1) // profileId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NotificationEntity entity, int offset) {
        // Refills an existing object from the row instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProfileId(cursor.getLong(offset + 1));
     }

    @Override
    protected final Long updateKeyAfterInsert(NotificationEntity entity, long rowId) {
        // rowId is the key SQLite assigned, e.g. 7 for the seventh row when no id was bound; the
        // entity keeps it so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NotificationEntity entity) {
        // Tolerates a null entity, unlike hasKey, which reads the id directly and so needs a
        // non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NotificationEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "notificationEntityList" to-many relationship of ProfileEntity. */
    public List<NotificationEntity> _queryProfileEntity_NotificationEntityList(long profileId) {
        synchronized (this) {
            if (profileEntity_NotificationEntityListQuery == null) {
                QueryBuilder<NotificationEntity> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real profile id is set on each call.
                queryBuilder.where(Properties.ProfileId.eq(null));
                profileEntity_NotificationEntityListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy of the shared query, so setting the
        // parameter here does not disturb another thread; for profileId 5 the list holds every row
        // whose PROFILE_ID is 5.
        Query<NotificationEntity> query = profileEntity_NotificationEntityListQuery.forCurrentThread();
        query.setParameter(0, profileId);
        return query.list();
    }

}
