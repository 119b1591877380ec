package com.telnovel.vcleaner.data;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.telnovel.vcleaner.dao.PointNodeDB;

import java.util.concurrent.Callable;

/** What the tests of the data area read: pointnode.db, and waiting for the app's background work. */
final class Data {
    private Data() {
    }

    /** The first column of the first row that {@code sql} gives, as text (null when no row). */
    static String value(String sql, Object... args) {
        String[] texts = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            texts[i] = String.valueOf(args[i]);
        }
        try (Cursor cursor = PointNodeDB.getInstance().getDb().rawQuery(sql, texts)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    static int count(String sql, Object... args) {
        return Integer.parseInt(value("SELECT COUNT(*) FROM (" + sql + ")", args));
    }

    /**
     * Waits up to {@code seconds} of real time for {@code done}, running the main looper meanwhile
     * (requests run on real threads, their answers come back on the main thread).
     */
    static void until(int seconds, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("still not done after " + seconds + " s");
            }
            Thread.sleep(100);
        }
    }
}
