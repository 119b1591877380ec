/*
 * Persists NotificationFrequency rows through greenDAO on the shared PointNodeDB session and reads
 * back the row for a trigger base id. The instance is a lazily created, lock-guarded singleton.
 * Each method fetches the DAO again and does nothing, or returns null, when no session exists.
 * Inserts are wrapped in an explicit transaction on the shared database and show a disk-full toast
 * on SQLiteFullException.
 */
package com.telnovel.vcleaner.manager;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;

import com.telnovel.vcleaner.dao.PointNodeDB;
import com.telnovel.vcleaner.dao.greendao.DaoSession;
import com.telnovel.vcleaner.dao.greendao.NotificationFrequencyDao;
import com.telnovel.vcleaner.mvp.bean.NotificationFrequency;
import com.telnovel.vcleaner.util.Util;

import java.util.List;

public class NotificationFrequencyManager {
    private static NotificationFrequencyManager mInstance;
    private static final Object LOCKInit = new Object();

    public static NotificationFrequencyManager getInstance() {
        synchronized (LOCKInit) {
            if (mInstance == null) {
                mInstance = new NotificationFrequencyManager();
            }
            return mInstance;
        }
    }

    private NotificationFrequencyDao getNotificationFrequencyDao() {
        DaoSession session = PointNodeDB.getInstance().getDaoSession();
        return session == null ? null : session.getNotificationFrequencyDao();
    }

    public void deleteTbNotificationFrequency() {
        NotificationFrequencyDao dao = getNotificationFrequencyDao();
        if (dao != null) {
            // Clears every row in the table, whatever its trigger id.
            dao.deleteAll();
        }
    }

    public void saveNotificationFrequencyToDB(NotificationFrequency data) {

        NotificationFrequencyDao dao = getNotificationFrequencyDao();
        if (dao == null) {
            return;
        }
        SQLiteDatabase db = PointNodeDB.getInstance().getDb();
        // Saving needs both the DAO and the raw database. The outer transaction commits only after
        // setTransactionSuccessful, so any caught failure rolls the insert back.
        if (db != null) {
            db.beginTransaction();
            try {
                dao.insertInTx(data);
                db.setTransactionSuccessful();
            } catch (SQLiteFullException e) {
                Util.Companion.showDiskFullToast();
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }

        }
    }

    public NotificationFrequency getNotificationFrequencyItem(int triggerBaseId) {
        NotificationFrequencyDao dao = getNotificationFrequencyDao();
        List<NotificationFrequency> list = null;
        if (dao != null) {
            // Filters on trigger id alone, so a null result means either that no row matches or
            // that there is no DAO.
            list = dao
                    .queryBuilder()
                    .where(NotificationFrequencyDao.Properties.TriggerBaseId.eq(triggerBaseId))
                    .list();
            if (list != null && !list.isEmpty()) {
                // Inserts do not check for duplicates, so several rows may share one trigger id,
                // and only the first row the query returns is used.
                return list.get(0);
            } else {
                return null;
            }
        }
        return null;
    }

}
