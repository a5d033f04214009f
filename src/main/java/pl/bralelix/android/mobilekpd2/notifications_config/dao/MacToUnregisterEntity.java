package pl.bralelix.android.mobilekpd2.notifications_config.dao;

import org.greenrobot.greendao.DaoException;

/**
 * A MAC or IMEI whose push registration is still to be removed from the server; kept until the
 * server can be reached. One row per MAC or IMEI.
 */
public class MacToUnregisterEntity {

    private Long id;
    private String mac;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MacToUnregisterEntityDao myDao;

    public MacToUnregisterEntity() {}

    public MacToUnregisterEntity(Long id) {
        this.id = id;
    }

    public MacToUnregisterEntity(Long id, String mac) {
        this.id = id;
        this.mac = mac;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMacToUnregisterEntityDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
}
