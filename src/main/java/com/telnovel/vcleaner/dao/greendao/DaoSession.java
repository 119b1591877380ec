/*
 * Builds per-session DAOs from the configs that DaoMaster registered. Each config is cloned and
 * given its own identity scope, a DAO is made over the clone, and the DAO is registered under its
 * entity class so generic session calls can find it. Sessions from one DaoMaster share the
 * database but not their entity caches.
 */
package com.telnovel.vcleaner.dao.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.telnovel.vcleaner.mvp.bean.InstallApp;
import com.telnovel.vcleaner.mvp.bean.NotiContent;
import com.telnovel.vcleaner.mvp.bean.NotificationFrequency;
import com.telnovel.vcleaner.mvp.bean.PointNode;

/**
 * One session over pointnode.db: holds one DAO per table, each with its own identity scope.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig pointNodeDaoConfig;
    private final DaoConfig notiContentDaoConfig;
    private final DaoConfig notificationFrequencyDaoConfig;
    private final DaoConfig installAppDaoConfig;

    private final PointNodeDao pointNodeDao;
    private final NotiContentDao notiContentDao;
    private final NotificationFrequencyDao notificationFrequencyDao;
    private final InstallAppDao installAppDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope off the shared config in DaoMaster's map;
        // without it, every session would share one cache. A DAO class missing from the map makes
        // get return null, and the clone call then throws.
        pointNodeDaoConfig = daoConfigMap.get(PointNodeDao.class).clone();
        pointNodeDaoConfig.initIdentityScope(type);

        notiContentDaoConfig = daoConfigMap.get(NotiContentDao.class).clone();
        notiContentDaoConfig.initIdentityScope(type);

        notificationFrequencyDaoConfig = daoConfigMap.get(NotificationFrequencyDao.class).clone();
        notificationFrequencyDaoConfig.initIdentityScope(type);

        installAppDaoConfig = daoConfigMap.get(InstallAppDao.class).clone();
        installAppDaoConfig.initIdentityScope(type);

        pointNodeDao = new PointNodeDao(pointNodeDaoConfig, this);
        notiContentDao = new NotiContentDao(notiContentDaoConfig, this);
        notificationFrequencyDao = new NotificationFrequencyDao(notificationFrequencyDaoConfig, this);
        installAppDao = new InstallAppDao(installAppDaoConfig, this);

        // Maps each entity class to its DAO. Generic session calls such as insert(entity) or
        // load(class, key) use this mapping to pick the table.
        registerDao(PointNode.class, pointNodeDao);
        registerDao(NotiContent.class, notiContentDao);
        registerDao(NotificationFrequency.class, notificationFrequencyDao);
        registerDao(InstallApp.class, installAppDao);
    }

    public PointNodeDao getPointNodeDao() {
        return pointNodeDao;
    }

    public NotiContentDao getNotiContentDao() {
        return notiContentDao;
    }

    public NotificationFrequencyDao getNotificationFrequencyDao() {
        return notificationFrequencyDao;
    }

    public InstallAppDao getInstallAppDao() {
        return installAppDao;
    }
}
