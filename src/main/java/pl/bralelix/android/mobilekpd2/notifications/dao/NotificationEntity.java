package pl.bralelix.android.mobilekpd2.notifications.dao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class NotificationEntity {

    private Long id;
    /**
     * Primitive, so every notification belongs to a profile; setProfileEntity refuses null.
     */
    private long profileId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NotificationEntityDao myDao;

    private ProfileEntity profileEntity;
    private transient Long profileEntity__resolvedKey;

    private List<MessageEntity> messageEntityList;

    public NotificationEntity() {}

    public NotificationEntity(Long id) {
        this.id = id;
    }

    public NotificationEntity(Long id, long profileId) {
        this.id = id;
        this.profileId = profileId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity; delete, update, refresh and unresolved relation reads
        // then throw DaoException.
        myDao = daoSession != null ? daoSession.getNotificationEntityDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getProfileId() {
        return profileId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    /** To-one relationship, resolved on first access. */
    public ProfileEntity getProfileEntity() {
        long __key = this.profileId;
        // Reloads only when profileId changed since the last resolve; a load that finds no row
        // caches null for that key.
        if (profileEntity__resolvedKey == null || !profileEntity__resolvedKey.equals(__key)) {
            __throwIfDetached();
            ProfileEntityDao targetDao = daoSession.getProfileEntityDao();
            ProfileEntity profileEntityNew = targetDao.load(__key);
            synchronized (this) {
                profileEntity = profileEntityNew;
            	profileEntity__resolvedKey = __key;
            }
        }
        return profileEntity;
    }

    public void setProfileEntity(ProfileEntity profileEntity) {
        if (profileEntity == null) {
            throw new DaoException("To-one property 'profileId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.profileEntity = profileEntity;
            // The profile must already have an id; a null id fails when unboxed into the primitive
            // field.
            profileId = profileEntity.getId();
            profileEntity__resolvedKey = profileId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MessageEntity> getMessageEntityList() {
        // The cached list is not refreshed when messages are added or removed elsewhere; call
        // resetMessageEntityList to query again.
        if (messageEntityList == null) {
            __throwIfDetached();
            MessageEntityDao targetDao = daoSession.getMessageEntityDao();
            // Queries by this entity's id; the query runs outside the lock.
            List<MessageEntity> messageEntityListNew = targetDao._queryNotificationEntity_MessageEntityList(id);
            synchronized (this) {
                // Rechecked under the lock so concurrent first reads keep a single list: the first
                // one stored.
                if(messageEntityList == null) {
                    messageEntityList = messageEntityListNew;
                }
            }
        }
        return messageEntityList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMessageEntityList() {
        messageEntityList = null;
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

}
