/*
 * Keeps one shared holder for the pointnode.db greenDAO database, built on the first getInstance
 * call. The first call to getDb or getDaoSession opens the database through initGreenDao, so
 * callers need no separate setup step.
 */
package com.telnovel.vcleaner.dao;

import android.database.sqlite.SQLiteDatabase;

import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.dao.greendao.DaoMaster;
import com.telnovel.vcleaner.dao.greendao.DaoSession;

public class PointNodeDB {

    private static final String TAG = PointNodeDB.class.getSimpleName();
    private DaoSession mDaoSession;
    private DaoMaster mDaoMaster;
    private static final String DB_NAME = "pointnode.db";
    private SQLiteDatabase db;
    private static PointNodeDB mInstance;

    public static PointNodeDB getInstance() {

        // Locks on the interned TAG string so that concurrent first calls build only one instance.
        synchronized (TAG) {
            if (mInstance == null) {
                mInstance = new PointNodeDB();
            }
            return mInstance;
        }

    }

    public void initGreenDao() {
        PointNodeDataBaseHelper helper = new PointNodeDataBaseHelper(VCleanerApp.getInstance(), PointNodeDB.DB_NAME, null);
        db = helper.getWritableDatabase();
        mDaoMaster = new DaoMaster(getDb());
        mDaoSession = mDaoMaster.newSession();
    }

    public SQLiteDatabase getDb() {
        if(db==null){
            initGreenDao();
        }
        return db;
    }

    public DaoSession getDaoSession() {
        // Tests mDaoMaster rather than the session, because initGreenDao assigns both of them
        // together.
        if(mDaoMaster==null){
            initGreenDao();
        }
        return mDaoSession;
    }
}
