/*
 * Persists PointNode objects in SQLite through greenDAO's AbstractDao, which calls the hooks here.
 * There are 27 properties: a Long id, five primitive fields in NOT NULL INTEGER columns, and 21
 * Strings in nullable TEXT columns. bindValues writes them to parameters 1 to 27. readEntity reads
 * them from cursor columns offset + 0 to offset + 26, either into a new instance or into an
 * existing one. After an insert, updateKeyAfterInsert puts the row id into the entity. Properties,
 * createTable, bindValues and both readEntity overloads list the fields in one shared order that
 * must not drift.
 */
package com.telnovel.vcleaner.dao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

import com.telnovel.vcleaner.mvp.bean.PointNode;

/**
 * DAO for table "POINT_NODE": maps PointNode rows to columns in the order of {@link Properties}.
 */
public class PointNodeDao extends AbstractDao<PointNode, Long> {

    /**
     * createTable and dropTable repeat this name literally inside their SQL, so a rename must
     * change them as well.
     */
    public static final String TABLENAME = "POINT_NODE";

    /**
     * Properties of entity PointNode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property carries ordinal, type, field name, primary-key flag and column name.
         * Ordinal n is cursor column offset + n and bind parameter n + 1, e.g. Id is column offset
         * + 0 and parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AndroidId = new Property(1, String.class, "androidId", false, "ANDROID_ID");
        /**
         * Os_version, CurClientVersionCode, Time, SaveTime and State are the only primitive
         * properties. Every other property except Id is a String.
         */
        public final static Property Os_version = new Property(2, int.class, "os_version", false, "OS_VERSION");
        public final static Property CountryCode = new Property(3, String.class, "countryCode", false, "COUNTRY_CODE");
        public final static Property Channel = new Property(4, String.class, "channel", false, "CHANNEL");
        public final static Property CurClientVersionCode = new Property(5, int.class, "curClientVersionCode", false, "CUR_CLIENT_VERSION_CODE");
        public final static Property CurClientVersionName = new Property(6, String.class, "curClientVersionName", false, "CUR_CLIENT_VERSION_NAME");
        public final static Property CurPage = new Property(7, String.class, "curPage", false, "CUR_PAGE");
        public final static Property LastPage = new Property(8, String.class, "lastPage", false, "LAST_PAGE");
        public final static Property ExtraValue = new Property(9, String.class, "extraValue", false, "EXTRA_VALUE");
        public final static Property Used_storage = new Property(10, String.class, "used_storage", false, "USED_STORAGE");
        public final static Property Total_storage = new Property(11, String.class, "total_storage", false, "TOTAL_STORAGE");
        public final static Property Used_ram = new Property(12, String.class, "used_ram", false, "USED_RAM");
        public final static Property Total_ram = new Property(13, String.class, "total_ram", false, "TOTAL_RAM");
        public final static Property NetType = new Property(14, String.class, "netType", false, "NET_TYPE");
        public final static Property Operate_type = new Property(15, String.class, "operate_type", false, "OPERATE_TYPE");
        /**
         * Time and SaveTime are long, so they go through bindLong and getLong at full 64-bit
         * width, whereas the int properties are read with getInt.
         */
        public final static Property Time = new Property(16, long.class, "time", false, "TIME");
        public final static Property SaveTime = new Property(17, long.class, "saveTime", false, "SAVE_TIME");
        public final static Property State = new Property(18, int.class, "state", false, "STATE");
        public final static Property Status = new Property(19, String.class, "status", false, "STATUS");
        public final static Property Os_language = new Property(20, String.class, "os_language", false, "OS_LANGUAGE");
        public final static Property Default_junk_size_over = new Property(21, String.class, "default_junk_size_over", false, "DEFAULT_JUNK_SIZE_OVER");
        public final static Property Default_junk_scan_every = new Property(22, String.class, "default_junk_scan_every", false, "DEFAULT_JUNK_SCAN_EVERY");
        public final static Property Default_memory_used = new Property(23, String.class, "default_memory_used", false, "DEFAULT_MEMORY_USED");
        public final static Property Default_storage_used = new Property(24, String.class, "default_storage_used", false, "DEFAULT_STORAGE_USED");
        public final static Property OldVersionName = new Property(25, String.class, "oldVersionName", false, "OLD_VERSION_NAME");
        /**
         * This is the last ordinal, 26, so the table has 27 columns. A new property would take
         * ordinal 27, parameter 28 and column offset + 27.
         */
        public final static Property AndroidGid = new Property(26, String.class, "androidGid", false, "ANDROID_GID");
    }

    public PointNodeDao(DaoConfig config) {
        super(config);
    }

    public PointNodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "POINT_NODE",
        // which skips creation when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here matches the Properties ordinals. AUTOINCREMENT on _id keeps SQLite
        // from reusing ids of deleted rows. Only the primitive-backed columns carry NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"POINT_NODE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ANDROID_ID\" TEXT," + // 1: androidId
                "\"OS_VERSION\" INTEGER NOT NULL ," + // 2: os_version
                "\"COUNTRY_CODE\" TEXT," + // 3: countryCode
                "\"CHANNEL\" TEXT," + // 4: channel
                "\"CUR_CLIENT_VERSION_CODE\" INTEGER NOT NULL ," + // 5: curClientVersionCode
                "\"CUR_CLIENT_VERSION_NAME\" TEXT," + // 6: curClientVersionName
                "\"CUR_PAGE\" TEXT," + // 7: curPage
                "\"LAST_PAGE\" TEXT," + // 8: lastPage
                "\"EXTRA_VALUE\" TEXT," + // 9: extraValue
                "\"USED_STORAGE\" TEXT," + // 10: used_storage
                "\"TOTAL_STORAGE\" TEXT," + // 11: total_storage
                "\"USED_RAM\" TEXT," + // 12: used_ram
                "\"TOTAL_RAM\" TEXT," + // 13: total_ram
                "\"NET_TYPE\" TEXT," + // 14: netType
                "\"OPERATE_TYPE\" TEXT," + // 15: operate_type
                "\"TIME\" INTEGER NOT NULL ," + // 16: time
                "\"SAVE_TIME\" INTEGER NOT NULL ," + // 17: saveTime
                "\"STATE\" INTEGER NOT NULL ," + // 18: state
                "\"STATUS\" TEXT," + // 19: status
                "\"OS_LANGUAGE\" TEXT," + // 20: os_language
                "\"DEFAULT_JUNK_SIZE_OVER\" TEXT," + // 21: default_junk_size_over
                "\"DEFAULT_JUNK_SCAN_EVERY\" TEXT," + // 22: default_junk_scan_every
                "\"DEFAULT_MEMORY_USED\" TEXT," + // 23: default_memory_used
                "\"DEFAULT_STORAGE_USED\" TEXT," + // 24: default_storage_used
                "\"OLD_VERSION_NAME\" TEXT," + // 25: oldVersionName
                "\"ANDROID_GID\" TEXT);"); // 26: androidGid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this becomes DROP TABLE IF EXISTS "POINT_NODE", which does not fail
        // when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POINT_NODE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PointNode entity) {
        // Bindings left over from an earlier entity are cleared first. Any String skipped below
        // for being null therefore stays NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, and SQLite then assigns one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String androidId = entity.getAndroidId();
        // Every String field follows this pattern: it is bound only when non-null, and otherwise
        // its column stores NULL through the cleared binding.
        if (androidId != null) {
            stmt.bindString(2, androidId);
        }
        // os_version is a primitive with a NOT NULL column, so it is always bound, and 0 is stored
        // as 0.
        stmt.bindLong(3, entity.getOs_version());

        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(4, countryCode);
        }

        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(5, channel);
        }
        // curClientVersionCode is bound to parameter 6 with no check, for the same reason as
        // os_version.
        stmt.bindLong(6, entity.getCurClientVersionCode());

        String curClientVersionName = entity.getCurClientVersionName();
        if (curClientVersionName != null) {
            stmt.bindString(7, curClientVersionName);
        }

        String curPage = entity.getCurPage();
        if (curPage != null) {
            stmt.bindString(8, curPage);
        }

        String lastPage = entity.getLastPage();
        if (lastPage != null) {
            stmt.bindString(9, lastPage);
        }

        String extraValue = entity.getExtraValue();
        if (extraValue != null) {
            stmt.bindString(10, extraValue);
        }

        String used_storage = entity.getUsed_storage();
        if (used_storage != null) {
            stmt.bindString(11, used_storage);
        }

        String total_storage = entity.getTotal_storage();
        if (total_storage != null) {
            stmt.bindString(12, total_storage);
        }

        String used_ram = entity.getUsed_ram();
        if (used_ram != null) {
            stmt.bindString(13, used_ram);
        }

        String total_ram = entity.getTotal_ram();
        if (total_ram != null) {
            stmt.bindString(14, total_ram);
        }

        String netType = entity.getNetType();
        if (netType != null) {
            stmt.bindString(15, netType);
        }

        String operate_type = entity.getOperate_type();
        if (operate_type != null) {
            stmt.bindString(16, operate_type);
        }
        // Parameters 17 to 19 are the primitives time, saveTime and state, which are always bound.
        // For example, a saveTime of 0 is stored as 0, not NULL.
        stmt.bindLong(17, entity.getTime());
        stmt.bindLong(18, entity.getSaveTime());
        stmt.bindLong(19, entity.getState());

        // status is parameter 20 while state is parameter 19. The two have similar names but
        // different types and must not be swapped.
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(20, status);
        }

        String os_language = entity.getOs_language();
        if (os_language != null) {
            stmt.bindString(21, os_language);
        }

        String default_junk_size_over = entity.getDefault_junk_size_over();
        if (default_junk_size_over != null) {
            stmt.bindString(22, default_junk_size_over);
        }

        String default_junk_scan_every = entity.getDefault_junk_scan_every();
        if (default_junk_scan_every != null) {
            stmt.bindString(23, default_junk_scan_every);
        }

        String default_memory_used = entity.getDefault_memory_used();
        if (default_memory_used != null) {
            stmt.bindString(24, default_memory_used);
        }

        String default_storage_used = entity.getDefault_storage_used();
        if (default_storage_used != null) {
            stmt.bindString(25, default_storage_used);
        }

        String oldVersionName = entity.getOldVersionName();
        if (oldVersionName != null) {
            stmt.bindString(26, oldVersionName);
        }

        String androidGid = entity.getAndroidGid();
        // androidGid is ordinal 26 and so parameter 27, the last one this statement binds.
        if (androidGid != null) {
            stmt.bindString(27, androidGid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PointNode entity) {
        // Adapts the Android SQLiteStatement to greenDAO's DatabaseStatement so one binding
        // routine serves both.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is null when _id is NULL. offset skips any columns that come before this
        // entity's columns in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PointNode readEntity(Cursor cursor, int offset) {
        // Arguments are passed positionally to the PointNode constructor, so their order must
        // match the constructor's parameters. Two String arguments swapped by mistake would still
        // compile and would put data into the wrong fields. For example, with offset 5, time is
        // read from column 21.
        PointNode entity = new PointNode( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // androidId
            cursor.getInt(offset + 2), // os_version
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // countryCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // channel
            cursor.getInt(offset + 5), // curClientVersionCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // curClientVersionName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // curPage
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastPage
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // extraValue
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // used_storage
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // total_storage
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // used_ram
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // total_ram
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // netType
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // operate_type
            cursor.getLong(offset + 16), // time
            cursor.getLong(offset + 17), // saveTime
            cursor.getInt(offset + 18), // state
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // status
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // os_language
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // default_junk_size_over
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // default_junk_scan_every
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // default_memory_used
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // default_storage_used
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // oldVersionName
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // androidGid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PointNode entity, int offset) {
        // Fills an existing instance in place using the same index scheme as the constructor path.
        // Columns whose isNull check is true are set to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAndroidId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOs_version(cursor.getInt(offset + 2));
        entity.setCountryCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChannel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCurClientVersionCode(cursor.getInt(offset + 5));
        entity.setCurClientVersionName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCurPage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastPage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtraValue(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUsed_storage(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTotal_storage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUsed_ram(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTotal_ram(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setNetType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOperate_type(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // The primitive columns are read without an isNull check, which matches their NOT NULL
        // schema.
        entity.setTime(cursor.getLong(offset + 16));
        entity.setSaveTime(cursor.getLong(offset + 17));
        entity.setState(cursor.getInt(offset + 18));
        entity.setStatus(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setOs_language(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDefault_junk_size_over(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDefault_junk_scan_every(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDefault_memory_used(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setDefault_storage_used(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setOldVersionName(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setAndroidGid(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
    }

    @Override
    protected final Long updateKeyAfterInsert(PointNode entity, long rowId) {
        // Copies SQLite's row id into the entity so that later getKey and hasKey calls return it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PointNode entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PointNode entity) {
        // This dereferences entity directly, so a null entity throws, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to AbstractDao that PointNode instances are updateable.
        return true;
    }

}
