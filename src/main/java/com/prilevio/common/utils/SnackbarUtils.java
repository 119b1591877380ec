/*
 * Shows a short or long text Snackbar for the given view, with no action button.
 */
package com.prilevio.common.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * ClassName: SnackbarUtils
 * Description: Snackbar 统一入口
 */
public class SnackbarUtils {

    public static void showShortSnackbar(View view, String msg){
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
    }

    public static void showLongSnackbar(View view, String msg){
        final Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
