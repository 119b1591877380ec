/*
 * Opens the greenDAO database and upgrades its schema through a table of migration steps keyed by
 * version. A fresh database gets its schema from the generated parent's onCreate. An existing one
 * triggers onUpgrade, which selects the keys from the old version up to, but not including, the
 * new one. It then runs those steps in ascending order, each issuing its own SQL.
 */
package com.telnovel.vcleaner.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telnovel.vcleaner.dao.greendao.DaoMaster;
import com.telnovel.vcleaner.dao.greendao.InstallAppDao;
import com.telnovel.vcleaner.dao.greendao.PointNodeDao;
import com.telnovel.vcleaner.util.LogUtils;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class PointNodeDataBaseHelper extends DaoMaster.OpenHelper {

    /**
     * The TreeMap keeps its keys sorted, so subMap and its key set go from the lowest version to
     * the highest.
     */
    private final static SortedMap<Integer, Migration> ALL_MIGRATIONS = new TreeMap<>();

    static {
        ALL_MIGRATIONS.put(1, new V1Migration());
        ALL_MIGRATIONS.put(2, new V2Migration());
        ALL_MIGRATIONS.put(3, new V3Migration());
        ALL_MIGRATIONS.put(4, new V4Migration());
        ALL_MIGRATIONS.put(5, new V5Migration());
        ALL_MIGRATIONS.put(6, new V6Migration());
    }


    public PointNodeDataBaseHelper(Context context, String name) {
        super(context, name);
    }

    public PointNodeDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        LogUtils.d("Upgrade from" + oldVersion + "to" + newVersion);
        // subMap includes oldVersion and excludes newVersion. Going from 2 to 4 runs keys 2 and 3
        // (V2Migration, V3Migration), and going from 5 to 6 runs only V5Migration.
        executeMigrations(db, ALL_MIGRATIONS.subMap(oldVersion, newVersion).keySet());

    }

    private void executeMigrations(SQLiteDatabase db, Set<Integer> set) {

        for (Integer v : set) {
            // The keys come from the map itself, so get finds an entry for each one. An
            // SQLException from any step ends the loop before the later steps run.
            ALL_MIGRATIONS.get(v).migrate(db);
        }
    }


    public interface Migration {
        void migrate(SQLiteDatabase db);
    }

    /**
     * 修改数据库表结构1的具体实现类
     */
    public static class V1Migration implements Migration {
        @Override
        public void migrate(SQLiteDatabase db) {
        }
    }

    /**
     * 增加os_language列
     */
    public static class V2Migration implements Migration {
        @Override
        public void migrate(SQLiteDatabase db) {
            // 这里放2的修改升级，比如要在表中添加一列等的操作。
            String sql = "ALTER TABLE POINT_NODE ADD COLUMN os_language TEXT";
            // SQLite rejects ADD COLUMN for a column that already exists, so this step can succeed
            // only once per database file.
            db.execSQL(sql);
        }
    }

    /**
     * Noti相关的table
     */
    public static class V3Migration implements Migration {
        @Override
        public void migrate(SQLiteDatabase db) {
            // Noti信息表
            String sql_noti = new StringBuilder().append("CREATE TABLE ").append("IF NOT EXISTS ")
                    .append("\"NOTI_CONTENT\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TRIGGER_BASE_ID\" INTEGER NOT NULL ,\"TRIGGER_BASE_NAME\" TEXT,\"HEAD\" TEXT,\"SUB\" TEXT,\"BUTTON\" TEXT,\"THRESHOLD\" TEXT,\"NOTICE_ICON\" TEXT,\"NOTICE_TYPE\" INTEGER NOT NULL ,\"WORK_STATU\" INTEGER NOT NULL ,\"STATUS\" INTEGER NOT NULL );")
                    .toString();

            // IF NOT EXISTS leaves an existing NOTI_CONTENT table and its rows unchanged instead
            // of failing.
            db.execSQL(sql_noti);

            //记录频率表
            String sql_recoder = new StringBuilder().append("CREATE TABLE ").append("IF NOT EXISTS ")
                    .append("\"NOTIFICATION_FREQUENCY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TRIGGER_BASE_ID\" INTEGER NOT NULL ,\"WORK_STATU\" INTEGER NOT NULL ,\"INTERVAL\" INTEGER NOT NULL ,\"DAY_MAX\" INTEGER NOT NULL ,\"EXECUTE_WAY\" INTEGER NOT NULL ,\"TRIGGER_BASE_NAME\" TEXT);")
                    .toString();
            // The same IF NOT EXISTS guard applies to NOTIFICATION_FREQUENCY.
            db.execSQL(sql_recoder);
        }
    }


    /**
     * default相关配置列及旧版本名
     */
    public static class V4Migration implements Migration {
        @Override
        public void migrate(SQLiteDatabase db) {
            // Column names come from the generated PointNodeDao properties, so the added columns
            // match what the DAO maps. All five are TEXT and are added one statement at a time.
            String default_junk_size_over = "ALTER TABLE POINT_NODE ADD COLUMN " + PointNodeDao.Properties
                    .Default_junk_size_over.columnName + " " + "TEXT";
            db.execSQL(
                    default_junk_size_over);
            String default_junk_scan_every = "ALTER TABLE POINT_NODE ADD COLUMN " + PointNodeDao.Properties
                    .Default_junk_scan_every.columnName + " " + "TEXT";
            db.execSQL(
                    default_junk_scan_every);
            String default_memory_used = "ALTER TABLE POINT_NODE ADD COLUMN " + PointNodeDao.Properties
                    .Default_memory_used.columnName + " " + "TEXT";
            db.execSQL(default_memory_used);
            String default_storage_used = "ALTER TABLE POINT_NODE ADD COLUMN " + PointNodeDao.Properties
                    .Default_storage_used.columnName + " "
                    + "TEXT";
            db.execSQL(default_storage_used);
            String old_version_name = "ALTER TABLE POINT_NODE ADD COLUMN " + PointNodeDao.Properties.OldVersionName
                    .columnName + " " + "TEXT";
            db.execSQL
                    (old_version_name);
        }
    }

    /**
     * 增加的google_id
     */
    public static class V5Migration implements Migration {
        @Override
        public void migrate(SQLiteDatabase db) {
            // 这里需要添加一列google id
            String sql = "ALTER TABLE POINT_NODE ADD COLUMN " + PointNodeDao.Properties.AndroidGid.columnName + " TEXT";
            db.execSQL(sql);
        }
    }

    public static class V6Migration implements Migration {
        @Override
        public void migrate(SQLiteDatabase db) {
            // Wraps the raw SQLiteDatabase in greenDAO's StandardDatabase for the generated
            // createTable. Passing true creates the table only if it is absent.
            InstallAppDao.createTable(new org.greenrobot.greendao.database.StandardDatabase(db), true);
        }
    }
}
