/*
 * Shows a dialog about one app package that either offers to delete leftover APK files (type 1) or
 * opens the junk cleaner (any other type; type 2 also gets a sized message). The factory packs the
 * package name, type, size and APK paths into arguments. onCreateDialog unpacks them into fields
 * that getMsg, the button listeners and delInstalledApk read later, so those fields hold real
 * values only once onCreateDialog has run. Any dismissal also finishes the host activity, and the
 * button paths record analytics through PointManager.
 */
package com.telnovel.vcleaner.ui.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.manager.InstallAppDaoManager;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.ui.activity.HomeActivity;
import com.telnovel.vcleaner.ui.activity.JunkFilesActivity;
import com.telnovel.vcleaner.util.FileUtils;
import com.telnovel.vcleaner.util.ProcessAndMemoryUtil;
import com.prilevio.common.ActivityStack;

import java.util.ArrayList;

public class UninstallPopDialog extends DialogFragment {
    /**
     * 1 selects the installed-APK delete flow and 2 the uninstalled-app clean flow with size text.
     * Any other value clears the title and gives the clean button.
     */
    private int packageType;
    /**
     * Passed to formatSizeKbMbGb for the type 2 message.
     */
    private int size;
    /**
     * Paths of APK files deleted for type 1. Stays null when the factory got no paths, which also
     * makes addRubbishApkFile do nothing and suppresses the delete toast.
     */
    private ArrayList<String> rubbishApkFile;

