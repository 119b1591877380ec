/*
 * Runs the junk-file scan-and-clean screen. When the last clean was under two minutes ago, it
 * shows a finished-state fragment. Otherwise it gets usage-access and storage permissions, then
 * binds CleanNativeMemoryService. Once connected, the activity registers as the service's listener
 * and starts the scan. The service then drives onScanStart, onScanProgressUpdate, onScanComplete,
 * onCleanStart and onCleanComplete, which update the progress and scanning fragments, the wave
 * view and the background colour. Cleaning begins from onKeyCleanClick. The shared service
 * reference and connection are cleared by unbindService on back, on clean completion and on
 * destroy. Each entry path also records events through PointManager, chosen from the launching
 * intent's extras and action.
 */
package com.telnovel.vcleaner.ui.activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.config.CacheListItem;
import com.telnovel.vcleaner.config.SPManager;
import com.telnovel.vcleaner.config.ScanResult;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.service.CleanNativeMemoryService;
import com.telnovel.vcleaner.ui.fragment.CleanCacheProgressFragment;
import com.telnovel.vcleaner.ui.fragment.CleanCacheScanCompleteFragment;
import com.telnovel.vcleaner.ui.fragment.CleanCacheScaningFragment;
import com.telnovel.vcleaner.ui.fragment.CleanPerfectStateFragment;
import com.telnovel.vcleaner.ui.fragment.StatusFragment;
import com.telnovel.vcleaner.util.CommonUtils;
import com.telnovel.vcleaner.util.Constant;
import com.telnovel.vcleaner.util.LogUtils;
import com.telnovel.vcleaner.util.ProcessAndMemoryUtil;
import com.telnovel.vcleaner.util.Util;
import com.prilevio.common.utils.DateTimeUtils;

import java.io.File;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * 垃圾清理
 */
