/*
 * Shows an uninstall popup dialog built from the starting intent's package name, package type, APK
 * path list and uninstalled size. handlerIntent runs only from onCreate and shows nothing when the
 * package name extra is empty or missing. An AtomicBoolean allows one show per instance and is
 * reset in onDestroy.
 */
package com.telnovel.vcleaner.ui.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.telnovel.vcleaner.ui.view.UninstallPopDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class DialogTemplateActivity extends AppCompatActivity {
    private UninstallPopDialog uninstallPopDialog;
    private AtomicBoolean atomicBoolean=new AtomicBoolean(false);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlerIntent(getIntent());
    }

    private void handlerIntent(Intent intent) {
        if(intent == null) {
            return ;
        }

        if(TextUtils.isEmpty(intent.getStringExtra("package_name"))) {
            return ;
        }

        String packageName = intent.getStringExtra("package_name");
        // Missing extras default to package type 2 and size 0; the APK path list can be null.
        int packageType = intent.getIntExtra("PACKAGE_TYPE", 2);
        ArrayList<String> apkFile = intent.getStringArrayListExtra("PACKAGE_APK_PATH");
        int uninstalledSize = intent.getIntExtra("PACKAGE_UNINSTALL_SIZE", 0);
        // compareAndSet lets only the first caller pass, so the dialog is not shown twice by the
        // same instance.
        if(atomicBoolean.compareAndSet(false,true)) {
            if(!isFinishing()) {
                FragmentManager fm = getFragmentManager();
                // The tag check skips showing when a dialog with this tag is already in the
                // fragment manager, such as one restored after the activity was recreated.
                if(fm.findFragmentByTag("uninstall_pop_dialog") == null) {
                    if(uninstallPopDialog == null) {
                        uninstallPopDialog = UninstallPopDialog.instance(packageName, packageType, apkFile, uninstalledSize);
                    }
                    uninstallPopDialog.show(fm, "uninstall_pop_dialog");
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // New intents delivered to a running instance are not passed to handlerIntent, so they
        // show no dialog.
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(atomicBoolean!=null)
            atomicBoolean.set(false);
    }
}
