/*
 * Phone Boost screen: lists running apps, lets the user pick some, stops their background
 * processes and then shows a completion fragment. On start, initData either shows a "recently
 * boosted" fragment (within two minutes of the last full boost) or starts a scan that reports each
 * app to AppHandler. AppHandler prepends apps to the shared list and reveals the boost button once
 * the scan is done. It can also press that button itself for some notification entry points. The
 * button runs cleanMemory, which turns on isCleaning so rebinding plays the row animation, and
 * onAnimationEnd swaps in the result fragment.
 */
package com.telnovel.vcleaner.ui.activity;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.ads.AdsInfoBean;
import com.telnovel.vcleaner.ads.AdsInfoCache;
import com.telnovel.vcleaner.ads.PageParamInfo;
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;
import com.telnovel.vcleaner.config.AnimationModel;
import com.telnovel.vcleaner.config.CacheListItem;
import com.telnovel.vcleaner.config.SPManager;
import com.telnovel.vcleaner.manager.NotificationFrequencyManager;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.mvp.bean.NotificationFrequency;
import com.telnovel.vcleaner.ui.fragment.CleanPerfectStateFragment;
import com.telnovel.vcleaner.ui.fragment.StatusFragment;
import com.telnovel.vcleaner.util.BootStartUtils;
import com.telnovel.vcleaner.util.Constant;
import com.telnovel.vcleaner.util.LogUtils;
import com.telnovel.vcleaner.util.ProcessAndMemoryUtil;
import com.telnovel.vcleaner.util.Util;
import com.prilevio.common.utils.DateTimeUtils;
import com.prilevio.common.widget.recyclerview.BaseQuickAdapter;
import com.prilevio.common.widget.recyclerview.BaseViewHolder;
import com.prilevio.common.widget.recyclerview.CoreRecyclerView;
import com.prilevio.common.widget.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as an Animator.AnimatorListener so the end of a row animation can replace the
 * list with the completion fragment.
 */
public class PhoneBoostActivity extends BaseNoneActivity implements Animator.AnimatorListener {

    private CoreRecyclerView coreRecyclerView;
    private TextView tvSize;
    private TextView tvUnit;
    private TextView tvAppSize;
    private Button btn_boost;
    private LinearLayout llBottom;
    /**
     * Running total of the sizes reported by the scan, shown in the header by updateMsg and sent
     * with the scan analytics events. It is never reset, so it only grows while the activity
     * lives.
     */
    private long totalSize;
    /**
     * Sum of the sizes of the items that were checked when cleanMemory ran; used in the completion
     * message.
     */
    private long cleanedSize;
    /**
     * Once true, every row bind also runs the exit animation; it is set only in cleanMemory and
     * never cleared.
     */
    private boolean isCleaning;
    private AnimationModel animationModel;
    /**
     * Snapshot of the last fully visible row, taken right before the rebind that starts the
     * animations.
     */
    private int lastCompletelyVisibleItemPosition;
    private LinearLayoutManager mLinearLayoutManager;
    private CleanPerfectStateFragment cleanPerfectStateFragment;
    /**
     * Shared data for the adapter, the click listener, updateBtn and cleanMemory; AppHandler
     * inserts new items at index 0.
     */
    private List<CacheListItem> list = new ArrayList<>();
    /**
     * Set when a boost starts; from then on back presses are ignored.
     */
    private boolean btnBootClicked = false;
    private static final int REQUEST_CODE_USAGE_ACCESS_SETTINGS = 1;

    /**
     * Sum of the checked item sizes, recomputed by updateBtn and sent as the extra value of the
     * click_boost event.
     */
    private long boostSize;

