/*
 * Reads and writes NotiContent rows through greenDAO, using the shared PointNodeDB session and
 * database. Inserts run inside an explicit transaction and show a disk-full toast on
 * SQLiteFullException. Lookups filter by trigger base id combined with WorkStatu, Threshold and
 * Status, and updateState writes a new Status back for a list of rows. The instance is a lazily
 * created, lock-guarded singleton; each method fetches the DAO again and does nothing when no
 * session exists.
 */
package com.telnovel.vcleaner.manager;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;

import com.telnovel.vcleaner.dao.PointNodeDB;
import com.telnovel.vcleaner.dao.greendao.DaoSession;
import com.telnovel.vcleaner.dao.greendao.NotiContentDao;
import com.telnovel.vcleaner.mvp.bean.NotiContent;
import com.telnovel.vcleaner.util.Util;

import java.util.List;

public class NotiContentManager {
    private static NotiContentManager mInstance;
    private static final Object LOCKInit = new Object();

    public static NotiContentManager getInstance() {
        synchronized (LOCKInit) {
            if (mInstance == null) {
                mInstance = new NotiContentManager();
            }
            return mInstance;
        }
    }

    /**
     * Returns null when PointNodeDB has no session, which makes every public method a no-op or
     * makes it return null.
     */
    private NotiContentDao getNotiContentDao() {
        DaoSession session = PointNodeDB.getInstance().getDaoSession();
        return session == null ? null : session.getNotiContentDao();
    }

    public void deleteTbNotiContent() {
        NotiContentDao dao = getNotiContentDao();
        if (dao != null) {
            // Removes every row in the table, not only the rows for one trigger.
            dao.deleteAll();
        }
    }

    public void saveNotiContentToDB(NotiContent data) {

        NotiContentDao dao = getNotiContentDao();
        if (dao == null) {
            return;
        }
        // The outer transaction wraps insertInTx, so the row is committed only if
        // setTransactionSuccessful is reached. After any caught exception, endTransaction rolls
        // the insert back.
        SQLiteDatabase db = PointNodeDB.getInstance().getDb();
        // When the raw database is null, nothing is saved even though a DAO exists.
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

    /**
     * Matches rows for the trigger that have WorkStatu 1, whatever their Status is.
     */
    public List<NotiContent> getOpenNotiContentItem(int triggerBaseId) {
        NotiContentDao dao = getNotiContentDao();

        List<NotiContent> list = null;
        if (dao != null) {
            list = dao
                    .queryBuilder()
                    .where(NotiContentDao.Properties.TriggerBaseId.eq(triggerBaseId),
                            NotiContentDao.Properties.WorkStatu.eq(1)).list();
            // Every lookup here returns null rather than an empty list when nothing matches or
            // there is no DAO, so callers only need a null check.
            if (list != null && !list.isEmpty()) {
                return list;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Uses the narrowest filter. For triggerBaseId 5 and threshold "80", only rows with trigger 5,
     * WorkStatu 1, Threshold "80" and Status 0 are returned.
     */
    public List<NotiContent> getUsableNotiContentItemByThresholdStatus0(int triggerBaseId, String threshold) {
        NotiContentDao dao = getNotiContentDao();
        List<NotiContent> list = null;
        if (dao != null) {
            list = dao
                    .queryBuilder()
                    .where(NotiContentDao.Properties.TriggerBaseId.eq(triggerBaseId),
                            NotiContentDao.Properties.WorkStatu.eq(1), NotiContentDao.Properties.Threshold.eq(threshold),
                            NotiContentDao.Properties.Status.eq(0)).list();
            if (list != null && !list.isEmpty()) {
                return list;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Same as the Status-0 variant, but keeps rows of any Status.
     */
    public List<NotiContent> getUsableNotiContentItemByThreshold(int triggerBaseId, String threshold) {
        NotiContentDao dao = getNotiContentDao();
        List<NotiContent> list = null;
        if (dao != null) {
            list = dao
                    .queryBuilder()
                    .where(NotiContentDao.Properties.TriggerBaseId.eq(triggerBaseId),
                            NotiContentDao.Properties.WorkStatu.eq(1), NotiContentDao.Properties.Threshold.eq(threshold)).list();
            if (list != null && !list.isEmpty()) {
                return list;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Ignores WorkStatu and Status and matches only on trigger id and threshold.
     */
    public List<NotiContent> getNotiContentItemByThreshold(int triggerBaseId, String threshold) {
        NotiContentDao dao = getNotiContentDao();
        List<NotiContent> list = null;
        if (dao != null) {
            list = dao
                    .queryBuilder()
                    .where(NotiContentDao.Properties.TriggerBaseId.eq(triggerBaseId),
                            NotiContentDao.Properties.Threshold.eq(threshold)).list();
            if (list != null && !list.isEmpty()) {
                return list;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Matches trigger id, WorkStatu 1 and Status 0, across every threshold.
     */
    public List<NotiContent> getUseableNotiContentItem(int triggerBaseId) {
        NotiContentDao dao = getNotiContentDao();
        List<NotiContent> list = null;
        if (dao != null) {
            list = dao
                    .queryBuilder()
                    .where(NotiContentDao.Properties.TriggerBaseId.eq(triggerBaseId),
                            NotiContentDao.Properties.WorkStatu.eq(1), NotiContentDao.Properties.Status.eq(0)).list();
            if (list != null && !list.isEmpty()) {
                return list;
            } else {
                return null;
            }
        }
        return null;
    }

    public void updateState(List<NotiContent> contentList, int status) {
        if (contentList == null || contentList.isEmpty()) {
            return;
        }

        NotiContentDao dao = getNotiContentDao();
        if (dao != null) {
            // Status is set on the in-memory entities before the batch update, so these objects
            // carry the new value even if the update then fails.
            for (NotiContent content : contentList) {
                content.setStatus(status);
            }
            try {
                // Only SQLiteFullException is caught here, so any other exception from the update
                // reaches the caller.
                dao.updateInTx(contentList);
            } catch (SQLiteFullException e) {
                e.printStackTrace();
                Util.Companion.showDiskFullToast();
            }
        }
    }

}