public class JunkFilesActivity extends BaseNoneActivity implements
        View.OnClickListener, CleanNativeMemoryService.OnScanEventListener {

    /**
     * Request code for the usage access settings screen; onActivityResult reacts only to this
     * code.
     */
    private static final int REQUEST_CODE_USAGE_ACCESS_SETTINGS = 1;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to start
     * the scan.
     */
    public static final int REQUESTCODE_PERMISSIONS = 1001;
    /**
     * Storage permissions requested on API 23 and up before scanning; checkRuntimePermission walks
     * this array in order.
     */
    public final String[] APP_PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Set only in onServiceConnected and cleared by unbindService or onServiceDisconnected; while
     * null, onClick and onKeyCleanClick cannot reach the service and skip their calls.
     */
    private CleanNativeMemoryService cleanService;
    /**
     * Non-null only between initScan and unbindService; unbindService uses it to decide whether an
     * unbind is needed.
     */
    private CleanServiceConnection mCleanServiceConnection;
    private FrameLayout container_top;
    private FrameLayout container_bottom;
    /**
     * Hosts the finished-state fragment; it becomes the only visible container once cleaning
     * starts.
     */
    private FrameLayout container_cleaning;
    private CleanCacheScaningFragment scaningFragment;
    private CleanCacheProgressFragment progressFragment;
    private CleanCacheScanCompleteFragment scanCompleteFragment;
    private CleanPerfectStateFragment cleanPerfectStateFragment;

    /**
     * Total bytes selected for cleaning, computed in onScanComplete, overwritten by
     * onKeyCleanClick and handed to the scan-complete fragment.
     */
    private long waitingCleanCacheSize;
    /**
     * Set on back so addCleanCacheScanCompleteFragment stops adding a fragment to a screen being
     * left.
     */
    private boolean onBackPressedPerformed;
    /**
     * Scan result stored at the end of onScanComplete, after its size totals are filled in.
     */
    private ScanResult mScanResult;
    private Button btn_stop_scan;
    private LinearLayout ll_bottom;
    private WaveLoadingView mWaveLoadingView;
    /**
     * Created on each onScanStart; cancelled when cleaning completes and on destroy.
     */
    private ValueAnimator bgChangeAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Translucent status and navigation bars exist from KitKat on, so older versions skip
        // these flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Window features must be requested before content is set, which is why this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // RESULT_OK is set up front, so the caller receives it however this screen finishes.
        setResult(Activity.RESULT_OK);
        setContentView(R.layout.activity_junk_files);
        // initView installs the scanning and progress fragments and the wave view first, because
        // initData may start the scan whose callbacks use them.
        initView();
        initData();
        LogUtils.d("onCreate---------->");
    }


    /**
     * Finds the views, wires the stop button, installs the two scan fragments and starts the wave
     * animation with a duration of 4000.
     */
    public void initView() {
        setToolBar((Toolbar) findViewById(R.id.toolbar), getString(R.string.text_junk_files));
        btn_stop_scan = ((Button) findViewById(R.id.btn_stop_scan));
        btn_stop_scan.setOnClickListener(this);
        container_top = (FrameLayout) findViewById(R.id.container_top);
        container_bottom = (FrameLayout) findViewById(R.id.container_bottom);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // The bottom bar holds the stop button during the scan; onScanComplete and onCleanStart
        // hide it again.
        ll_bottom.setVisibility(View.VISIBLE);

        container_cleaning = (FrameLayout) findViewById(R.id.container_cleaning);

        initFragment();
        mWaveLoadingView = (WaveLoadingView) findViewById(R.id.waveLoadingView);
        mWaveLoadingView.setAnimDuration(4000);
        mWaveLoadingView.startAnimation();
    }


    /**
     * Chooses between the recently-cleaned path and the scan path, then records entry events for
     * the chosen page name.
     */
    public void initData() {
        // The key is today's date string followed by "junk_file_used", so one flag is kept per
        // day, and it is set on every open whether or not a scan runs.
        SPManager.getInstance().putBoolean(DateTimeUtils.todayString() + "junk_file_used", true);

        // Stops any started instance of the cleaning service before this screen binds its own.
        stopService(new Intent(this, CleanNativeMemoryService.class));
        long last_clean_time = SPManager.getInstance().getLong("last_clean_time", 0);
        // The window is 2*60*1000 = 120000 ms. For example, a clean 90 s ago gives 90000 < 120000,
        // so the finished-state fragment is shown and no scan runs. A missing key defaults to 0,
        // making the elapsed time the full epoch millis, which is always above the limit.
        if ((System.currentTimeMillis() - last_clean_time) < 2 * 60 * 1000) {
            cleanPerfectStateFragment = CleanPerfectStateFragment.newInstance(1, getString(R.string.junk_files_no_need_to_clean_again));
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.replace(R.id.container_cleaning, cleanPerfectStateFragment, CleanPerfectStateFragment.class.getSimpleName());
            beginTransaction.commit();
            //点击垃圾扫描的统计
            Intent intent = getIntent();
            if (intent != null) {
                // FROM_CLICK 10 and 11 mark two entry points from home, recorded as click_scan or
                // click_junk_files; the default 0 records nothing here.
                if (intent.getIntExtra("FROM_CLICK", 0) == 10) {
                    PointManager.getInstance().setCurPageClsName("junk_files_no_junk");
                    PointManager.getInstance().setLastPageclsName("home");
                    PointManager.getInstance().insertOperateData("click_scan");
                    PointManager.getInstance().uploadData();
                } else if (intent.getIntExtra("FROM_CLICK", 0) == 11) {
                    PointManager.getInstance().setCurPageClsName("junk_files_no_junk");
                    PointManager.getInstance().setLastPageclsName("home");
                    PointManager.getInstance().insertOperateData("click_junk_files");
                    PointManager.getInstance().uploadData();
                }
                //统计从通知栏过来的数据
                if ("action_toolbar_start_junk".equals(intent.getAction())) {
                    PointManager.getInstance().setCurPageClsName("junk_files_no_junk");
                    PointManager.getInstance().insertOperateDataLastPage("notification_toolbar", "click_junk_files");
                    PointManager.getInstance().uploadData();
                } else if ("action_start_junk_activity_size".equals(intent.getAction())) {
                    PointManager.getInstance().setCurPageClsName("junk_files_no_junk");
                    int NOTI_TYPE = intent.getIntExtra("NOTI_TYPE", 0);
                    // NOTI_TYPE 0, which is also the value when the extra is absent, is recorded
                    // as "1". Any other value is recorded as itself; for example, 3 is recorded as
                    // "3".
                    if (NOTI_TYPE == 0) {
                        PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_junk_files", "click_junk_files", String.valueOf(1));
                    } else {
                        PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_junk_files", "click_junk_files", String.valueOf(NOTI_TYPE));
                    }

                    PointManager.getInstance().uploadData();
                } else if ("action_start_junk_activity_time".equals(intent.getAction())) {
                    PointManager.getInstance().setCurPageClsName("junk_files_no_junk");
                    int NOTI_TYPE = intent.getIntExtra("NOTI_TYPE", 0);
                    if (NOTI_TYPE == 0) {
                        PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_junk_files_time", "click_clean", String.valueOf(1));
                    } else {
                        PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_junk_files_time", "click_clean", String.valueOf(NOTI_TYPE));
                    }

                    PointManager.getInstance().uploadData();
                }
                //点击手机状态扫描的统计
                if (StatusFragment.class.getSimpleName().equals(intent.getStringExtra("FROM_PAGE"))) {
                    PointManager.getInstance().setCurPageClsName("junk_files_no_junk");
                    PointManager.getInstance().setLastPageclsName("phone_info_status");
                    PointManager.getInstance().insertOperateData("click_clean");
                    PointManager.getInstance().uploadData();
                }
            }
        } else {
            // On Android O and up, when Util reports isNoOption but not isNoSwitch, a
            // non-cancelable dialog asks for usage access. OK opens the settings screen under
            // REQUEST_CODE_USAGE_ACCESS_SETTINGS, and cancel finishes the activity, so no scan
            // starts from this branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Util.Companion.isNoOption(this)
                    && !Util.Companion.isNoSwitch(this)) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.boost_dialog_title);
                builder.setCancelable(false);
                builder.setMessage(R.string.boost_dialog_message);

                builder.setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                    startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                            REQUEST_CODE_USAGE_ACCESS_SETTINGS);
                });
                builder.setNegativeButton(R.string.dialog_cancel, (dialog, which) -> finish());

                final AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            } else {
                // On API 23 and up without both storage permissions, the scan is deferred to
                // onRequestPermissionsResult; otherwise the service is bound right away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        !checkRuntimePermission()) {
                    ActivityCompat.requestPermissions(this,
                            APP_PERMISSIONS,
                            REQUESTCODE_PERMISSIONS);
                } else {
                    initScan();
                }

                //点击垃圾扫描的统计
                Intent intent = getIntent();
                // These are the same entry events as the recently-cleaned branch, recorded under
                // the page name junk_files_scan instead of junk_files_no_junk.
                if (intent != null) {
                    if (intent.getIntExtra("FROM_CLICK", 0) == 10) {
                        PointManager.getInstance().setCurPageClsName("junk_files_scan");
                        PointManager.getInstance().setLastPageclsName("home");
                        PointManager.getInstance().insertOperateData("click_scan");
                        PointManager.getInstance().uploadData();
                    } else if (intent.getIntExtra("FROM_CLICK", 0) == 11) {
                        PointManager.getInstance().setCurPageClsName("junk_files_scan");
                        PointManager.getInstance().setLastPageclsName("home");
                        PointManager.getInstance().insertOperateData("click_junk_files");
                        PointManager.getInstance().uploadData();
                    }
                    //统计从通知栏过来的数据
                    if ("action_toolbar_start_junk".equals(intent.getAction())) {
                        PointManager.getInstance().setCurPageClsName("junk_files_scan");
                        PointManager.getInstance().insertOperateDataLastPage("notification_toolbar", "click_junk_files");
                        PointManager.getInstance().uploadData();
                    } else if ("action_start_junk_activity_size".equals(intent.getAction())) {
                        PointManager.getInstance().setCurPageClsName("junk_files_scan");
                        int NOTI_TYPE = intent.getIntExtra("NOTI_TYPE", 0);
                        if (NOTI_TYPE == 0) {
                            PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_junk_files", "click_junk_files", String.valueOf(1));
                        } else {
                            PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_junk_files", "click_junk_files", String.valueOf(NOTI_TYPE));
                        }

                        PointManager.getInstance().uploadData();
                    } else if ("action_start_junk_activity_time".equals(intent.getAction())) {
                        PointManager.getInstance().setCurPageClsName("junk_files_scan");
                        int NOTI_TYPE = intent.getIntExtra("NOTI_TYPE", 0);
                        if (NOTI_TYPE == 0) {
                            PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_junk_files_time", "click_clean", String.valueOf(1));
                        } else {
                            PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_junk_files_time", "click_clean", String.valueOf(NOTI_TYPE));
                        }

                        PointManager.getInstance().uploadData();
                    }
                    //点击手机状态扫描的统计
                    if (StatusFragment.class.getSimpleName().equals(intent.getStringExtra("FROM_PAGE"))) {
                        PointManager.getInstance().setCurPageClsName("junk_files_scan");
                        PointManager.getInstance().setLastPageclsName("phone_info_status");
                        PointManager.getInstance().insertOperateData("click_clean");
                        PointManager.getInstance().uploadData();
                    }
                }
            }
        }
    }


    /**
     * Stops at the first permission whose check is not 0 (PERMISSION_GRANTED) and returns false;
     * an all-granted array returns true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkRuntimePermission() {
        int i = 0;
        boolean granted = true;
        for (int length = APP_PERMISSIONS.length; i < length; i++) {
            if (ContextCompat.checkSelfPermission(this, APP_PERMISSIONS[i]) != 0) {
                granted = false;
                break;
            }
        }
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For this request code the scan starts whatever grantResults contains.
        if (requestCode == REQUESTCODE_PERMISSIONS) {
            initScan();
        }
    }

    /**
     * On reuse of an existing instance, only the two-minute window is rechecked; if it applies,
     * the finished-state fragment covers the screen. Otherwise the current screen stays as it is,
     * with no new scan and no new events.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        long last_clean_time = SPManager.getInstance().getLong("last_clean_time", 0);
        if ((System.currentTimeMillis() - last_clean_time) < 2 * 60 * 1000) {
            cleanPerfectStateFragment = CleanPerfectStateFragment.newInstance(1, getString(R.string.junk_files_no_need_to_clean_again));
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.replace(R.id.container_cleaning, cleanPerfectStateFragment, CleanPerfectStateFragment.class.getSimpleName());
            beginTransaction.commit();
        }
        LogUtils.d("onNewIntent---------->");
    }

    /**
     * 绑定清理服务，连接后开始扫描
     */
    private void initScan() {
        // A fresh connection is made on each call, and the bind result is only logged; the scan
        // itself starts later in onServiceConnected. BIND_AUTO_CREATE creates the service if it is
        // not running.
        mCleanServiceConnection = new CleanServiceConnection();
        //绑定清理服务
        boolean bindMessage = bindService(new Intent(this, CleanNativeMemoryService.class),
                mCleanServiceConnection, BIND_AUTO_CREATE);
        LogUtils.d("BindMessage:" + bindMessage);
    }


    /**
     * The scanning fragment goes in the bottom container and the progress fragment in the top, in
     * one transaction; the kept references are what the scan callbacks update.
     */
    private void initFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        scaningFragment = CleanCacheScaningFragment.newInstance();
        progressFragment = CleanCacheProgressFragment.newInstance();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.replace(R.id.container_bottom, scaningFragment,
                CleanCacheScaningFragment.class.getSimpleName());
        beginTransaction.replace(R.id.container_top, progressFragment,
                CleanCacheProgressFragment.class.getSimpleName());
        beginTransaction.commit();
    }

    /**
     * Replaces the bottom container with the scan-complete fragment at most once per instance. The
     * guard skips this after back, if the fragment already exists, or while the activity is
     * finishing or destroyed. isDestroyed exists only from API 17, hence the check against 16.
     */
    public void addCleanCacheScanCompleteFragment() {
        boolean isInAvaliableState;
        if (Build.VERSION.SDK_INT > 16) {
            isInAvaliableState = !onBackPressedPerformed
                    && scanCompleteFragment == null
                    && !isDestroyed()
                    && !isFinishing();
        } else {
            isInAvaliableState = !onBackPressedPerformed
                    && scanCompleteFragment == null
                    && !isFinishing();
        }

        if (isInAvaliableState) {
            // The launching intent's action is passed to the fragment, and an empty string when
            // there is none.
            if (getIntent() != null && !TextUtils.isEmpty(getIntent().getAction())) {
                scanCompleteFragment = CleanCacheScanCompleteFragment.newInstance(getIntent().getAction());
            } else {
                scanCompleteFragment = CleanCacheScanCompleteFragment.newInstance("");
            }
            scanCompleteFragment.setWaitingCleanCacheSize(waitingCleanCacheSize);
            scanCompleteFragment.setScanResult(mScanResult);
            FragmentTransaction beginTransaction = getSupportFragmentManager()
                    .beginTransaction();
            beginTransaction.replace(R.id.container_bottom, scanCompleteFragment,
                    CleanCacheScanCompleteFragment.class.getSimpleName());
            // commitAllowingStateLoss lets the replace go through even after state was saved,
            // where commit would throw.
            beginTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The static CommonUtils.stop flag is set even when no service is bound; stopScan is
            // called only when one is.
            case R.id.btn_stop_scan: {
                CommonUtils.stop = true;
                if (cleanService != null)
                    cleanService.stopScan();
            }
            break;
            default:
                break;
        }
    }


    /**
     * 清理 一键清理按钮被点击
     */
    public void onKeyCleanClick(long cleanCacheSize, ScanResult mScanResult) {
        // The size is stored before the null check, so it is kept even when no service is bound.
        // The ScanResult parameter, not the field, is what the service cleans.
        waitingCleanCacheSize = cleanCacheSize;
        if (cleanService == null) return;
        //开始清理
        cleanService.startClean(mScanResult);
    }

    @Override
    public void onBackPressedSupport() {
        LogUtils.i("onBackPressed：");
        if (mWaveLoadingView != null) {
            mWaveLoadingView.cancelAnimation();
            mWaveLoadingView = null;
        }
        onBackPressedPerformed = true;
        unbindService();
        Intent intent = this.getIntent();
        if (intent != null && intent.getIntExtra("APP_CROSS", 0) == Constant.APP_CROSS_CODE) {
            Intent toHomeIntent = new Intent(this, HomeActivity.class);
            toHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(toHomeIntent);
        } else {
            super.onBackPressedSupport();
        }
    }

    /**
     * Can run more than once: a later call finds both fields null and does nothing. Clearing the
     * listener keeps the service from calling back into this activity.
     */
    private void unbindService() {
        if (mCleanServiceConnection != null) {
            unbindService(mCleanServiceConnection);
        }
        mCleanServiceConnection = null;

        if (cleanService != null) {
            cleanService.setOnScanEventListener(null);
            cleanService = null;
        }
    }

    /* 扫描开始 */
    @Override
    public void onScanStart() {
        // Without the progress fragment this returns early, so the background animation is not
        // started either.
        if (progressFragment == null) return;
        progressFragment.onScanStart();

        // Animates rl_bg's background between the two colours over 8 * 1000 = 8000 ms.
        // ArgbEvaluator blends each colour channel instead of interpolating the raw ints.
        bgChangeAnim = ObjectAnimator.ofInt(findViewById(R.id.rl_bg), "backgroundColor",
                getResources().getColor(R.color.junk_files_bg_color), getResources().getColor(R.color.cpu_cooler_page_bg));
        bgChangeAnim.setDuration(8 * 1000);
        bgChangeAnim.setEvaluator(new ArgbEvaluator());
        bgChangeAnim.start();
    }

    /* 扫描进度 */
    @Override
    public void onScanProgressUpdate(ScanResult scanResult, CacheListItem cacheListItem) {
        if (scaningFragment != null)
            scaningFragment.scanProgressUpdate(scanResult, cacheListItem);
        if (progressFragment != null) {
            if (mWaveLoadingView != null) {
                // Memory items put the wave at 20; other items step it by 1 up to 80. For example,
                // 79 becomes 80, and 80 stays at 80. onScanComplete also sets it to 80.
                if (CacheListItem.Type.MEMORY == cacheListItem.type) {
                    mWaveLoadingView.setProgressValue(20);
                } else {
                    if (mWaveLoadingView.getProgressValue() < 80) {
                        mWaveLoadingView.setProgressValue(mWaveLoadingView.getProgressValue() + 1);
                    }
                }
            }
            progressFragment.scanProgressUpdate(scanResult, cacheListItem);
        }
    }

    /* 扫描完成 */
    @Override
    public void onScanComplete(long systemCacheSize, ScanResult mScanResult) {
        // Sums only selected items per category, and an APK counts only if its file still exists
        // at apkPath. A null result is replaced with an empty ScanResult so the totals can still
        // be written.
        long apkFilesSize = 0;
        long residualJunksSize = 0;
        long memorySize = 0;
        if (mWaveLoadingView != null) {
            mWaveLoadingView.setProgressValue(80);
        }
        // Hides the stop bar, since the scan is over.
        ll_bottom.setVisibility(View.GONE);
        if (mScanResult == null) {
            mScanResult = new ScanResult();
        }
        LogUtils.e("scan Result:" + mScanResult.toString());
        if (mScanResult.memoryList != null) {
            LogUtils.e("scan result memory List size:" + mScanResult.memoryList.size());
            for (CacheListItem processItem : mScanResult.memoryList) {
                LogUtils.e("process is selected:" + processItem.isSelected());
                if (processItem.isSelected()) {
                    LogUtils.e("process size:" + processItem.getSize());
                    memorySize += processItem.getSize();
                }
            }
        }

        if (mScanResult.getApkList() != null) {
            for (CacheListItem cacheListItem : mScanResult.getApkList()) {
                if (cacheListItem.isSelected() && new File(cacheListItem.apkPath).exists()) {
                    apkFilesSize += cacheListItem.getSize();
                }
            }
        }
        if (mScanResult.getResidualJunksList() != null) {
            for (CacheListItem cacheListItem : mScanResult.getResidualJunksList()) {
                if (cacheListItem.isSelected()) {
                    residualJunksSize += cacheListItem.getSize();
                }
            }
        }

        // Totals are written into the result object before it is stored, so both fragments receive
        // filled-in sizes.
        mScanResult.systemCacheSize = systemCacheSize;
        mScanResult.residualJunksSize = residualJunksSize;
        mScanResult.apkFilesSize = apkFilesSize;
        mScanResult.memorySize = memorySize;

        LogUtils.e("scanResult.memorySize:" + mScanResult.memorySize);

        this.mScanResult = mScanResult;
        // For example, system 100 + APK 20 + residual 30 + memory 50 gives 200 bytes waiting to be
        // cleaned.
        waitingCleanCacheSize = systemCacheSize + apkFilesSize + residualJunksSize + memorySize;
        if (progressFragment != null) {
            progressFragment.onScanComplete(waitingCleanCacheSize);
        }
        if (scaningFragment != null) {

            scaningFragment.onScanComplete(mScanResult);
        }
    }

    /* 清理开始 */
    @Override
    public void onCleanStart() {
        // Switches to the cleaning container; onCleanComplete later places the finished-state
        // fragment there.
        container_cleaning.setVisibility(View.VISIBLE);
        container_top.setVisibility(View.GONE);
        container_bottom.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.GONE);
    }

    @Override
    public void onCleanComplete(long cleanedSize) {

        // Stops the background fade before setting the home colour, so the running animator does
        // not overwrite it.
        if (bgChangeAnim != null) {
            bgChangeAnim.cancel();
        }
        ((RelativeLayout) findViewById(R.id.rl_bg)).setBackgroundColor(getResources().getColor(R.color.home_bg_color));
        String cleanedCacheSizeStr = String.format(getString(R.string.junk_files_cleaned),
                ProcessAndMemoryUtil.formatSizeKbMbGb(cleanedSize));
        // The service is no longer needed once cleaning finishes; unbinding also removes this
        // activity as its listener.
        unbindService();
        cleanPerfectStateFragment = CleanPerfectStateFragment.newInstance(1, cleanedCacheSizeStr);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.container_cleaning, cleanPerfectStateFragment, CleanPerfectStateFragment.class.getSimpleName());
        // Uses commitAllowingStateLoss because this runs from a service callback that may arrive
        // after state was saved.
        beginTransaction.commitAllowingStateLoss();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the usage-access request is handled. If access is now allowed, initData reruns the
        // whole entry flow, including its events; otherwise the activity finishes. Other request
        // codes do not reach super.
        if (requestCode == REQUEST_CODE_USAGE_ACCESS_SETTINGS) {
            if (checkPermission()) {
                initData();
            } else {
                finish();
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("onResume---------->");
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean checkPermission() {
        // Queries the usage-stats app op for this app's uid and package. Only MODE_ALLOWED counts
        // as granted, so MODE_DEFAULT or MODE_IGNORED returns false.
        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getPackageName());

        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Links the binding to the scan: on connect it takes the service from the binder, registers
     * this activity and then starts the scan. The listener must be set before startScan so that
     * onScanStart reaches this activity.
     */
    private class CleanServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            cleanService = ((CleanNativeMemoryService.MyBinder) service).getService();
            cleanService.setOnScanEventListener(JunkFilesActivity.this);
            cleanService.startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // On disconnection the listener is cleared before the reference is dropped, so later
            // calls see no service.
            cleanService.setOnScanEventListener(null);
            cleanService = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels both animations and unbinds. If back already unbound, the cleared fields make
        // this call do nothing.
        super.onDestroy();
        if (bgChangeAnim != null) {
            bgChangeAnim.cancel();
        }
        if (mWaveLoadingView != null) {
            mWaveLoadingView.cancelAnimation();
            mWaveLoadingView = null;
        }

        unbindService();
    }
}
