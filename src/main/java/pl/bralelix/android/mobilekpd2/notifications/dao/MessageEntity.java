/*
 * Holds one message row (an event type, up to three text lines and the id of its owning
 * notification) and, once attached to a session, loads and saves itself through it.
 * __setDaoSession wires in the session and this entity's DAO; the relation getter and delete,
 * update and refresh all need that wiring and throw DaoException without it. The notification link
 * is kept both as a key and as a lazily loaded object, with a cached resolved key showing when the
 * object is stale. The text helpers treat the three text fields as an ordered list that skips
 * nulls.
 */
package pl.bralelix.android.mobilekpd2.notifications.dao;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;

import org.greenrobot.greendao.DaoException;

public class MessageEntity {

    private Long id;
    private Integer eventType;
    private String text1;
    private String text2;
    private String text3;
    /**
     * Foreign key of the owning notification; as a primitive, an unset value is 0, not null.
     */
    private long notificationId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MessageEntityDao myDao;

    private NotificationEntity notificationEntity;
    /**
     * Key the cached notificationEntity was loaded for; null until the first resolve or set.
     */
    private transient Long notificationEntity__resolvedKey;

    public MessageEntity() {}

    public MessageEntity(Long id) {
        this.id = id;
    }

    public MessageEntity(Long id, Integer eventType, String text1, String text2, String text3, long notificationId) {
        this.id = id;
        this.eventType = eventType;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.notificationId = notificationId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears myDao too, so later active calls fail at __throwIfDetached.
        myDao = daoSession != null ? daoSession.getMessageEntityDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getEventType() {
        return eventType;
    }

    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    /** To-one relationship, resolved on first access. */
    public NotificationEntity getNotificationEntity() {
        long __key = this.notificationId;
        // Reloads only when nothing was resolved yet or notificationId changed since. For example,
        // after resolving for 5 and then calling setNotificationId(7), the next call loads key 7.
        // A missing row leaves notificationEntity null but still records the key, so it is not
        // queried again.
        if (notificationEntity__resolvedKey == null || !notificationEntity__resolvedKey.equals(__key)) {
            __throwIfDetached();
            NotificationEntityDao targetDao = daoSession.getNotificationEntityDao();
            NotificationEntity notificationEntityNew = targetDao.load(__key);
            // The load runs outside the lock; only the object and its key are written together
            // under it.
            synchronized (this) {
                notificationEntity = notificationEntityNew;
            	notificationEntity__resolvedKey = __key;
            }
        }
        return notificationEntity;
    }

    public void setNotificationEntity(NotificationEntity notificationEntity) {
        // Null is refused because notificationId is a primitive column that cannot be left unset.
        if (notificationEntity == null) {
            throw new DaoException("To-one property 'notificationId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.notificationEntity = notificationEntity;
            // Copies the target's id and marks it resolved, so the getter returns this object
            // without a load; the target must already have an id, since unboxing a null id throws
            // NullPointerException.
            notificationId = notificationEntity.getId();
            notificationEntity__resolvedKey = notificationId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /** Joins the present texts, each preceded by a line break. */
    @Override
    @NonNull
    public String toString() {
        // Each present text is prefixed, not separated, by a newline, so the result starts with a
        // line break whenever any text exists. For example, text1 "A", text2 null and text3 "C"
        // give "\nA\nC", and all nulls give an empty string.
        StringBuilder builder = new StringBuilder();
        if (text1 != null) {
            builder.append("\n");
            builder.append(text1);
        }
        if (text2 != null) {
            builder.append("\n");
            builder.append(text2);
        }
        if (text3 != null) {
            builder.append("\n");
            builder.append(text3);
        }
        return builder.toString();
    }

    public Collection<String> getTexts() {
        // Builds a new list on each call in text1 to text3 order with nulls dropped, so once there
        // is a gap, list indices no longer match field numbers.
        ArrayList<String> list = new ArrayList<>();
        // Each field is read into a local once, so the null check and the add see the same value.
        String text1 = this.text1;
        if (text1 != null) {
            list.add(text1);
        }
        String text2 = this.text2;
        if (text2 != null) {
            list.add(text2);
        }
        String text3 = this.text3;
        if (text3 != null) {
            list.add(text3);
        }
        return list;
    }

    /** Takes up to three texts from the array; the first element is required. */
    public void setTexts(String[] texts) {
        // An empty array throws ArrayIndexOutOfBoundsException, and null elements are stored as
        // given. Fields past the array length keep their old values, so a one-element array leaves
        // text2 and text3 unchanged.
        text1 = texts[0];
        if (texts.length > 1) {
            text2 = texts[1];
        }
        if (texts.length > 2) {
            text3 = texts[2];
        }
    }

}
