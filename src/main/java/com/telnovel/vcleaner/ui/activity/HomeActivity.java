/*
 * Home screen of the cleaner app: it shows animated RAM and storage usage gauges and routes taps
 * to the cleaning, boost, cooler, drawer and ad screens. initView binds the views, and initData
 * then starts the scan-icon rotation, reads memory and storage figures and preloads the exit ad.
 * getMemoryNStorage fills the four size fields that both the gauge animators and the analytics
 * calls read, so it must run before any event that reports them. Screens opened with request code
 * 1000 or 1001 trigger a refresh of the gauges in onActivityResult. Back presses close the drawer
 * first and otherwise show an exit dialog together with an interstitial ad.
 */
package com.telnovel.vcleaner.ui.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.ads.AdsInfoBean;
import com.telnovel.vcleaner.ads.AdsInfoCache;
import com.telnovel.vcleaner.ads.AdsInterstitialListener;
import com.telnovel.vcleaner.ads.PageParamInfo;
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.mvp.contract.AdContract;
import com.telnovel.vcleaner.mvp.model.AdModel;
import com.telnovel.vcleaner.mvp.presenter.AdPresenter;
import com.telnovel.vcleaner.service.TimerTaskService;
import com.telnovel.vcleaner.tmsdk.TM;
import com.telnovel.vcleaner.util.BootStartUtils;
import com.telnovel.vcleaner.util.DisplayUtil;
import com.telnovel.vcleaner.util.FileUtils;
import com.telnovel.vcleaner.util.InstalledAppManager;
import com.telnovel.vcleaner.util.PermissionsUtils;
import com.telnovel.vcleaner.util.ProcessAndMemoryUtil;
import com.telnovel.vcleaner.util.SPManager;
import com.telnovel.vcleaner.util.UpdateUtil;
import com.telnovel.vcleaner.util.Util;
import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galviza.yogroup.yoads.core.InterstitialAdWrapper;

import java.util.concurrent.TimeUnit;

