/*
 * Builds the app's standard dialogs: a loading spinner, and alerts with one or two buttons whose
 * labels come from string resources.
 */
package com.prilevio.common.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.prilevio.common.R;

public class DialogUtils {

    public static Dialog createLoadingDialog(Context context) {
        return createLoadingDialog(context, true);
    }

    public static Dialog createLoadingDialog(Context context, boolean cancelTouchOutside) {
        // Returned without being shown, so the caller must call show(). The flag only controls
        // cancelling with the back key; touches outside never cancel.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading ...");
        dialog.setCancelable(cancelTouchOutside);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static Dialog createConfirmDialog(Context context, String message, DialogInterface.OnClickListener onPositiveButtonClickListener) {

        // show() is called here, so the returned dialog is already visible. The negative button
        // has no listener and only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.dialog_positive), onPositiveButtonClickListener)
                .setNegativeButton(context.getString(R.string.dialog_negative), null)
                .show();

        return dialog;
    }

    public static Dialog createPositiveDialog(Context context, String message, DialogInterface.OnClickListener onPositiveButtonClickListener) {

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.dialog_positive), onPositiveButtonClickListener)
                .show();

        return dialog;
    }
}
