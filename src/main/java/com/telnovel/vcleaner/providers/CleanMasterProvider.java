/*
 * Exposes two SQLite tables, cache and uninstall, through a ContentProvider. Each data method asks
 * the shared URI matcher for a code: 1 selects the cache table and 2 selects the uninstall table.
 * The call then goes to that table in the database opened by the helper that onCreate builds.
 * getType uses the same codes to report a MIME type, and any URI the matcher does not map to 1 or
 * 2 throws IllegalArgumentException.
 */
package com.telnovel.vcleaner.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CleanMasterProvider extends ContentProvider {

    /**
     * Built in onCreate, which the platform runs before the other provider methods, so insert,
     * delete, update and query can use it without a null check.
     */
    private CleanMaterDBOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {

        // 创建一个SqliteDatabase的辅助类对象
        mOpenHelper = new CleanMaterDBOpenHelper(getContext(), "lavacleanmarter.db", 1);

        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // 获取SqliteDatabase对象
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        Uri resultUri = null;
        // 判断uri
        switch (CleanMarsterData.UserTableData.URIMATCHER.match(uri)) {
            case 1:
                // 插入了一条类型为1的数据，也就是插入了一条cache表里面的数据
                // 并且数据是values键值对
                resultUri = ContentUris.withAppendedId(uri, db.insert("cache", null, values));
                break;
            case 2:
                resultUri = ContentUris.withAppendedId(uri, db.insert("uninstall", null, values));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return resultUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // 获取SqliteDatabase对象
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        int result = 0;
        // 判断uri
        switch (CleanMarsterData.UserTableData.URIMATCHER.match(uri)) {
            case 1:
                // A null selection makes SQLite delete every row of the table, and the returned
                // count covers all removed rows.
                result = db.delete("cache", selection, selectionArgs);
                break;
            case 2:
                result = db.delete("uninstall", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // 获取SqliteDatabase对象
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        int result = 0;
        // 判断uri
        switch (CleanMarsterData.UserTableData.URIMATCHER.match(uri)) {
            case 1:
                // Returns the number of rows changed; values replaces only the columns it
                // contains.
                result = db.update("cache", values, selection, selectionArgs);
                break;
            case 2:
                result = db.update("uninstall", values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // 获取SqliteDatabase对象
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // 判断uri
        Cursor result;
        switch (CleanMarsterData.UserTableData.URIMATCHER.match(uri)) {
            case 1:
                // The grouping and having clauses are always null, so only the caller's
                // projection, filter and sort order shape the result.
                result = db.query("cache", projection, selection, selectionArgs, null, null,
                        sortOrder);
                break;
            case 2:
                result = db.query("uninstall", projection, selection, selectionArgs, null, null,
                        sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {

        String type;
        switch (CleanMarsterData.UserTableData.URIMATCHER.match(uri)) {
            case 1:
                // Both types use the dir subtype, describing a set of rows rather than a single
                // item.
                type = "vnd.android.cursor.dir/com.lava.starcleanmaster.providers.cache";
                break;
            case 2:
                type = "vnd.android.cursor.dir/com.lava.starcleanmaster.providers.uninstall";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);

        }
        return type;
    }
}
