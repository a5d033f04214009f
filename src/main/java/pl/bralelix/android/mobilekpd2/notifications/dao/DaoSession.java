/*
 * Builds one session over a database that owns the DAOs for profile, notification and message
 * rows. The constructor clones each DAO's config from the shared map, so the identity scope set up
 * here belongs to this session alone, then creates each DAO on its config and registers it by
 * entity class. Attached entities call the getters to reach their own DAO and the DAOs of related
 * rows, and clear() empties all three identity scopes.
 */
package pl.bralelix.android.mobilekpd2.notifications.dao;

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

    /**
     * Per-session copies of the configs, kept so clear() can reach each identity scope.
     */
    private final DaoConfig profileEntityDaoConfig;
    private final DaoConfig notificationEntityDaoConfig;
    private final DaoConfig messageEntityDaoConfig;

    private final ProfileEntityDao profileEntityDao;
    private final NotificationEntityDao notificationEntityDao;
    private final MessageEntityDao messageEntityDao;

    /**
     * daoConfigMap must hold an entry for each of the three DAO classes; a missing one makes get
     * return null and the clone call throw NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the shared config untouched, so sessions opened with different
        // IdentityScopeType values do not share one cache.
        profileEntityDaoConfig = daoConfigMap.get(ProfileEntityDao.class).clone();
        profileEntityDaoConfig.initIdentityScope(type);

        notificationEntityDaoConfig = daoConfigMap.get(NotificationEntityDao.class).clone();
        notificationEntityDaoConfig.initIdentityScope(type);

        messageEntityDaoConfig = daoConfigMap.get(MessageEntityDao.class).clone();
        messageEntityDaoConfig.initIdentityScope(type);

        // Each DAO is given this session, so entities it loads can reach the other DAOs when
        // resolving relations.
        profileEntityDao = new ProfileEntityDao(profileEntityDaoConfig, this);
        notificationEntityDao = new NotificationEntityDao(notificationEntityDaoConfig, this);
        messageEntityDao = new MessageEntityDao(messageEntityDaoConfig, this);

        // Registering by entity class lets the base session's generic operations find the right
        // DAO from an entity object.
        registerDao(ProfileEntity.class, profileEntityDao);
        registerDao(NotificationEntity.class, notificationEntityDao);
        registerDao(MessageEntity.class, messageEntityDao);
    }
    
    /**
     * Empties the cached entities of all three identity scopes in one call.
     */
    public void clear() {
        profileEntityDaoConfig.clearIdentityScope();
        notificationEntityDaoConfig.clearIdentityScope();
        messageEntityDaoConfig.clearIdentityScope();
    }

    public ProfileEntityDao getProfileEntityDao() {
        return profileEntityDao;
    }

    public NotificationEntityDao getNotificationEntityDao() {
        return notificationEntityDao;
    }

    public MessageEntityDao getMessageEntityDao() {
        return messageEntityDao;
    }

}
