// Part of the cleaning SDK stand-in (tmsdk.fg.module.cleanV2), written for this project: reads the residue table
// app_residual(app_name, folder, package_name) from the app's asset named in the SDK settings.
package tmsdk.fg.module.cleanV2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

final class ResidueTable {
    private final Context context;
    private final String assetName;

    ResidueTable(Context context, String assetName) {
        this.context = context;
        this.assetName = assetName;
    }

    /** The app name and the folders (relative to the storage root) recorded for a package. */
    static final class Entry {
        String appName;
        final List<String> folders = new ArrayList<>();
    }

    Entry find(String packageName) {
        Entry entry = new Entry();
        SQLiteDatabase db = open();
        if (db == null) {
            return entry;
        }
        try (Cursor cursor = db.query("app_residual", new String[]{"app_name", "folder"}, "package_name=?",
                new String[]{packageName}, null, null, null)) {
            while (cursor.moveToNext()) {
                entry.appName = cursor.getString(0);
                entry.folders.add(cursor.getString(1));
            }
        } finally {
            db.close();
        }
        return entry;
    }

    /** Copies the asset to the SDK's own folder the first time, then opens the copy read-only. */
    private SQLiteDatabase open() {
        File file = new File(context.getDir("tmsdk", Context.MODE_PRIVATE), assetName);
        if (!file.exists()) {
            File part = new File(file.getPath() + ".part");
            try (InputStream in = context.getAssets().open(assetName);
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                part.delete();
                return null;
            }
            if (!part.renameTo(file)) {
                return null;
            }
        }
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }
}
