package pl.bralelix.android.mobilekpd2.notifications.dao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class ProfileEntity {

    private Long id;
    private int localId;
    private String mac;
    private String name;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ProfileEntityDao myDao;

    private List<NotificationEntity> notificationEntityList;

    public ProfileEntity() {}

    public ProfileEntity(Long id) {
        this.id = id;
    }

    public ProfileEntity(Long id, int localId, String mac, String name) {
        this.id = id;
        this.localId = localId;
        this.mac = mac;
        this.name = name;
    }

    /**
     * Leaves id null, unlike the four-argument constructor; such a profile has no id for
     * notifications to link to until one is set.
     */
    public ProfileEntity(int localId, String mac, String name) {
        this.localId = localId;
        this.mac = mac;
        this.name = name;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity; delete, update, refresh and an unresolved list read
        // then throw DaoException.
        myDao = daoSession != null ? daoSession.getProfileEntityDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<NotificationEntity> getNotificationEntityList() {
        // The list is cached until resetNotificationEntityList; notifications added elsewhere are
        // not seen before then.
        if (notificationEntityList == null) {
            __throwIfDetached();
            NotificationEntityDao targetDao = daoSession.getNotificationEntityDao();
            // The query runs outside the lock, so concurrent first reads may both query.
            List<NotificationEntity> notificationEntityListNew = targetDao._queryProfileEntity_NotificationEntityList(id);
            synchronized (this) {
                // Rechecked under the lock so every caller gets the first list stored.
                if(notificationEntityList == null) {
                    notificationEntityList = notificationEntityListNew;
                }
            }
        }
        return notificationEntityList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNotificationEntityList() {
        notificationEntityList = null;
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
