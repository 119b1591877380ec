/*
 * Constants for a content provider's two tables: content URIs built from one authority plus a
 * table name, and a UriMatcher that maps those URIs back to integer codes. Holds nothing but these
 * statics and cannot be instantiated.
 */
package com.telnovel.vcleaner.providers;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Authority and URIs of CleanMasterProvider. Its tables: "cache" (code 1) and "uninstall" (code 2).
 */
public final class CleanMarsterData {

    public static final String AUTHORITY = "com.galviza.vcleaner.providers";

    private CleanMarsterData() {
    }

    public static final class UserTableData {
        public static final String TABLE_CACHE = "cache";
        public static final String TABLE_UNINSTALL = "uninstall";

        /** Column of both tables. */
        public static final String PACKAGE_NAME = "packagename";

        public static final Uri CACHE_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_CACHE);
        public static final Uri UNINSTALL_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_UNINSTALL);

        public static final int CACHE = 1;
        public static final int UNINSTALL = 2;

        /**
         * match() returns CACHE or UNINSTALL for the two table URIs and NO_MATCH (-1) for any
         * other, including a URI with an extra path segment.
         */
        public static final UriMatcher URIMATCHER = new UriMatcher(UriMatcher.NO_MATCH);

        static {
            URIMATCHER.addURI(AUTHORITY, TABLE_CACHE, CACHE);
            URIMATCHER.addURI(AUTHORITY, TABLE_UNINSTALL, UNINSTALL);
        }

        private UserTableData() {
        }
    }
}
