/*
 * Opens the SQLite database junks.db from the app's databases folder, copying it from the bundled
 * assets on first use. openDb copies into a temporary file and renames it to the real name only
 * when the copy is complete, so an interrupted copy never leaves a partial file under the real
 * name. getDb returns whatever the last openDb call returned: null before any call, or when an
 * IOException stopped the open.
 */
package com.telnovel.vcleaner.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbManager {
    private Context context;
    private SQLiteDatabase db;
    private static final String DB_NAME = "junks.db";
    private static final int BUFFER_SIZE = 4096;

    public DbManager(Context context) {
        this.context = context;
    }

    public SQLiteDatabase openDb() {
        SQLiteDatabase sqLiteDatabase = null;
        // The app's databases folder, made when it is missing.
        String path = context.getDatabasePath(DB_NAME).getPath();
        try {
            File file = new File(path);
            // Creates the databases folder and any missing parents.
            file.getParentFile().mkdirs();
            // The asset is copied only when the file is absent; an existing database file is never
            // replaced.
            if (!file.exists()) {
                // Copy the bundled database out of the assets on first use
                File tmpFile = new File(path + ".tmp");
                InputStream inputStream = context.getAssets().open(DB_NAME);
                try {
                    FileOutputStream outputStream = new FileOutputStream(tmpFile);
                    try {
                        byte[] buf = new byte[BUFFER_SIZE];
                        int len;
                        // read returns -1 at end of stream, which ends the loop.
                        while ((len = inputStream.read(buf)) > 0) {
                            outputStream.write(buf, 0, len);
                        }
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }
                } finally {
                    inputStream.close();
                }
                // If the rename fails, the temporary file is left behind and the IOException is
                // handled below, so the method returns null.
                if (!tmpFile.renameTo(file)) {
                    throw new IOException("Could not move " + tmpFile + " to " + file);
                }
            }
            // The null argument means the default cursor factory is used.
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(path, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        db = sqLiteDatabase;
        return sqLiteDatabase;
    }

    public SQLiteDatabase getDb() {
        return db;
    }
}
