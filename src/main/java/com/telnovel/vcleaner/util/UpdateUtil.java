/*
 * Runs an app update check through VersionUpdateManager, showing a progress dialog while it runs
 * and, when it ends, dismissing the dialog and recording page and operation events with
 * PointManager on the UI thread. startCheck stores the activity that both callbacks read, and
 * destroy clears it so that callbacks arriving later skip their UI work. The dialog is created
 * once and reused across checks until destroy drops it.
 */
package com.telnovel.vcleaner.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.manager.PointManager;

import org.didd.version.VersionBean;
import org.didd.version.VersionUpdateManager;

public class UpdateUtil {

    public static final String versionHttpUrl = "https://update.example/api/upGrade/upGradeManage/checkUpGrade";
    /**
     * Set by startCheck and cleared by destroy; the callbacks check it for null rather than
     * holding their own reference.
     */
    private Activity activity;

    public void startCheck(Activity activity) {
        this.activity = activity;
        VersionUpdateManager.getInstance().checkUpdate(new VersionUpdateManager.Logger() {
            @Override
            public void start() {
                showUpdateProgress(UpdateUtil.this.activity);
            }

            @Override
            public void end(final int resultCode) {
                if (UpdateUtil.this.activity != null) {
                    // The dialog, toast and event recording are all posted to the activity's UI
                    // thread.
                    UpdateUtil.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because destroy can run between posting this Runnable
                            // and its running.
                            if (UpdateUtil.this.activity == null) {
                                return;
                            }
                            dismissUpdateProgress();
                            updateVersionRed();
                            // Code 1 shows the is_last_version toast and code 0 records the move
                            // to the update tips page; any other code only dismisses the dialog.
                            if (resultCode == 1) {
                                Toast.makeText(UpdateUtil.this.activity, R.string.is_last_version, Toast.LENGTH_SHORT).show();
                                PointManager.getInstance().setCurPageClsName("setting");
                                PointManager.getInstance().insertOperateDataLastPage("none", "click_update");
                                PointManager.getInstance().uploadData();
                            } else if (resultCode == 0) { //进入升级对话框列表页,发送控制界面打开点信息

                                PointManager.getInstance().setCurPageClsName("setting_update_tips");
                                PointManager.getInstance().setLastPageclsName("setting");
                                PointManager.getInstance().insertOperateData("click_update");
                                PointManager.getInstance().uploadData();

                            }
                        }
                    });
                }
            }
        });
    }

    private ProgressDialog progressDialog;

    private void showUpdateProgress(Activity activity) {
        if (activity != null) {
            // The first activity passed creates the dialog, and later calls reuse it and only
            // reset its message.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
            }
            progressDialog.setMessage(activity.getResources().getString(R.string.update_message));
            progressDialog.show();
        }

    }

    private void dismissUpdateProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // The tips page is recorded as the last page only when a dialog was actually showing.
            PointManager.getInstance().setLastPageclsName("setting_update_tips");
            // An exception from dismiss is printed instead of being thrown to the caller.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateVersionRed() {
        VersionBean bean = VersionUpdateManager.getInstance().getVersionBean();
        if (bean != null && VersionUpdateManager.getInstance().hasNewVersion(bean, false)) {

        }
    }

    public void init(Activity activity) {
        // The activity must be non-null because its resources supply the app name passed along
        // with the check URL.
        VersionUpdateManager.getInstance().init(activity, versionHttpUrl, activity.getResources().getString(R.string.app_name), "google", "1.6.2", true);
    }

    public void destroy() {
        this.activity = null;
        // The activity is already null here, but dismissing needs only the dialog.
        dismissUpdateProgress();
        if (progressDialog != null) {
            progressDialog = null;
        }
    }
}
