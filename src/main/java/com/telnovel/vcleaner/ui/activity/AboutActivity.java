/*
 * Shows the About screen: a version label, an update check, a store listing to rate the app, and
 * the terms-of-service and privacy-policy pages. Each link click first records an analytics event
 * through the PointManager singleton and uploads it, then opens its destination. The update helper
 * is created on the first click and reused, and is released in onDestroy. The activity is handed
 * to the Logger singleton at the end of onCreate and cleared again in onDestroy.
 */
package com.telnovel.vcleaner.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.util.InstalledAppManager;
import com.telnovel.vcleaner.util.UpdateUtil;

import org.didd.version.Logger;

public class AboutActivity extends BaseNoneActivity {

    /**
     * Stays null until the first update click, so onDestroy only calls destroy when a check was
     * actually started.
     */
    private UpdateUtil updateUtil = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The translucent bar flags are only added on KitKat and later, where these WindowManager
        // flags exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature is requested before super.onCreate and setContentView, because window
        // features must be requested before any content is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setToolBar(findViewById(R.id.toolbar), getString(R.string.text_about));
        ((TextView) findViewById(R.id.tv_version)).setText("1.6.2");
        // Repeated taps reuse the same UpdateUtil instead of building a new one for each check.
        findViewById(R.id.layout_update).setOnClickListener(v -> {
            if (updateUtil == null) {
                updateUtil = new UpdateUtil();
            }
            updateUtil.startCheck(AboutActivity.this);
        });

        (findViewById(R.id.layout_rate)).setOnClickListener(v -> {
            // The analytics event is recorded and uploaded before the intent is built, so it is
            // sent even when no store app can open the link.
            PointManager.getInstance().setCurPageClsName("market://details?id=" + getPackageName());
            PointManager.getInstance().setLastPageclsName("setting");
            PointManager.getInstance().insertOperateData("click_rate_this_app");
            PointManager.getInstance().uploadData();
            try {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Limiting the intent to this one store package makes startActivity throw
                // ActivityNotFoundException when that package is absent, which the catch below
                // turns into a toast.
                intent.setPackage("com.android.vending");
                startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                Toast.makeText(AboutActivity.this, R.string.en_market_not, Toast.LENGTH_SHORT).show();
            }
        });

        (findViewById(R.id.layout_service)).setOnClickListener(v -> {
            PointManager.getInstance().setCurPageClsName("http://docs.example/terms_of_service.html");
            PointManager.getInstance().setLastPageclsName("setting");
            PointManager.getInstance().insertOperateData("click_terms_of_service");
            PointManager.getInstance().uploadData();
            Uri uri = Uri.parse("http://docs.example/terms_of_service.html");
            try {
                // When that browser package is installed, the page opens in an explicitly named
                // component of it; any exception from the check or launch falls through to the
                // generic intent below.
                if (InstalledAppManager.getInstance().isInstalled("com.android.chrome")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setClassName("com.android.chrome", "org.chromium.chrome.browser.ChromeTabbedActivity");
                    startActivity(intent);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The fallback is a plain VIEW intent that lets the system choose a handler; this
            // startActivity is outside the try block, so its exceptions are not caught here.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(uri);
            startActivity(intent);
        });

        (findViewById(R.id.layout_policy)).setOnClickListener(v -> {
            // Same flow as the terms link: record and upload the event, try the named browser,
            // then fall back to a generic VIEW intent.
            PointManager.getInstance().setCurPageClsName("http://docs.example/privacy_policy.html");
            PointManager.getInstance().setLastPageclsName("setting");
            PointManager.getInstance().insertOperateData("click_privacy_policy");
            PointManager.getInstance().uploadData();
            Uri uri = Uri.parse("http://docs.example/privacy_policy.html");
            try {
                if (InstalledAppManager.getInstance().isInstalled("com.android.chrome")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setClassName("com.android.chrome", "org.chromium.chrome.browser.ChromeTabbedActivity");
                    startActivity(intent);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(uri);
            startActivity(intent);
        });
        // Paired with setActivity(null) in onDestroy.
        Logger.getInstance().setActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateUtil != null) {
            updateUtil.destroy();
        }
        Logger.getInstance().setActivity(null);
    }

}