    //广告
    private AdsLoadSingleProxy mAdsLoadSingleProxyBanner;
    private AdsLoadSingleProxy mAdsLoadSingleProxyInters;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The translucent bar flags and the no-title feature are requested before super.onCreate
        // and setContentView, because window features must be set before any content is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The result is set to RESULT_OK up front, so the caller gets OK however this screen
        // finishes.
        setResult(RESULT_OK);
        setContentView(R.layout.activity_phone_boost);
        initView();
        initData();
        requestAds();
        LogUtils.d("onCreate---------->");
        // Marks today as a day the feature was used: the key is today's date string followed by
        // phone_boost_used.
        SPManager.getInstance().putBoolean(DateTimeUtils.todayString() + "phone_boost_used", true);
    }

    public void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolBar(toolbar, getString(R.string.text_phone_boost));
        toolbar.setNavigationOnClickListener(view -> onBackPressedSupport());
        coreRecyclerView = findViewById(R.id.coreRecyclerView);
        animationModel = new AnimationModel();
        //需要动画效果
        BaseQuickAdapter adapter = new BaseQuickAdapter<CacheListItem, BaseViewHolder>(R.layout.item_auto_app) {
            @Override
            protected void convert(BaseViewHolder helper, CacheListItem item) {
                helper.setImageDrawable(R.id.logo, item.getIcon());
                helper.setText(R.id.label, item.getApplicationName());
                helper.setText(R.id.tv_app_size, ProcessAndMemoryUtil.formatSizeMbGb(item.getSize(), 2));
                helper.setChecked(R.id.chk_mark, item.isCheck());
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                // cleanMemory calls notifyDataSetChanged, which rebinds every visible row, so each
                // one gets the animation with its own position. For example, if row 4 was the last
                // fully visible one, each call gets 5 as the start position together with its own
                // position.
                if (isCleaning) {
                    animationModel.endAnimation(PhoneBoostActivity.this, lastCompletelyVisibleItemPosition + 1, position, holder.getConvertView(), coreRecyclerView);
                }
                super.onBindViewHolder(holder, position);
            }
        };
        // Flips the row's checkbox, copies the new state into the list item at the same position,
        // then recomputes the button. This relies on the adapter showing list in the same order.
        OnItemClickListener itemClickListener = new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                CheckBox cb = view.findViewById(R.id.chk_mark);
                cb.setChecked(!cb.isChecked());
                if (cb.isChecked()) {
                    list.get(position).setCheck(true);
                } else {
                    list.get(position).setCheck(false);
                }
                updateBtn();
            }
        };
        mLinearLayoutManager = new LinearLayoutManager(this);
        coreRecyclerView.init(mLinearLayoutManager, adapter);
        coreRecyclerView.addOnItemClickListener(itemClickListener);
        btn_boost = findViewById(R.id.btn_boost);
        // A performClick call from AppHandler reaches this listener even when the button is
        // disabled. The early return therefore stops a boost when nothing is checked. Disabling
        // the button right away also blocks a second run.
        btn_boost.setOnClickListener(view -> {
            if (!btn_boost.isEnabled()) {
                return;
            }
            btn_boost.setEnabled(false);
            btn_boost.setAlpha(0.5f);
            btnBootClicked = true;
            // Logs the move from the scan page to the completed page, with the selected size,
            // before the cleanup starts.
            PointManager.getInstance().setCurPageClsName("phone_boost_completed");
            PointManager.getInstance().setLastPageclsName("phone_boost_scan");
            PointManager.getInstance().insertOperateDataExtraValue("click_boost", String.valueOf(boostSize));
            PointManager.getInstance().uploadData();
            cleanMemory(list);
        });
        tvSize = findViewById(R.id.tv_size);
        tvUnit = findViewById(R.id.tv_unit);
        tvAppSize = findViewById(R.id.tv_app_size);
        llBottom = findViewById(R.id.ll_bottom);
    }

    /**
     * Picks between two paths: a recent full boost shows the "already boosted" fragment and logs a
     * no-task event; otherwise the scan is started.
     */
    public void initData() {
        // The check is true only when now is after the stored time and the gap is under 1000*60*2
        // = 120000 ms. A stored time of 0 (never boosted) gives a gap far above that, so it goes
        // to the scan branch. A future timestamp fails the first test.
        if (System.currentTimeMillis() > SPManager.getInstance().getLong("last_boost_time", 0) && (System.currentTimeMillis() - SPManager.getInstance().getLong("last_boost_time", 0)) < (1000 * 60 * 2)) {
            CleanPerfectStateFragment tempFragment = CleanPerfectStateFragment.newInstance(2, getString(R.string.app_boost_your_phone_was_boosted));
            FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
            mTransaction.replace(R.id.container_cleaning, tempFragment, CleanPerfectStateFragment.class.getSimpleName());
            mTransaction.commit();
            Intent intent = getIntent();
            // Each entry point gets its own source label for the no-task event, and the first
            // match returns. If none match, or the intent is null, the event falls through to the
            // home source below.
            if (null != intent) {
                if ("action_toolbar_start_boost".equals(intent.getAction())) {//点击toolbar直接开始加速
                    PointManager.getInstance().setCurPageClsName("phone_boost_no_task");
                    PointManager.getInstance().insertOperateDataLastPage("notification_toolbar", "click_phone_boost");
                    PointManager.getInstance().uploadData();
                    return;
                }

                if ("action_start_boost_activity".equals(intent.getAction())) {//点击内容栏开始加速
                    PointManager.getInstance().setCurPageClsName("phone_boost_no_task");
                    int notiType = intent.getIntExtra("NOTI_TYPE", 0);
                    // When the NOTI_TYPE extra is missing or 0, the event still records the value
                    // 1. Any other value is recorded as it is.
                    if (notiType == 0) {
                        PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_phone_boost", "click_phone_boost", String.valueOf(1));
                    } else {
                        PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_phone_boost", "click_phone_boost", String.valueOf(notiType));
                    }
                    PointManager.getInstance().uploadData();
                    return;
                }
                if ("action_start_boost_activity_less_80".equals(intent.getAction())) {
                    PointManager.getInstance().setCurPageClsName("phone_boost_no_task");
                    int notiType = intent.getIntExtra("NOTI_TYPE", 0);
                    if (notiType == 0) {
                        PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_phone_boost_rate70", "click_phone_boost", String.valueOf(1));
                    } else {
                        PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_phone_boost_rate70", "click_phone_boost", String.valueOf(notiType));
                    }
                    PointManager.getInstance().uploadData();
                    return;
                }

                if ("action_start_boost_activity_less_100m".equals(intent.getAction())) {
                    PointManager.getInstance().setCurPageClsName("phone_boost_no_task");
                    int notiType = intent.getIntExtra("NOTI_TYPE", 0);
                    if (notiType == 0) {
                        PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_phone_boost_size", "click_phone_boost", String.valueOf(1));
                    } else {
                        PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_phone_boost_size", "click_phone_boost", String.valueOf(notiType));
                    }
                    PointManager.getInstance().uploadData();
                    return;
                }

                if (StatusFragment.class.getSimpleName().equals(intent.getStringExtra("FROM_PAGE"))) {
                    PointManager.getInstance().setCurPageClsName("phone_boost_no_task");
                    PointManager.getInstance().insertOperateDataLastPage("phone_info_status", "click_boost");
                    PointManager.getInstance().uploadData();
                    return;
                }

                // FROM_CLICK values 18, 19 and 20 map to the junk-files, battery-saver and
                // CPU-cooler completion pages named in the events. Any other value falls through
                // to home.
                if (18 == intent.getIntExtra("FROM_CLICK", 0)) {
                    PointManager.getInstance().setCurPageClsName("phone_boost_no_task");
                    PointManager.getInstance().insertOperateDataLastPage("junk_files_clean_completed", "click_phone_boost");
                    PointManager.getInstance().uploadData();
                    return;
                }
                if (19 == intent.getIntExtra("FROM_CLICK", 0)) {
                    PointManager.getInstance().setCurPageClsName("phone_boost_no_task");
                    PointManager.getInstance().insertOperateDataLastPage("battery_saver_completed", "click_phone_boost");
                    PointManager.getInstance().uploadData();
                    return;
                }

                if (20 == intent.getIntExtra("FROM_CLICK", 0)) {
                    PointManager.getInstance().setCurPageClsName("phone_boost_no_task");
                    PointManager.getInstance().insertOperateDataLastPage("cpu_cooler_completed", "click_phone_boost");
                    PointManager.getInstance().uploadData();
                    return;
                }
            }

            PointManager.getInstance().setCurPageClsName("phone_boost_no_task");
            PointManager.getInstance().setLastPageclsName("home");
            PointManager.getInstance().insertOperateData("click_phone_boost");
            PointManager.getInstance().uploadData();
        } else {
            // Hands the still-empty shared list to the adapter before the scan starts, so later
            // additions from AppHandler show up after notifyDataSetChanged.
            coreRecyclerView.getAdapter().setNewData(list);
            // On Android O and later, when the two Util checks ask for it, a dialog that cannot be
            // dismissed by an outside touch is shown instead of scanning. OK opens the
            // usage-access settings and Cancel closes the screen. Otherwise the scan starts with a
            // new AppHandler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0 显示弹窗提示用户开启
                if (Util.Companion.isNoOption(this) && !Util.Companion.isNoSwitch(this)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.boost_dialog_title);
                    builder.setCancelable(false);
                    builder.setMessage(R.string.boost_dialog_message);
                    builder.setPositiveButton(R.string.dialog_ok, (dialogInterface, which) -> startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_CODE_USAGE_ACCESS_SETTINGS));
                    builder.setNegativeButton(R.string.dialog_cancel, (dialogInterface, which) -> finish());
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    // The handler is built on the main thread, so the messages it handles can
                    // touch views directly.
                    AppHandler handler = new AppHandler();
                    new BootStartUtils.PhoneBoostApps(handler, this).start();
                }
            } else {
                AppHandler handler = new AppHandler();
                new BootStartUtils.PhoneBoostApps(handler, this).start();
            }
        }
    }

    /**
     * Preloads the banner and interstitial ads for the completion screen, but only for the slots
     * that AdsInfoCache has a config for. Each created proxy is released in onDestroy.
     */
    private void requestAds() {
        AdsInfoBean adsInfoBean = AdsInfoCache.getInstance().getAdsInfo(AdsInfoBean.AdsLocation.PHONE_BOOST_COMPLETE);
        if (adsInfoBean != null) {
            mAdsLoadSingleProxyBanner = new AdsLoadSingleProxy(adsInfoBean, null, null, null, false, false, new PageParamInfo());
            mAdsLoadSingleProxyBanner.preLoadAdsNext();
        }


        AdsInfoBean adsInfoBeanInterstitials = AdsInfoCache.getInstance().getAdsInfo(AdsInfoBean.AdsLocation.PHONE_BOOST_COMPLETE_RETURN);
        if (adsInfoBeanInterstitials != null) {
            mAdsLoadSingleProxyInters = new AdsLoadSingleProxy(adsInfoBeanInterstitials, null, null, null, false, false, new PageParamInfo());
            mAdsLoadSingleProxyInters.preLoadAdsNext();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Return from the usage-access settings: if the permission is now granted, initData runs
        // again and takes the scan path, unless a boost happened within the last two minutes. If
        // it is not granted, the screen finishes.
        if (requestCode == REQUEST_CODE_USAGE_ACCESS_SETTINGS) {
            if (checkPermission()) {
                initData();
            } else {
                //权限未打开
                finish();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 查看是否开启访问记录权限
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean checkPermission() {
        AppOpsManager appOps = (AppOpsManager) this.getSystemService(APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as granted, so MODE_DEFAULT or MODE_IGNORED both return false.
        int mode = appOps.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), this.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Sums the sizes of the checked items into boostSize and enables the button only when that sum
     * is above zero. It also sets the matching alpha and writes the formatted size into the button
     * label. It runs after each checkbox toggle and once when the scan ends.
     */
    private void updateBtn() {
        boostSize = 0;
        for (CacheListItem bean : list) {
            if (bean.isCheck()) {
                boostSize += (bean.getSize());
            }
        }

        btn_boost.setEnabled(boostSize > 0);
        if(boostSize > 0){
            btn_boost.setAlpha(1f);
        } else {
            btn_boost.setAlpha(0.5f);
        }
        btn_boost.setText(String.format(getString(R.string.phone_boost_boost), ProcessAndMemoryUtil.formatSizeMbGb(boostSize, 2)));
    }

    /**
     * Calls killBackgroundProcesses for each checked package. A failing call is only logged, and
     * that item's size still counts toward cleanedSize.
     */
    private void cleanMemory(List<CacheListItem> boostList) {
        LogUtils.d("cleanMemory start->");
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String pkgName;
        cleanedSize = 0;
        boolean hitList = false;
        // Stays true only if every item was checked. Only such a full boost records
        // last_boost_time, which later starts the two-minute "already boosted" state. With an
        // empty list it also stays true.
        boolean setAllFlag = true;
        for (CacheListItem bean : boostList) {
            if (bean.isCheck()) {
                pkgName = bean.getPackageName();
                try {
                    manager.killBackgroundProcesses(pkgName);
                } catch (Exception ignored) {
                    LogUtils.d("killBackgroundProcesses:" + ignored.getMessage());
                }
                cleanedSize += (bean.getSize());
                LogUtils.d("killBackgroundProcesses packageName->" + bean.getPackageName());
                hitList = true;
            } else {
                setAllFlag = false;
            }
        }

        if(setAllFlag){
            SPManager.getInstance().putLong("last_boost_time", System.currentTimeMillis());
        }

        // If anything was cleaned, the last fully visible position is saved before the rebind.
        // That rebind sends every visible row through the animation in onBindViewHolder.
        if (hitList) {
            isCleaning = true;
            lastCompletelyVisibleItemPosition = ((LinearLayoutManager) coreRecyclerView.getRecyclerView().getLayoutManager()).findLastCompletelyVisibleItemPosition();
            coreRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    //动画开始
    @Override
    public void onAnimationStart(Animator animator) {
    }

    //动画结束
    @Override
    public void onAnimationEnd(Animator animator) {
        // The null check makes sure the completion fragment is created and committed once, even if
        // several row animators end. commitAllowingStateLoss lets the commit go through if the
        // animation ends after the activity state was saved.
        if (cleanPerfectStateFragment == null) {
            // The message shows cleanedSize formatted as MB/GB with two decimals.
            cleanPerfectStateFragment = CleanPerfectStateFragment.newInstance(2, String.format(getString(R.string.junk_files_cleaned), ProcessAndMemoryUtil.formatSizeMbGb(cleanedSize, 2)));
            FragmentTransaction tempTransaction = getSupportFragmentManager().beginTransaction();
            tempTransaction.replace(R.id.container_cleaning, cleanPerfectStateFragment, CleanPerfectStateFragment.class.getSimpleName());
            tempTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    /**
     * Adds one scanned item to totalSize and splits the formatted text: the last two characters go
     * to the unit view and the rest to the number view. For a text such as 1.25GB, that gives 1.25
     * and GB. This relies on the formatted size always ending in a two-character unit.
     */
    private void updateMsg(CacheListItem msg) {
        totalSize += msg.getSize();
        String sizeStr = ProcessAndMemoryUtil.formatSizeMbGb(totalSize, 2);
        tvSize.setText(sizeStr.substring(0, sizeStr.length() - 2));
        tvUnit.setText(sizeStr.substring(sizeStr.length() - 2));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the two-minute check from initData but only swaps in the "already boosted"
        // fragment. No scan or analytics run here, and because setIntent is not called, getIntent
        // still returns the intent that first started the activity.
        if (System.currentTimeMillis() > SPManager.getInstance().getLong("last_boost_time", 0) && (System.currentTimeMillis() - SPManager.getInstance().getLong("last_boost_time", 0)) < (1000 * 60 * 2)) {
            CleanPerfectStateFragment tempFragment = CleanPerfectStateFragment.newInstance(2, getString(R.string.app_boost_your_phone_was_boosted));
            FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
            mTransaction.replace(R.id.container_cleaning, tempFragment, CleanPerfectStateFragment.class.getSimpleName());
            mTransaction.commit();
        }
        LogUtils.d("onNewIntent---------->");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("onResume---------->");
    }

    @Override
    public void onBackPressedSupport() {
        // Before a boost, a launch marked with Constant.APP_CROSS_CODE in APP_CROSS goes to
        // HomeActivity in a new task, and any other launch uses normal back handling. After the
        // boost button was clicked, back presses do nothing.
        if (!btnBootClicked) {
            Intent rcvIntent = getIntent();
            if (rcvIntent != null && rcvIntent.getIntExtra("APP_CROSS", 0) == Constant.APP_CROSS_CODE) {
                Intent intent = new Intent(PhoneBoostActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                super.onBackPressedSupport();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdsLoadSingleProxyBanner != null) {
            mAdsLoadSingleProxyBanner.onDestroy();
        }

        if (mAdsLoadSingleProxyInters != null) {
            mAdsLoadSingleProxyInters.onDestroy();
        }
    }

    /**
     * Receives the scan results on the main thread. Message 1 carries one CacheListItem, and
     * message 2 marks the end of the scan.
     */
    private class AppHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {//刷新界面 + 更新头部
                    // Each new item is put at the top of the list and the view is scrolled there.
                    // The count and the header total are then updated.
                    list.add(0, (CacheListItem) msg.obj);
                    tvAppSize.setText(list.size() + "");
                    coreRecyclerView.getAdapter().notifyDataSetChanged();
                    coreRecyclerView.getRecyclerView().scrollToPosition(0);
                    updateMsg((CacheListItem) msg.obj);
                    break;
                }
                // Scan finished: the bottom bar is shown, the button state is computed from the
                // checked items, and a scan event is logged with totalSize for the matching entry
                // point.
                case 2: {//应用获取完毕
                    llBottom.setVisibility(View.VISIBLE);
                    updateBtn();
                    Intent intent = getIntent();
                    if (null != intent) {
                        if ("action_toolbar_start_boost".equals(intent.getAction())) {//直接开始加速
                            PointManager.getInstance().setCurPageClsName("phone_boost_scan");
                            PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_toolbar", "click_phone_boost", String.valueOf(totalSize));
                            PointManager.getInstance().uploadData();
                            return;
                        }

                        if ("action_start_boost_activity".equals(intent.getAction())) {//通知栏点击开始加速
                            PointManager.getInstance().setCurPageClsName("phone_boost_scan");
                            int notiType = intent.getIntExtra("NOTI_TYPE", 0);
                            if (notiType == 0) {
                                // The extra value joins the scanned total and the notification
                                // type with a comma; a missing or 0 NOTI_TYPE is recorded as 1.
                                PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_phone_boost", "click_phone_boost", totalSize + "," + 1);
                            } else {
                                PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_phone_boost", "click_phone_boost", totalSize + "," + notiType);
                            }
                            PointManager.getInstance().uploadData();
                        } else if ("action_start_boost_activity_less_80".equals(intent.getAction())) {
                            PointManager.getInstance().setCurPageClsName("phone_boost_scan");
                            int notiType = intent.getIntExtra("NOTI_TYPE", 0);
                            if (notiType == 0) {
                                PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_phone_boost_rate70", "click_phone_boost", totalSize + "," + 1);
                            } else {
                                PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_phone_boost_rate70", "click_phone_boost", totalSize + "," + notiType);
                            }
                            PointManager.getInstance().uploadData();
                        } else if ("action_start_boost_activity_less_100m".equals(intent.getAction())) {
                            PointManager.getInstance().setCurPageClsName("phone_boost_scan");
                            int notiType = intent.getIntExtra("NOTI_TYPE", 0);
                            if (notiType == 0) {
                                PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_phone_boost_size", "click_phone_boost", totalSize + "," + 1);
                            } else {
                                PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_phone_boost_size", "click_phone_boost", totalSize + "," + notiType);
                            }
                            PointManager.getInstance().uploadData();
                        }

                        // The three notification actions can start the boost themselves through
                        // performClick. For the less_100m and plain actions this happens only when
                        // the frequency item's execute way is 0, or when no item exists. The
                        // less_80 action always starts it. All three then return without logging
                        // the home event.
                        if ("action_start_boost_activity".equals(intent.getAction()) || "action_start_boost_activity_less_80".equals(intent.getAction()) || "action_start_boost_activity_less_100m".equals(intent.getAction())) {//点击进入后自动开始加速-通知栏点击触发
                            if ("action_start_boost_activity_less_100m".equals(intent.getAction())) {//根据开关决定是否自动清理
                                NotificationFrequency item = NotificationFrequencyManager.getInstance().getNotificationFrequencyItem(10006);
                                // A missing frequency item counts as execute way 0, which means
                                // the boost starts on its own.
                                int executeWay = item != null ? item.getExecuteWay() : 0;
                                if (executeWay == 0) {
                                    btn_boost.performClick();
                                }
                            } else if ("action_start_boost_activity".equals(intent.getAction())) {
                                NotificationFrequency item = NotificationFrequencyManager.getInstance().getNotificationFrequencyItem(10005);
                                int executeWay = item != null ? item.getExecuteWay() : 0;
                                if (executeWay == 0) {
                                    btn_boost.performClick();
                                }
                            } else {
                                btn_boost.performClick();
                            }
                            return;
                        } else if (StatusFragment.class.getSimpleName().equals(intent.getStringExtra("FROM_PAGE"))) {
                            PointManager.getInstance().setCurPageClsName("phone_boost_scan");
                            PointManager.getInstance().insertOperateDataLastPageExtraValue("phone_info_status", "click_boost", String.valueOf(totalSize));
                            PointManager.getInstance().uploadData();
                            return;
                        } else if (18 == intent.getIntExtra("FROM_CLICK", 0)) {
                            PointManager.getInstance().setCurPageClsName("phone_boost_scan");
                            PointManager.getInstance().insertOperateDataLastPageExtraValue("junk_files_clean_completed", "click_phone_boost", String.valueOf(totalSize));
                            PointManager.getInstance().uploadData();
                            return;
                        } else if (19 == intent.getIntExtra("FROM_CLICK", 0)) {
                            PointManager.getInstance().setCurPageClsName("phone_boost_scan");
                            PointManager.getInstance().insertOperateDataLastPageExtraValue("battery_saver_completed", "click_phone_boost", String.valueOf(totalSize));
                            PointManager.getInstance().uploadData();
                            return;
                        } else if (20 == intent.getIntExtra("FROM_CLICK", 0)) {
                            PointManager.getInstance().setCurPageClsName("phone_boost_scan");
                            PointManager.getInstance().insertOperateDataLastPageExtraValue("cpu_cooler_completed", "click_phone_boost", String.valueOf(totalSize));
                            PointManager.getInstance().uploadData();
                            return;
                        }
                    }
                    // Reached when the intent is null or matches none of the entry points above.
                    // The scan is then credited to the home page.
                    PointManager.getInstance().setCurPageClsName("phone_boost_scan");
                    PointManager.getInstance().setLastPageclsName("home");
                    PointManager.getInstance().insertOperateDataExtraValue("click_phone_boost", String.valueOf(totalSize));
                    PointManager.getInstance().uploadData();
                    break;
                }
            }
        }
    }
}
