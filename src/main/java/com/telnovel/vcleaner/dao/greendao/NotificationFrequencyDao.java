/*
 * Persists NotificationFrequency objects in SQLite through greenDAO's AbstractDao, which calls the
 * hooks here. Writes go through bindValues, which fills statement parameters 1 to 7. Reads go
 * through readKey and the two readEntity overloads, which take columns 0 to 6 starting at a cursor
 * offset. After an insert, updateKeyAfterInsert copies the new row id into the entity, so getKey
 * and hasKey see it. The Properties order, the CREATE TABLE column list and the bind and read
 * indexes must stay in step, because each is written out by hand.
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

import com.telnovel.vcleaner.mvp.bean.NotificationFrequency;

/**
 * DAO for table "NOTIFICATION_FREQUENCY": maps NotificationFrequency rows to columns in the order of {@link Properties}.
 */
public class NotificationFrequencyDao extends AbstractDao<NotificationFrequency, Long> {

    /**
     * The same name is spelled out again inside the SQL of createTable and dropTable, so a rename
     * has to change all three.
     */
    public static final String TABLENAME = "NOTIFICATION_FREQUENCY";

    /**
     * Properties of entity NotificationFrequency.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal is the cursor column relative to offset and is one less than the bind parameter,
         * e.g. Id is column offset + 0 and parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TriggerBaseId = new Property(1, int.class, "triggerBaseId", false, "TRIGGER_BASE_ID");
        public final static Property WorkStatu = new Property(2, int.class, "workStatu", false, "WORK_STATU");
        public final static Property Interval = new Property(3, int.class, "interval", false, "INTERVAL");
        public final static Property DayMax = new Property(4, int.class, "dayMax", false, "DAY_MAX");
        public final static Property ExecuteWay = new Property(5, int.class, "executeWay", false, "EXECUTE_WAY");
        /**
         * Besides the id, this is the only reference-typed property; its TEXT column has no NOT
         * NULL, so it may hold NULL.
         */
        public final static Property TriggerBaseName = new Property(6, String.class, "triggerBaseName", false, "TRIGGER_BASE_NAME");
    }

    public NotificationFrequencyDao(DaoConfig config) {
        super(config);
    }

    public NotificationFrequencyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "NOTIFICATION_FREQUENCY" (...), which leaves an existing table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION_FREQUENCY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TRIGGER_BASE_ID\" INTEGER NOT NULL ," + // 1: triggerBaseId
                "\"WORK_STATU\" INTEGER NOT NULL ," + // 2: workStatu
                "\"INTERVAL\" INTEGER NOT NULL ," + // 3: interval
                "\"DAY_MAX\" INTEGER NOT NULL ," + // 4: dayMax
                "\"EXECUTE_WAY\" INTEGER NOT NULL ," + // 5: executeWay
                "\"TRIGGER_BASE_NAME\" TEXT);"); // 6: triggerBaseName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION_FREQUENCY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotificationFrequency entity) {
        // Clearing first means that any parameter skipped below for a null value stays NULL rather
        // than keeping a value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the key through
        // AUTOINCREMENT.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The int fields widen to long for bindLong. Their columns are NOT NULL, so they are bound
        // with no null check, and 0 is stored as 0.
        stmt.bindLong(2, entity.getTriggerBaseId());
        stmt.bindLong(3, entity.getWorkStatu());
        stmt.bindLong(4, entity.getInterval());
        stmt.bindLong(5, entity.getDayMax());
        stmt.bindLong(6, entity.getExecuteWay());

        String triggerBaseName = entity.getTriggerBaseName();
        if (triggerBaseName != null) {
            stmt.bindString(7, triggerBaseName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotificationFrequency entity) {
        // Wraps the Android statement so both statement kinds share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL. Here offset is where this entity's columns begin in the
        // cursor, e.g. 0 for a plain query on this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NotificationFrequency readEntity(Cursor cursor, int offset) {
        NotificationFrequency entity = new NotificationFrequency( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // triggerBaseId
            cursor.getInt(offset + 2), // workStatu
            cursor.getInt(offset + 3), // interval
            cursor.getInt(offset + 4), // dayMax
            cursor.getInt(offset + 5), // executeWay
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // triggerBaseName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NotificationFrequency entity, int offset) {
        // Overwrites every field of an existing instance in place rather than building a new one.
        // getInt needs no null check on the NOT NULL columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTriggerBaseId(cursor.getInt(offset + 1));
        entity.setWorkStatu(cursor.getInt(offset + 2));
        entity.setInterval(cursor.getInt(offset + 3));
        entity.setDayMax(cursor.getInt(offset + 4));
        entity.setExecuteWay(cursor.getInt(offset + 5));
        entity.setTriggerBaseName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(NotificationFrequency entity, long rowId) {
        // rowId is the id SQLite gave the inserted row. Storing it makes hasKey return true for
        // this entity afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NotificationFrequency entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NotificationFrequency entity) {
        // Unlike getKey, this dereferences entity without checking it for null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
