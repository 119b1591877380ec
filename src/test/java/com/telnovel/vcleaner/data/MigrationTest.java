/*
 * Builds a version-1 pointnode.db by hand before the app first runs, launches the app, and checks
 * through Data that the old row survives. It also checks that the app's own startup point fills a
 * new column and that a package-added broadcast writes to INSTALL_APP. The file must be created,
 * versioned and closed before AppDriver.launch, since the app opens it itself and upgrades from
 * the stored version.
 */
package com.telnovel.vcleaner.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.telnovel.vcleaner.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** pointnode.db of the first schema version, upgraded by the app on its start. */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
    @Test
    public void oldDatabaseGetsTheNewColumnsAndTablesAndKeepsItsPoints() throws Exception {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("pointnode.db");
        // The file must not exist yet; otherwise the hand-made schema would not be the one the app
        // upgrades.
        assertFalse(file.exists());
        // openOrCreateDatabase needs the databases directory to exist, and it may not exist yet.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // This schema has no OS_LANGUAGE column and no INSTALL_APP table; the assertions below
        // read both.
        old.execSQL("CREATE TABLE POINT_NODE (_id INTEGER PRIMARY KEY AUTOINCREMENT, ANDROID_ID TEXT,"
                + " OS_VERSION INTEGER NOT NULL, COUNTRY_CODE TEXT, CHANNEL TEXT, CUR_CLIENT_VERSION_CODE INTEGER NOT NULL,"
                + " CUR_CLIENT_VERSION_NAME TEXT, CUR_PAGE TEXT, LAST_PAGE TEXT, EXTRA_VALUE TEXT, USED_STORAGE TEXT,"
                + " TOTAL_STORAGE TEXT, USED_RAM TEXT, TOTAL_RAM TEXT, NET_TYPE TEXT, OPERATE_TYPE TEXT,"
                + " TIME INTEGER NOT NULL, SAVE_TIME INTEGER NOT NULL, STATE INTEGER NOT NULL, STATUS TEXT)");
        long now = System.currentTimeMillis();
        // Only the NOT NULL columns and CUR_PAGE are filled. The CUR_PAGE value "v1" identifies
        // this row after the upgrade.
        old.execSQL("INSERT INTO POINT_NODE (OS_VERSION, CUR_CLIENT_VERSION_CODE, CUR_PAGE, TIME, SAVE_TIME, STATE)"
                + " VALUES (?, ?, ?, ?, ?, 0)", new Object[]{28, 17, "v1", now, now});
        // The version is stored as SQLite's user_version, the number the upgrade starts from.
        old.setVersion(1);
        // Closing releases the file before the app opens it.
        old.close();

        new AppDriver().launch();
        // The old point is kept, and the start stored its own in the new columns.
        assertEquals(1, Data.count("SELECT * FROM POINT_NODE WHERE CUR_PAGE = 'v1'"));
        // OS_LANGUAGE is one of the added columns; the app's own Startup point must carry "en"
        // there.
        assertEquals("en", Data.value("SELECT OS_LANGUAGE FROM POINT_NODE WHERE CUR_PAGE = 'Startup'"));

        // An app installed now is recorded in INSTALL_APP, which the first version never had.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        notes.applicationInfo.sourceDir = new File(file.getParentFile(), "notes.apk").getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
        // ACTION_PACKAGE_ADDED carries the package in a "package:" URI, so the receiver can find
        // the newly installed shadow package.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:org.example.notes")));
        // An always-true condition runs the main looper once, so the broadcast is handled before
        // INSTALL_APP is queried.
        Data.until(20, () -> true);
        assertEquals("Notes", Data.value("SELECT APP_NAME FROM INSTALL_APP WHERE PACKAGE_NAME = ?", "org.example.notes"));
    }
}
