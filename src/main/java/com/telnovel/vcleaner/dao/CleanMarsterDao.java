/*
 * Collects package names from two stores: the app_residual table of the database that DbManager
 * opens, and the uninstall table behind CleanMarsterData's content URI. It then keeps those that
 * InstalledAppManager does not report as installed.
 */
package com.telnovel.vcleaner.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telnovel.vcleaner.config.DbManager;
import com.telnovel.vcleaner.providers.CleanMarsterData;
import com.telnovel.vcleaner.util.InstalledAppManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads which packages are gone from the phone but may have left folders behind.
 */
public class CleanMarsterDao {

    /**
     * Packages named in the residue table of junks.db or in CleanMasterProvider's uninstall table
     * that are not installed now, each once.
     */
    public static List<String> getUninstallApps(Context context) {
        // A LinkedHashSet drops a package named in both sources and keeps first-seen order, so
        // database names come before provider names in the result.
        Set<String> packages = new LinkedHashSet<>();
        SQLiteDatabase db = new DbManager(context).openDb();
        if (db != null) {
            // The query is distinct, so duplicate rows collapse in SQL. The cursor closes with the
            // try block and the database closes in finally, even when reading throws.
            try (Cursor cursor = db.query(true, "app_residual", new String[]{"package_name"}, null, null,
                    null, null, null, null)) {
                while (cursor.moveToNext()) {
                    packages.add(cursor.getString(0));
                }
            } finally {
                db.close();
            }
        }
        Cursor cursor = context.getContentResolver().query(CleanMarsterData.UserTableData.UNINSTALL_URI,
                new String[]{CleanMarsterData.UserTableData.PACKAGE_NAME}, null, null, null);
        // ContentResolver.query returns null when the provider cannot be reached; then only the
        // database names are checked.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                packages.add(cursor.getString(0));
            }
            cursor.close();
        }

        List<String> uninstalled = new ArrayList<>();
        for (String packageName : packages) {
            if (!InstalledAppManager.getInstance().isInstalled(packageName)) {
                uninstalled.add(packageName);
            }
        }
        return uninstalled;
    }
}
