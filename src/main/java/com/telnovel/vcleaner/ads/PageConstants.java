/*
 * Reads and writes a PageParamInfo, which records the previous and current page names, on Intents
 * and Bundles. Every put and get uses PageParamInfo's simple class name as the key, so a value
 * stored by putPageParamInfo is found by the matching getPageParamInfo. The helpers accept null:
 * the puts then do nothing, the Intent and Bundle gets return null, and the page-string getters
 * fall back to None.
 */
package com.telnovel.vcleaner.ads;

import android.content.Intent;
import android.os.Bundle;

public final class PageConstants {

    /**
     * Placeholder page name when none is known; PageParamInfo starts both of its page names with
     * it.
     */
    public static final String None = "None";

    public static final String PAGE_KEY_LASTPAGE = "lastPage";

    public static final String PAGE_KEY_CURPAGE = "curPage";

    private static final String SEGMENTATION_STR = "@";

    public static String getLastPageStr(PageParamInfo params) {
        return params != null ? params.getLastPage() : None;
    }

    public static String getCurPageStr(PageParamInfo params) {
        return params != null ? params.getCurPage() : None;
    }


    /**
     * Empty or null names become None through the PageParamInfo constructor.
     */
    public static PageParamInfo getPageParamInfo(String lastPage, String curPage) {
        return new PageParamInfo(lastPage, curPage);
    }

    public static void putPageParamInfo(Intent intent, PageParamInfo pageParamInfo) {
        if (intent != null && pageParamInfo != null) {
            intent.putExtra(PageParamInfo.class.getSimpleName(), pageParamInfo);
        }
    }

    public static PageParamInfo getPageParamInfo(Intent intent) {
        return intent != null ? (PageParamInfo) intent.getParcelableExtra(PageParamInfo.class.getSimpleName()) : null;
    }

    public static void putPageParamInfo(Bundle bundle, PageParamInfo pageParamInfo) {
        if (bundle != null && pageParamInfo != null) {
            bundle.putParcelable(PageParamInfo.class.getSimpleName(), pageParamInfo);
        }
    }

    public static PageParamInfo getPageParamInfo(Bundle bundle) {
        return bundle != null ? (PageParamInfo) bundle.getParcelable(PageParamInfo.class.getSimpleName()) : null;
    }


}