import org.didd.version.VersionManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class HomeActivity extends BaseActivity<AdPresenter, AdModel> implements NavigationView
        .OnNavigationItemSelectedListener, View.OnClickListener, AdContract.AbsAdView {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare
     * against it and reacts to every permission result.
     */
    public static final int HOME_REQUESTCODE_PERMISSIONS = 1002;

    private static final String AD_URL = "http://cleaner-ads.example/ad.html";
    /**
     * Preference key that records whether the shortcut dialog was already offered, so the dialog
     * appears at most once per install.
     */
    private static final String IS_SHORT_CUT_ADDED = "is_short_cut_added";

    /**
     * Request code for the overlay-permission settings screen, matched in onActivityResult.
     */
    private int REQUEST_OVERLAY_PERMISSION_CODE = 1234;

    private DrawerLayout drawer;

    private ImageView imgScan, imgRam, imgStorage;
    private ProgressBar progressRam;
    private TextView tvRamPercent;
    private TextView tvRam;

    private ProgressBar progressStorage;
    private TextView tvStoragePercent;
    private TextView tvStorage;

    private ValueAnimator animationStorage;
    private ValueAnimator animationRam;
    private Animation rotateAnimation;

    /**
     * Sizes filled by getMemoryNStorage after dividing raw values by 1024 twice; the animator
     * listeners divide by the totals, and the analytics calls send all four as strings.
     */
    private float totalMemory;
    private float usedMemory;
    private float totalStorage;
    private float usedStorage;

    /**
     * Proxy that only preloads the exit ad in initData; mAdsLoadSingleProxy2 is the one that shows
     * it.
     */
    private AdsLoadSingleProxy mAdsLoadSingleProxy;

    private AdsLoadSingleProxy mAdsLoadSingleProxy2;

    private AlertDialog mExitDialog;

    private LottieAnimationView adBtn;

    /**
     * Storage permissions that checkRuntimePermission requires all of; on API 23 and above they
     * are requested when any one is missing.
     */
    private final String[] APP_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status and navigation flags are set only above API 19.
        if (Build.VERSION.SDK_INT > 19) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Window features have to be requested before any content is added, so this call comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Intent i = new Intent();
        i.setClass(this, TimerTaskService.class);
        // TM is initialised and TimerTaskService started only on API 26 and above; on lower
        // versions neither happens here.
        if (Build.VERSION.SDK_INT >= 26) {
            TM.getInstance().init(VCleanerApp.instance);
            startService(i);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When permissions are missing, the shortcut dialog waits until
            // onRequestPermissionsResult, so it never overlaps the system permission prompt.
            if (!checkRuntimePermission()) {
                ActivityCompat.requestPermissions(this, APP_PERMISSIONS, HOME_REQUESTCODE_PERMISSIONS);
            } else {
                if (!SPManager.getInstance().getBoolean(IS_SHORT_CUT_ADDED, false)) {
                    // The flag is written before the dialog is shown, so it counts as offered even
                    // if the user dismisses it or the activity is recreated.
                    SPManager.getInstance().putBoolean(IS_SHORT_CUT_ADDED, true);
                    Util.Companion.showShortCutDialog(this, "home");
                }
            }
        } else {
            if (!SPManager.getInstance().getBoolean(IS_SHORT_CUT_ADDED, false)) {
                SPManager.getInstance().putBoolean(IS_SHORT_CUT_ADDED, true);
                Util.Companion.showShortCutDialog(this, "home");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkRuntimePermission() {
        boolean checkResult = true;
        for (String permission : APP_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return checkResult;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.tv_junk_files).setOnClickListener(this);
        findViewById(R.id.tv_phone_boost).setOnClickListener(this);
        findViewById(R.id.tv_cpu_cooler).setOnClickListener(this);

        progressRam = findViewById(R.id.progress_ram);
        tvRamPercent = findViewById(R.id.tv_ram_percent);
        tvRam = findViewById(R.id.tv_ram);

        progressStorage = findViewById(R.id.progress_storage);
        tvStoragePercent = findViewById(R.id.tv_storage_percent);
        tvStorage = findViewById(R.id.tv_storage);

        imgScan = findViewById(R.id.img_scan);
        imgRam = findViewById(R.id.img_ram);
        imgStorage = findViewById(R.id.img_storage);

        drawer = findViewById(R.id.drawer_layout);

        findViewById(R.id.layout_scan).setOnClickListener(this);

        TextView tvScan = findViewById(R.id.tv_scan);
        // An UNSPECIFIED spec lets the view report the width its text needs without limits, before
        // any layout pass.
        tvScan.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measureWidth = tvScan.getMeasuredWidth();
        // If the text needs more than 144dp, the size is converted back to sp and lowered by 4,
        // for example 18sp becomes 14sp; this is done once, so the result can still be wider than
        // 144dp.
        if (measureWidth > DisplayUtil.dip2px(VCleanerApp.getInstance(), 144)) {
            tvScan.setTextSize(DisplayUtil.px2sp(VCleanerApp.getInstance(), tvScan.getTextSize()) - 4);
        }

        TextView tvScanMsg = findViewById(R.id.tv_scan_msg);
        tvScanMsg.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        measureWidth = tvScanMsg.getMeasuredWidth();
        if (measureWidth > DisplayUtil.dip2px(VCleanerApp.getInstance(), 144)) {
            tvScanMsg.setTextSize(DisplayUtil.px2sp(VCleanerApp.getInstance(), tvScanMsg.getTextSize()) - 4);
        }

        UpdateUtil updateUtil = new UpdateUtil();
        updateUtil.init(this);

        // The ad button is kept in a field so onDestroy can cancel its animation.
        adBtn = (LottieAnimationView) findViewById(R.id.btn_ad);
        adBtn.setOnClickListener(this);

        findViewById(R.id.btn_open_drawer).setOnClickListener(this);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

    }

    @Override
    public void initData() {

        rotateAnimation = AnimationUtils.loadAnimation(VCleanerApp.getInstance(), R.anim.rotation_scan);

        // Starts the scan-icon rotation five seconds after data setup, and observeOn delivers the
        // tick on the main thread where views may be touched.
        Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            imgScan.startAnimation(rotateAnimation);
        });

        // Must run before the launch analytics below, which report the usedStorage, totalStorage,
        // usedMemory and totalMemory it sets.
        getMemoryNStorage();

        Intent i = getIntent();
        if (i != null) {
            int fromLaunch = i.getIntExtra("FROM_LAUNCH", 0);
            // Only a launch intent carrying FROM_LAUNCH equal to 9 records a home-view event; if
            // the extra is missing it defaults to 0 and nothing is sent.
            if (fromLaunch == 9) {
                PointManager.getInstance().insertHomeData("click", String.valueOf(usedStorage), String.valueOf(totalStorage),
                        String.valueOf(usedMemory), String.valueOf(totalMemory));
                PointManager.getInstance().uploadData();
            }
        }

        requestAds();
    }

    @Override
    public void onBackPressedSupport() {
        // An open drawer absorbs the back press; the exit dialog and ad come only when the drawer
        // is already closed.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            showExitDialog();
            showAds();

            PointManager.getInstance().setCurPageClsName("home_exit_tip");
            PointManager.getInstance().setLastPageclsName("home");
            PointManager.getInstance().insertOperateData("click_back");
            PointManager.getInstance().uploadData();
        }
    }

    private void requestAds() {
        // Without ad info for the APP_EXIT slot nothing is preloaded; the same check in showAds
        // then skips showing.
        AdsInfoBean adsInfo = AdsInfoCache.getInstance().getAdsInfo(AdsInfoBean.AdsLocation.APP_EXIT);
        if (adsInfo != null) {
            mAdsLoadSingleProxy = new AdsLoadSingleProxy(adsInfo, null, null, null,
                    false, false, new PageParamInfo());
            mAdsLoadSingleProxy.preLoadAdsNext();
        }
    }

    private void showAds() {
        AdsInfoBean adsInfo = AdsInfoCache.getInstance().getAdsInfo(AdsInfoBean.AdsLocation.APP_EXIT);
        if (adsInfo != null) {
            // The previous show proxy is destroyed before a new one is made, so repeated back
            // presses keep only one live exit-ad request.
            if (mAdsLoadSingleProxy2 != null) {
                mAdsLoadSingleProxy2.onDestroy();
            }
            mAdsLoadSingleProxy2 = new AdsLoadSingleProxy(adsInfo, null, new AppExitAdListener(),
                    null, false, false, new PageParamInfo());
            mAdsLoadSingleProxy2.showAdsNext();
        }
    }

    private void showExitDialog() {
        // Always clears any current dialog first, which leaves mExitDialog null, so each back
        // press builds a fresh dialog unless the activity is finishing.
        dismissExitDialog();

        if (mExitDialog == null && !isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_exit_tip)
                    .setMessage(R.string.dialog_exit_msg)
                    .setNegativeButton(R.string.dialog_cancel, (dialogInterface, i) -> {
                        dismissExitDialog();
                    })
                    .setPositiveButton(R.string.dialog_ok, (dialogInterface, i) -> {
                        // OK closes the dialog and then broadcasts the exit action; cancel only
                        // closes the dialog.
                        dismissExitDialog();
                        sendExitBroadcast();
                    });
            mExitDialog = builder.create();
            // Tapping outside does not close the dialog; only the two buttons do.
            mExitDialog.setCanceledOnTouchOutside(false);
            mExitDialog.show();

        }
    }

    private void dismissExitDialog() {
        if (!isFinishing() && mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }
        // The reference is cleared even when the dialog could not be dismissed, because the
        // activity was finishing or the dialog was hidden.
        mExitDialog = null;
    }

    private void sendExitBroadcast() {
        Intent intent = new Intent("com.galviza.vcleaner.ACTION_EXIT_APP");
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(this.getPackageName());
        sendBroadcast(intent);
    }

    private void setAnimationStorage(final ProgressBar progressBar, final TextView tvPercent, final
    TextView tvMemory, float usedMem) {

        // Animates from 0 up to the used storage over one second, and each frame redraws the bar,
        // the percentage, the size text and the coloured icon.
        animationStorage = ValueAnimator.ofFloat(0, usedMem).setDuration(1000);
        animationStorage.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The percentage is truncated by the int cast; for example 45.6 used of 64 total
                // gives 71.25, so 71 is shown.
                int progress = (int) ((float) valueAnimator.getAnimatedValue() * 100 / totalStorage);

                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
                if (tvPercent != null) {
                    tvPercent.setText(progress + "%");
                }

                StringBuilder memString = new StringBuilder(ProcessAndMemoryUtil.formatSizeGb((float) valueAnimator.getAnimatedValue()))
                        .append("/")
                        .append(ProcessAndMemoryUtil.formatSizeGb(totalStorage));
                if (tvMemory != null) {
                    tvMemory.setText(memString);
                }

                if (imgStorage != null) {
                    // Below 80% the icon is blue, 80 to 89% yellow, and 90% and above red; for
                    // example 87% shows yellow.
                    if (progress < 80) {
                        imgStorage.setImageResource(R.mipmap.img_home_blue);
                    } else if (progress < 90) {
                        imgStorage.setImageResource(R.mipmap.img_home_yellow);
                    } else {
                        imgStorage.setImageResource(R.mipmap.img_home_red);
                    }
                }

            }
        });
        animationStorage.start();
    }

    private void setAnimationRam(final ProgressBar progressBar, final TextView tvPercent, final
    TextView tvMemory, float usedMem) {
        // Same scheme as the storage animation, but it runs for 1.5 seconds and measures against
        // totalMemory.
        animationRam = ValueAnimator.ofFloat(0, usedMem).setDuration(1500);
        animationRam.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // For example 3.0 used of 4.0 total gives 75%, so the bar is at 75 and the icon is
                // blue.
                int progress = (int) ((float) valueAnimator.getAnimatedValue() * 100 / totalMemory);
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
                if (tvPercent != null) {
                    tvPercent.setText(progress + "%");
                }

                StringBuilder memString = new StringBuilder(ProcessAndMemoryUtil.formatSizeGb((float) valueAnimator.getAnimatedValue()))
                        .append("/")
                        .append(ProcessAndMemoryUtil.formatSizeGb(totalMemory));
                if (tvMemory != null) {
                    tvMemory.setText(memString);
                }

                if (imgRam != null) {
                    if (progress < 80) {
                        imgRam.setImageResource(R.mipmap.img_home_blue);
                    } else if (progress < 90) {
                        imgRam.setImageResource(R.mipmap.img_home_yellow);
                    } else {
                        imgRam.setImageResource(R.mipmap.img_home_red);
                    }
                }
            }
        });
        animationRam.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getMemoryNStorage() {
        // Index 0 is used as the total and index 1 is subtracted from it to get the used amount.
        final long[] memoryInfo = ProcessAndMemoryUtil.getAndroidMemory(VCleanerApp.getInstance());

        totalMemory = (float) memoryInfo[0] / 1024 / 1024;
        // For example total 4294967296 and available 1073741824 give totalMemory 4096 and
        // usedMemory 3072 after the two divisions by 1024.
        usedMemory = ((float) (memoryInfo[0] - memoryInfo[1])) / 1024 / 1024;

        setAnimationRam(progressRam, tvRamPercent, tvRam, usedMemory);
        // The shared value receives the undivided difference, not the scaled usedMemory.
        BootStartUtils.USED_RAM_SIZE = memoryInfo[0] - memoryInfo[1];

        // The value read here is the free amount; after both are scaled, it is subtracted from the
        // total to get usedStorage.
        float usedStorageMb = (float) FileUtils.getExternalStorageFreeMBytes() / 1024 / 1024;
        totalStorage = (float) FileUtils.getExternalStorageTotalMBytes() / 1024 / 1024;
        // For example total 65536 and free 16384 after scaling give usedStorage 49152, which the
        // storage gauge shows as 75%.
        usedStorage = totalStorage - usedStorageMb;

        // Each call creates a new animator and overwrites the field, so onDestroy can only cancel
        // the latest one.
        setAnimationStorage(progressStorage, tvStoragePercent, tvStorage, usedStorage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for any result, granted or not, so the shortcut dialog is offered once after the
        // first permission prompt.
        if (!SPManager.getInstance().getBoolean(IS_SHORT_CUT_ADDED, false)) {
            SPManager.getInstance().putBoolean(IS_SHORT_CUT_ADDED, true);
            Util.Companion.showShortCutDialog(this, "home");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Feature screens opened with code 1000 refresh the gauges and report sizes only when they
        // return RESULT_OK.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            getMemoryNStorage();
            PointManager.getInstance().insertHomeBackData("home", "click_back", String
                    .valueOf(usedStorage), String.valueOf(totalStorage), String.valueOf(usedMemory), String
                    .valueOf(totalMemory));
            PointManager.getInstance().uploadData();
        } else if (requestCode == 1001) {
            getMemoryNStorage();

            PointManager.getInstance().setCurPageClsName("setting");
            PointManager.getInstance().insertHomeBackData("home", "click_back", String
                    .valueOf(usedStorage), String.valueOf(totalStorage), String.valueOf(usedMemory), String
                    .valueOf(totalMemory));
            PointManager.getInstance().uploadData();
        } else if (requestCode == REQUEST_OVERLAY_PERMISSION_CODE) {
            if (PermissionsUtils.hasPermissionOnActivityResult(HomeActivity.this)) {

            }
        }
        // The base class receives every result after the local handling has run.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the version manager and then stops the animations, dialogs and ad proxies this
        // screen created, so none of them keep running after destruction.
        VersionManager.getInstance().release();

        if (adBtn != null) {
            adBtn.cancelAnimation();
        }

        if (animationRam != null) {
            animationRam.cancel();
        }

        if (animationStorage != null) {
            animationStorage.cancel();
        }

        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }

        Util.Companion.dismissShortCutDialog();

        // Unlike dismissExitDialog, this does not check isFinishing, which is always true during
        // destruction.
        if (mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        }
        mExitDialog = null;

        if (mAdsLoadSingleProxy != null) {
            mAdsLoadSingleProxy.onDestroy();
        }

        if (mAdsLoadSingleProxy2 != null) {
            mAdsLoadSingleProxy2.onDestroy();
            // Clearing this reference makes AppExitAdListener.onAdLoaded skip showing an ad that
            // arrives after destruction.
            mAdsLoadSingleProxy2 = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package URI sends the user to this app's own overlay permission page, and the result
        // returns under REQUEST_OVERLAY_PERMISSION_CODE.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION_CODE);
    }

    @Override
    public void onClick(View view) {
        // Feature screens are started for result with code 1000 so that returning to home
        // refreshes the gauges through onActivityResult.
        switch (view.getId()) {
            case R.id.layout_scan:
                Intent intent = new Intent(HomeActivity.this, JunkFilesActivity.class);
                // The scan area and the junk-files entry open the same screen; FROM_CLICK 10 and
                // 11 tell the target where the tap came from.
                intent.putExtra("FROM_CLICK", 10);
                startActivityForResult(intent, 1000);
                break;
            case R.id.tv_junk_files:
                intent = new Intent(HomeActivity.this, JunkFilesActivity.class);
                intent.putExtra("FROM_CLICK", 11);
                startActivityForResult(intent, 1000);
                break;
            case R.id.tv_phone_boost:
                startActivityForResult(PhoneBoostActivity.class, 1000);
                break;
            case R.id.tv_cpu_cooler:
                intent = new Intent(HomeActivity.this, CpuCoolerActivity.class);
                intent.putExtra("FROM_CLICK", 14);
                startActivityForResult(intent, 1000);
                break;
            case R.id.btn_ad:
                PointManager.getInstance().setCurPageClsName(AD_URL);
                PointManager.getInstance().setLastPageclsName("home");
                PointManager.getInstance().insertOperateDataExtraValue("click_ad", "201");
                PointManager.getInstance().uploadData();

                // The link opens in a specific browser activity when that browser package is
                // installed, and through a generic VIEW intent otherwise.
                Uri uri = Uri.parse(AD_URL);
                try {
                    boolean isChromeInstall = InstalledAppManager.getInstance().isInstalled("com.android.chrome");
                    if (isChromeInstall) {
                        intent = new Intent("android.intent.action.VIEW", uri);
                        intent.setClassName("com.android.chrome", "org.chromium.chrome.browser.ChromeTabbedActivity");
                        startActivity(intent);
                    } else {
                        intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(uri);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_open_drawer:
                // Analytics are logged only when the drawer actually opens, not when it is already
                // open.
                if (!drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.openDrawer(GravityCompat.START);

                    FirebaseAnalytics fa = FirebaseAnalytics.getInstance(VCleanerApp.getInstance());
                    Bundle b = new Bundle();
                    b.putString("content_type", "page");
                    fa.logEvent("pv_Drawer", b);


                    PointManager.getInstance().setCurPageClsName("sidebar_menu");
                    PointManager.getInstance().setLastPageclsName("home");
                    PointManager.getInstance().insertOperateData("click_sidebar_menu");
                    PointManager.getInstance().uploadData();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each sidebar entry except About logs its page and action before starting its screen;
        // returning true marks the tapped item as selected.
        switch (item.getItemId()) {
            case R.id.menu_battery_saver:
                PointManager.getInstance().setCurPageClsName("battery_saver_scan_completed");
                PointManager.getInstance().setLastPageclsName("sidebar_menu");
                PointManager.getInstance().insertOperateData("click_battery_saver");
                PointManager.getInstance().uploadData();

                startActivity(BatterySaverActivity.class);
                break;
            case R.id.menu_app_manager:
                PointManager.getInstance().setCurPageClsName("app_manager_name");
                PointManager.getInstance().setLastPageclsName("sidebar_menu");
                PointManager.getInstance().insertOperateData("click_app_manager");
                PointManager.getInstance().uploadData();

                startActivity(AppManagerActivity.class);
                break;
            case R.id.menu_phone_info:
                PointManager.getInstance().setCurPageClsName("phone_info_overview");
                PointManager.getInstance().setLastPageclsName("sidebar_menu");
                PointManager.getInstance().insertOperateData("click_Phone_info");
                PointManager.getInstance().uploadData();

                startActivity(PhoneInfoActivity.class);
                break;
            case R.id.menu_settings:
                PointManager.getInstance().setCurPageClsName("setting");
                PointManager.getInstance().setLastPageclsName("sidebar_menu");
                PointManager.getInstance().insertOperateData("click_setting");
                PointManager.getInstance().uploadData();

                startActivity(SettingsActivity.class);
                break;
            case R.id.menu_about:
                startActivity(AboutActivity.class);
                break;
        }
        return true;
    }

    /**
     * Listener for the exit interstitial created in showAds; only onAdLoaded acts, and every other
     * callback is ignored.
     */
    private class AppExitAdListener implements AdsInterstitialListener {

        @Override
        public void onLoggingImpression(Object ad) {
            // do nothing
        }

        @Override
        public void onAdLoadFailed(int code, String message) {
            // do nothing
        }

        @Override
        public void onAdLoaded(Object ad) {
            try {
                // Shows the ad only while the activity is alive and the show proxy has not been
                // released by onDestroy.
                if (!isFinishing() && mAdsLoadSingleProxy2 != null) {
                    // The loaded object is shown through whichever of the three supported
                    // interstitial types it is; any other type is ignored, and exceptions thrown
                    // while showing are swallowed.
                    if (ad instanceof InterstitialAd) {
                        ((InterstitialAd) ad).show();
                    } else if (ad instanceof InterstitialAdWrapper) {
                        ((InterstitialAdWrapper) ad).show();
                    } else if (ad instanceof com.google.android.gms.ads.InterstitialAd) {
                        ((com.google.android.gms.ads.InterstitialAd) ad).show();
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }

        @Override
        public void onClicked(Object ad) {
            // do nothing
        }

        @Override
        public void onInterstitialDisplayed(Object ad) {
            // do nothing
        }

        @Override
        public void onInterstitialDismissed(Object ad) {
            // do nothing
        }

    }
}