    /**
     * A null or empty apkPath is not stored, so the dialog later reads a null list rather than an
     * empty one.
     */
    public static UninstallPopDialog instance(String packageName, int packageType, ArrayList<String>   apkPath,int size) {

        UninstallPopDialog dialog = new UninstallPopDialog();
        Bundle bundle = new Bundle();
        bundle.putString("package_name", packageName);
        bundle.putInt("PACKAGE_TYPE", packageType);
        bundle.putInt("PACKAGE_UNINSTALL_SIZE", size);
        if (apkPath != null && !apkPath.isEmpty()) {
            bundle.putStringArrayList("PACKAGE_APK_PATH", apkPath);
        }
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // 加载自定义布局文件。
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_uninstal_pop, null);
        TextView title = (TextView) layout.findViewById(R.id.tv_app_uninstall);
        String packageName = null;
        // Without arguments the fields keep their defaults (type 0), so the title is untouched and
        // the clean button opens the junk cleaner.
        if (getArguments() != null) {
            packageName = getArguments().getString("package_name");
            packageType = getArguments().getInt("PACKAGE_TYPE");
            size = getArguments().getInt("PACKAGE_UNINSTALL_SIZE");
            rubbishApkFile = getArguments().getStringArrayList("PACKAGE_APK_PATH");
            if (!TextUtils.isEmpty(packageName)) {
                // The title is set only when a stored name is found for the package; otherwise the
                // layout's own text stays.
                String appName = InstallAppDaoManager.getInstance().query(packageName);
                if (!TextUtils.isEmpty(appName)) {
                    title.setText(getMsg(appName));
                }
            }
            // The analytics page name follows the type: 1 is the installed tip and anything else
            // the uninstalled tip.
            PointManager.getInstance().insertOperateDataCurPageLastPage(packageType == 1 ? "tips_installed" : "tips_uninstalled", "none", "none");
            PointManager.getInstance().uploadData();
        }
        builder.setView(layout);
        layout.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            // Dismissal is skipped once the activity is finishing or the dialog is gone.
            // State-loss dismissal avoids an exception when the activity state was already saved.
            if (getActivity() != null && !getActivity().isFinishing() && (getDialog() != null && getDialog().isShowing()))
                dismissAllowingStateLoss();
        });

        // Only the button label differs between types; the extra message view is hidden in both
        // branches.
        if (packageType == 1) {
            ((TextView) layout.findViewById(R.id.btn_clean)).setText(R.string.delete);
            layout.findViewById(R.id.uninstall_msg).setVisibility(View.GONE);
        } else {
            ((TextView) layout.findViewById(R.id.btn_clean)).setText(R.string.clean);
            layout.findViewById(R.id.uninstall_msg).setVisibility(View.GONE);

        }

        // Type 1 deletes the APK files and dismisses at once. Other types open the junk cleaner
        // without dismissing here.
        layout.findViewById(R.id.btn_clean_layout).setOnClickListener(v -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (packageType == 1) {
                    // Files are deleted and the toast shown before dismissal, which also finishes
                    // the host activity.
                    delInstalledApk();
                    dismissAllowingStateLoss();
                    PointManager.getInstance().setCurPageClsName("tips_after_complete");
                    PointManager.getInstance().setLastPageclsName("tips_installed");
                    PointManager.getInstance().insertOperateData("click_delete");
                    PointManager.getInstance().uploadData();
                } else {
                    cleanPhone();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Builds the styled title from the name passed in, all at 16sp. For type 2 the name and
     * install string are bold, the and-word is normal, the size is bold in an accent color and the
     * tail is normal. For types other than 1 and 2 it returns null.
     */
    private Spanned getMsg(String packageName) {
        Spannable sp = null;
        if (packageType == 2) {
            String strInstall = getResources().getString(R.string.app_uninstall);
            String mes = getResources().getString(R.string.uninstall_msg);
            String and = getResources().getString(R.string.and);
            String sizeStr = null;
            // Non-positive sizes are not formatted; a fixed literal is shown instead.
            if (size <= 0) {
                sizeStr = "4B";
            } else {
                sizeStr = ProcessAndMemoryUtil.formatSizeKbMbGb(size);
            }
            String msg = packageName + " " + strInstall + " " + and + " " + sizeStr + " " + mes;
            sp = new SpannableString(msg);
            // Example: for the name "Maps", an install string of 9 chars and an and-word of 3,
            // install = 5 + 9 = 14 and and1 = 3 + 14 + 1 + 1 = 19. This is where the size text
            // starts, so "12MB" spans 19 to 23.
            int packageLen = (packageName + " ").length();
            int install = strInstall.length() + packageLen;
            int and1 = and.length() + (install + " ".length()) + " ".length();
            sp.setSpan(new AbsoluteSizeSpan(16, true), 0, msg.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, install, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#161616")), 0, install, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.NORMAL), install, and1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#444444")), install, and1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), and1, and1 + sizeStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#fb9a39")), and1, and1 + sizeStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.NORMAL), and1 + sizeStr.length(), msg.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#444444")), and1 + sizeStr.length(), msg.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        } else if (packageType == 1) {
            // Type 1 text is just the name and the install string, with only the name part bold.
            String strUnInstall = getResources().getString(R.string.app_install);
            String msg = packageName + " " + strUnInstall;
            sp = new SpannableString(msg);
            sp.setSpan(new AbsoluteSizeSpan(16, true), 0, msg.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, packageName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#161616")), 0, packageName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.NORMAL), packageName.length(), msg.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#444444")), packageName.length(), msg.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return sp;
    }

    /**
     * isDel becomes true on the first successful delete and stays true. Later files are still
     * deleted, but their results are ignored, so the toast reports success if any one file went.
     * An empty list reports failure, and a null list shows nothing.
     */
    private void delInstalledApk() {
        if (rubbishApkFile != null) {
            boolean isDel = false;
            for (String str : rubbishApkFile) {
                if (!isDel) {
                    isDel = FileUtils.deleteFile(str);
                } else {
                    FileUtils.deleteFile(str);
                }
            }
            if (getActivity() != null)
                Toast.makeText(getActivity(), isDel ? R.string.apk_del_success : R.string.apk_del_falied, Toast.LENGTH_SHORT).show();
        }
    }

    //跳转到垃圾清理页面
    private void cleanPhone() {
        // Any exception while starting activities is caught and printed, which also skips the
        // analytics calls that follow.
        try {
            Intent junkIntent = new Intent(getActivity(), JunkFilesActivity.class);
            // With no HomeActivity in the tracked stack, home and the junk screen start together
            // so home sits beneath the junk screen. Otherwise only the junk screen starts, in a
            // new task.
            if (ActivityStack.getInstance().getActivity(HomeActivity.class) == null) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivities(new Intent[]{intent, junkIntent});
            } else {
                junkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(junkIntent);
            }

            PointManager.getInstance().setCurPageClsName("junk_files_scan");
            PointManager.getInstance().setLastPageclsName("tips_uninstalled");
            PointManager.getInstance().insertOperateData("click_clean");
            PointManager.getInstance().uploadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps type 2 and 1 to their title strings and any other type to 0.
     */
    private int getRightResource() {
        return packageType == 2 ? R.string.app_uninstall : (packageType == 1 ? R.string.app_install : 0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            getActivity().finish();
        } catch (Exception e) {
        }
    }

    /**
     * Appends paths only when both lists exist and the new one is non-empty. Before onCreateDialog
     * the field is still null, so calls made then have no effect.
     */
    public void addRubbishApkFile(ArrayList<String> rubbishApkFile) {
        if (rubbishApkFile != null && this.rubbishApkFile != null && !rubbishApkFile.isEmpty()) {
            this.rubbishApkFile.addAll(rubbishApkFile);
        }
    }
}
