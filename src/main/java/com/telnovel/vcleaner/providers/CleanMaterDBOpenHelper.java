/*
 * Creates and upgrades the SQLite schema that the provider reads and writes. onCreate builds the
 * uninstall table, which holds package names, and the cache table, which holds per-package cache
 * sizes and a last-time value. onUpgrade drops a table named lava_clean_master and then runs
 * onCreate again.
 */
package com.telnovel.vcleaner.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CleanMaterDBOpenHelper extends SQLiteOpenHelper {

    public CleanMaterDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public CleanMaterDBOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 第一次使用数据库时会调用，执行数据库创建相关代码。
        // 在这里创建卸载残余、缓存信息表
        db.execSQL("create table uninstall(packagename text not null);");
        // Rows inserted without cache_size or min_cache_size get 12288 for both, while
        // cache_last_time has no default and stays null.
        db.execSQL("create table cache(packagename text not null,cache_size integer DEFAULT " +
                "12288,min_cache_size integer DEFAULT 12288,cache_last_time integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS lava_clean_master");
        // 创建表
        onCreate(db);
    }
}
