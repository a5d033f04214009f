/*
 * Builds a session that holds the single DAO for MacToUnregisterEntity rows over the given
 * database. The constructor clones that DAO's config from the map, so the identity scope set up
 * for the chosen type is this session's own, then builds the DAO on it and registers it by entity
 * class; clear() empties that scope.
 */
package pl.bralelix.android.mobilekpd2.notifications_config.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig macToUnregisterEntityDaoConfig;

    private final MacToUnregisterEntityDao macToUnregisterEntityDao;

    /**
     * The map must contain MacToUnregisterEntityDao; otherwise get yields null and the clone
     * throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        macToUnregisterEntityDaoConfig = daoConfigMap.get(MacToUnregisterEntityDao.class).clone();
        macToUnregisterEntityDaoConfig.initIdentityScope(type);

        macToUnregisterEntityDao = new MacToUnregisterEntityDao(macToUnregisterEntityDaoConfig, this);

        registerDao(MacToUnregisterEntity.class, macToUnregisterEntityDao);
    }
    
    public void clear() {
        macToUnregisterEntityDaoConfig.clearIdentityScope();
    }

    public MacToUnregisterEntityDao getMacToUnregisterEntityDao() {
        return macToUnregisterEntityDao;
    }

}
