/*
 * Drives CleanMasterProvider only through the ContentResolver and its authority URI. The test
 * inserts, reads, updates and deletes rows in the provider's cache and uninstall tables. The
 * assertions depend on their order: both tables start empty, so each first insert becomes row 1,
 * and each step checks the exact rows through the rows helper. It also checks that an open cursor
 * stays readable after later writes and that an unknown path is rejected.
 */
package com.telnovel.vcleaner.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CleanMasterProvider through its authority, as another component of the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class CleanMasterProviderTest {
    private static final String AUTHORITY = "content://com.galviza.vcleaner.providers/";
    /**
     * This is the resolver of Robolectric's application, which is the context the provider is
     * registered under.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void insertsQueriesUpdatesAndDeletesCacheAndUninstallRows() {
        Uri cache = Uri.parse(AUTHORITY + "cache");
        Uri uninstall = Uri.parse(AUTHORITY + "uninstall");
        ContentValues notes = new ContentValues();
        notes.put("packagename", "com.example.notes");
        // The returned URI is the table path followed by the new row id, which is 1 in an empty
        // table.
        assertEquals(AUTHORITY + "cache/1", resolver.insert(cache, notes).toString());
        ContentValues game = new ContentValues();
        game.put("packagename", "com.example.game");
        assertEquals(AUTHORITY + "uninstall/1", resolver.insert(uninstall, game).toString());
        // The insert left cache_size out, yet the row reads 12288, so the provider fills that
        // column itself.
        assertEquals("com.example.notes 12288", rows(cache, "packagename", "cache_size"));
        assertEquals("com.example.game", rows(uninstall, "packagename"));

        ContentValues bigger = new ContentValues();
        bigger.put("cache_size", 50000);
        // The selection matches the single notes row, so one row is updated.
        assertEquals(1, resolver.update(cache, bigger, "packagename=?", new String[]{"com.example.notes"}));
        assertEquals("com.example.notes 50000", rows(cache, "packagename", "cache_size"));

        // The notes package lives only in cache, so deleting it from uninstall removes nothing;
        // the two tables are separate.
        assertEquals(0, resolver.delete(uninstall, "packagename=?", new String[]{"com.example.notes"}));
        assertEquals(1, resolver.delete(uninstall, "packagename=?", new String[]{"com.example.game"}));
        // rows returns an empty string when the cursor has no rows.
        assertEquals("", rows(uninstall, "packagename"));
        assertEquals("com.example.notes 50000", rows(cache, "packagename", "cache_size"));

        // A cursor from an earlier query can still be read after an update and a delete.
        try (Cursor earlier = resolver.query(cache, new String[]{"packagename"}, null, null, null)) {
            // A null selection updates every cache row, here one; the delete finds uninstall
            // already empty and reports 0.
            assertEquals(1, resolver.update(cache, bigger, null, null));
            assertEquals(0, resolver.delete(uninstall, null, null));
            // The earlier cursor still yields its row after the writes.
            assertTrue(earlier.moveToFirst());
            assertEquals("com.example.notes", earlier.getString(0));
        }

        // Any path other than cache or uninstall must raise IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(Uri.parse(AUTHORITY + "apps"), game));
    }

    /**
     * Flattens a query into one string, row after row and column after column, joined by single
     * spaces. For example, one row with two columns gives "com.example.notes 50000".
     */
    private String rows(Uri uri, String... columns) {
        StringBuilder out = new StringBuilder();
        try (Cursor cursor = resolver.query(uri, columns, null, null, null)) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < columns.length; i++) {
                    // A space is added only once something has been written, so the result has no
                    // leading or trailing space.
                    out.append(out.length() > 0 ? " " : "").append(cursor.getString(i));
                }
            }
        }
        return out.toString();
    }
}
