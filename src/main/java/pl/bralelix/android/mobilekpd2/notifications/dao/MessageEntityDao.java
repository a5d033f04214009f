/*
 * Maps MessageEntity objects to rows of MESSAGE_ENTITY. The six Properties keep one order
 * everywhere: ordinal 0..5, column order in CREATE TABLE, statement bind index 1..6 and cursor
 * offset +0..+5. Nullable fields are left unbound after clearBindings, so they are stored as NULL
 * and read back as null. NOTIFICATION_ID links a message to its notification row, and the cached
 * to-many query lists the messages by that link.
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
 * DAO for table "MESSAGE_ENTITY".
 */
public class MessageEntityDao extends AbstractDao<MessageEntity, Long> {

    public static final String TABLENAME = "MESSAGE_ENTITY";

    /**
     * Properties of entity MessageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position and its cursor offset. "_id" is the primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventType = new Property(1, Integer.class, "eventType", false, "EVENT_TYPE");
        public final static Property Text1 = new Property(2, String.class, "text1", false, "TEXT1");
        public final static Property Text2 = new Property(3, String.class, "text2", false, "TEXT2");
        public final static Property Text3 = new Property(4, String.class, "text3", false, "TEXT3");
        /**
         * The primitive long matches the NOT NULL column, so it is read without a null check.
         */
        public final static Property NotificationId = new Property(5, long.class, "notificationId", false, "NOTIFICATION_ID");
    }

    /**
     * Only the two-argument constructor sets this; attachEntity hands it to every loaded entity.
     */
    private DaoSession daoSession;

    /**
     * Built on first use and then shared by all threads.
     */
    private Query<MessageEntity> notificationEntity_MessageEntityListQuery;

    public MessageEntityDao(DaoConfig config) {
        super(config);
    }

    public MessageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT means SQLite never reuses the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + //
                "\"EVENT_TYPE\" INTEGER," + //
                "\"TEXT1\" TEXT," + //
                "\"TEXT2\" TEXT," + //
                "\"TEXT3\" TEXT," + //
                "\"NOTIFICATION_ID\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageEntity entity) {
        // Compiled statements are reused, so old bindings are cleared first; any field skipped
        // below is then NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so on insert SQLite assigns the next row id.
            stmt.bindLong(1, id);
        }

        Integer eventType = entity.getEventType();
        if (eventType != null) {
            stmt.bindLong(2, eventType);
        }

        String text1 = entity.getText1();
        if (text1 != null) {
            stmt.bindString(3, text1);
        }

        String text2 = entity.getText2();
        if (text2 != null) {
            stmt.bindString(4, text2);
        }

        String text3 = entity.getText3();
        if (text3 != null) {
            stmt.bindString(5, text3);
        }
        stmt.bindLong(6, entity.getNotificationId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageEntity entity) {
        // This mirrors the DatabaseStatement version for plain SQLiteStatement, and both must bind
        // the same indexes.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer eventType = entity.getEventType();
        if (eventType != null) {
            stmt.bindLong(2, eventType);
        }

        String text1 = entity.getText1();
        if (text1 != null) {
            stmt.bindString(3, text1);
        }

        String text2 = entity.getText2();
        if (text2 != null) {
            stmt.bindString(4, text2);
        }

        String text3 = entity.getText3();
        if (text3 != null) {
            stmt.bindString(5, text3);
        }
        stmt.bindLong(6, entity.getNotificationId());
    }

    @Override
    protected final void attachEntity(MessageEntity entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this entity's columns start partway through a row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageEntity readEntity(Cursor cursor, int offset) {
        MessageEntity entity = new MessageEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // eventType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text1
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text2
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // text3
            cursor.getLong(offset + 5) // notificationId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setText1(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText2(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setText3(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // No null check here, because the column is NOT NULL.
        entity.setNotificationId(cursor.getLong(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(MessageEntity entity, long rowId) {
        // After insert the assigned row id is written back; for example, an entity inserted with a
        // null id that gets row 5 then returns 5 from getId().
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets update() write changed entities back by their key.
        return true;
    }

    /** Internal query to resolve the "messageEntityList" to-many relationship of NotificationEntity. */
    public List<MessageEntity> _queryNotificationEntity_MessageEntityList(long notificationId) {
        // The lock stops two threads from building the shared query at the same time.
        synchronized (this) {
            if (notificationEntity_MessageEntityListQuery == null) {
                QueryBuilder<MessageEntity> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0, and each call fills it with setParameter.
                queryBuilder.where(Properties.NotificationId.eq(null));
                notificationEntity_MessageEntityListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // affect other threads.
        Query<MessageEntity> query = notificationEntity_MessageEntityListQuery.forCurrentThread();
        query.setParameter(0, notificationId);
        // For example, notificationId 3 returns every message whose NOTIFICATION_ID is 3.
        return query.list();
    }

}
