/*
 * Stores installed-app records and looks up an app name by package name, using a greenDAO
 * InstallAppDao from the shared PointNodeDB session. The instance is a lazily created singleton
 * guarded by a lock. Each call fetches the DAO again and does nothing when no session exists.
 */
package com.telnovel.vcleaner.manager;

import com.telnovel.vcleaner.dao.PointNodeDB;
import com.telnovel.vcleaner.dao.greendao.DaoSession;
import com.telnovel.vcleaner.dao.greendao.InstallAppDao;
import com.telnovel.vcleaner.mvp.bean.InstallApp;

import java.util.List;

public class InstallAppDaoManager {

    private static final Object LOCKInit = new Object();

    private static InstallAppDaoManager mInstance;

    public static InstallAppDaoManager getInstance() {
        synchronized (LOCKInit) {
            if (mInstance == null) {
                mInstance = new InstallAppDaoManager();
            }
            return mInstance;
        }
    }

    /**
     * Returns null when PointNodeDB has no session, and both callers check for that before using
     * it.
     */
    private InstallAppDao getInstallAppDao() {
        DaoSession session = PointNodeDB.getInstance().getDaoSession();
        return session == null ? null : session.getInstallAppDao();
    }

    public void insert(InstallApp installApp) {
        InstallAppDao dao = getInstallAppDao();
        if (dao != null) {
            // Inserts only when no row with the same package name exists, so repeated calls for
            // one package keep the first record.
            List<InstallApp> installAppList = dao.queryBuilder().where(InstallAppDao.Properties.PackageName.eq(installApp.getPackageName()))
                    .list();
            if (installAppList == null || installAppList.size() <= 0) {
                dao.insertInTx(installApp);
            }
        }
    }

    public String query(String packageName) {
        // The result is an empty string, not null, when there is no DAO, the query throws, or no
        // row matches.
        String appName = "";
        InstallAppDao dao = getInstallAppDao();

        if (dao != null) {
            List<InstallApp> installAppList = null;
            try {
                installAppList = dao.queryBuilder().where(InstallAppDao.Properties.PackageName.eq(packageName)).list();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (installAppList != null && installAppList.size() > 0) {
                // If several rows share the package name, the first one in the query result is
                // used.
                appName = installAppList.get(0).getAppName();
            }
        }

        return appName;
    }
}
