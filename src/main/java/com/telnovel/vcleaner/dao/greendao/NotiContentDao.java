/*
 * Maps NotiContent objects to rows of NOTI_CONTENT and back. Of the eleven columns, the id and six
 * text fields may be NULL, and the four int fields are NOT NULL. The Properties ordinals, the
 * cursor offsets and the statement indexes (ordinal plus one) all follow one column order, so
 * THRESHOLD, at ordinal 6, is bound at index 7 and read at offset + 6. A column change has to be
 * made in createTable, Properties, the shared bindValues method and both readEntity methods.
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

import com.telnovel.vcleaner.mvp.bean.NotiContent;

/**
 * DAO for table "NOTI_CONTENT": maps NotiContent rows to columns in the order of {@link Properties}.
 */
public class NotiContentDao extends AbstractDao<NotiContent, Long> {

    public static final String TABLENAME = "NOTI_CONTENT";

    /**
     * Properties of entity NotiContent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * int.class marks a primitive field: it cannot be null, so it is always bound, and its
         * column is NOT NULL.
         */
        public final static Property TriggerBaseId = new Property(1, int.class, "triggerBaseId", false, "TRIGGER_BASE_ID");
        public final static Property TriggerBaseName = new Property(2, String.class, "triggerBaseName", false, "TRIGGER_BASE_NAME");
        public final static Property Head = new Property(3, String.class, "head", false, "HEAD");
        public final static Property Sub = new Property(4, String.class, "sub", false, "SUB");
        public final static Property Button = new Property(5, String.class, "button", false, "BUTTON");
        /**
         * Threshold is stored as TEXT, not as a number; this DAO neither parses nor checks it.
         */
        public final static Property Threshold = new Property(6, String.class, "threshold", false, "THRESHOLD");
        public final static Property NoticeIcon = new Property(7, String.class, "noticeIcon", false, "NOTICE_ICON");
        public final static Property NoticeType = new Property(8, int.class, "noticeType", false, "NOTICE_TYPE");
        public final static Property WorkStatu = new Property(9, int.class, "workStatu", false, "WORK_STATU");
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
    }

    public NotiContentDao(DaoConfig config) {
        super(config);
    }

    public NotiContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four int columns are NOT NULL, matching the primitive fields, so an insert never
        // leaves them empty; the text columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTI_CONTENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TRIGGER_BASE_ID\" INTEGER NOT NULL ," + // 1: triggerBaseId
                "\"TRIGGER_BASE_NAME\" TEXT," + // 2: triggerBaseName
                "\"HEAD\" TEXT," + // 3: head
                "\"SUB\" TEXT," + // 4: sub
                "\"BUTTON\" TEXT," + // 5: button
                "\"THRESHOLD\" TEXT," + // 6: threshold
                "\"NOTICE_ICON\" TEXT," + // 7: noticeIcon
                "\"NOTICE_TYPE\" INTEGER NOT NULL ," + // 8: noticeType
                "\"WORK_STATU\" INTEGER NOT NULL ," + // 9: workStatu
                "\"STATUS\" INTEGER NOT NULL );"); // 10: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTI_CONTENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotiContent entity) {
        // Clearing first matters because greenDAO reuses the statement: unbound nullable fields
        // must become NULL, not the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id makes SQLite pick a new AUTOINCREMENT key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive ints need no null check; an untouched field is bound as 0.
        stmt.bindLong(2, entity.getTriggerBaseId());

        String triggerBaseName = entity.getTriggerBaseName();
        if (triggerBaseName != null) {
            stmt.bindString(3, triggerBaseName);
        }

        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(4, head);
        }

        String sub = entity.getSub();
        if (sub != null) {
            stmt.bindString(5, sub);
        }

        String button = entity.getButton();
        if (button != null) {
            stmt.bindString(6, button);
        }

        String threshold = entity.getThreshold();
        if (threshold != null) {
            stmt.bindString(7, threshold);
        }

        String noticeIcon = entity.getNoticeIcon();
        if (noticeIcon != null) {
            stmt.bindString(8, noticeIcon);
        }
        // Indexes 9 to 11 are the three trailing int columns, at ordinals 8 to 10.
        stmt.bindLong(9, entity.getNoticeType());
        stmt.bindLong(10, entity.getWorkStatu());
        stmt.bindLong(11, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotiContent entity) {
        // Wraps the raw statement and delegates to the method above, so the binding order lives in
        // one place.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, which lets greenDAO look the key up in its identity scope
        // before building a full entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NotiContent readEntity(Cursor cursor, int offset) {
        // The int columns are read with getInt and no isNull check; the NOT NULL constraint keeps
        // them filled in every row.
        NotiContent entity = new NotiContent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // triggerBaseId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // triggerBaseName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // head
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sub
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // button
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // threshold
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // noticeIcon
            cursor.getInt(offset + 8), // noticeType
            cursor.getInt(offset + 9), // workStatu
            cursor.getInt(offset + 10) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NotiContent entity, int offset) {
        // Overwrites every field of an existing object in place, as greenDAO does when refreshing
        // an entity from the database; a NULL text column sets that field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTriggerBaseId(cursor.getInt(offset + 1));
        entity.setTriggerBaseName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHead(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSub(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setButton(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThreshold(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNoticeIcon(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNoticeType(cursor.getInt(offset + 8));
        entity.setWorkStatu(cursor.getInt(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(NotiContent entity, long rowId) {
        // Stores the generated rowid in the object, so a later update or delete of the same object
        // targets the new row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NotiContent entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NotiContent entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
