/*
 * Shows a CPU temperature reading and lets the user cool the device by killing the listed
 * background processes, ending on a result fragment. initData turns the cached reading into a
 * displayed value with a random offset, shown in Fahrenheit or Celsius. It logs one analytics
 * event chosen by how the activity was started, then calls updateUI. updateUI either shows a "no
 * need" or "normal" result at once, or loads the process list, first asking for usage access
 * through a dialog and onActivityResult on Android O and later when two Util checks pass. The cool
 * button starts a chain of snowflake animations sharing list, random and animatorSet; each
 * animation's end removes one list item until the list is empty and the result is shown.
 */
package com.telnovel.vcleaner.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.ads.AdsInfoBean;
import com.telnovel.vcleaner.ads.AdsInfoCache;
import com.telnovel.vcleaner.ads.PageParamInfo;
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;
import com.telnovel.vcleaner.cache.AppCacheManager;
import com.telnovel.vcleaner.config.CpuProcess;
import com.telnovel.vcleaner.config.SPManager;
import com.telnovel.vcleaner.manager.NotificationFrequencyManager;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.mvp.bean.NotificationFrequency;
import com.telnovel.vcleaner.ui.fragment.CleanPerfectStateFragment;
import com.telnovel.vcleaner.ui.view.CircleProgressView;
import com.telnovel.vcleaner.util.BootStartUtils;
import com.telnovel.vcleaner.util.Constant;
import com.telnovel.vcleaner.util.DisplayUtil;
import com.telnovel.vcleaner.util.LogUtils;
import com.telnovel.vcleaner.util.Util;
import com.prilevio.common.utils.DateTimeUtils;
import com.prilevio.common.widget.recyclerview.BaseQuickAdapter;
import com.prilevio.common.widget.recyclerview.BaseViewHolder;
import com.prilevio.common.widget.recyclerview.CoreRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CpuCoolerActivity extends BaseNoneActivity {

    private static final String TAG = CpuCoolerActivity.class.getSimpleName();
    private CoreRecyclerView coreRecyclerView;
    private TextView tvTem;
    private TextView tvUnit;
    private TextView tvAppSize;
    private Button btnCool;
    private RelativeLayout layoutRoot;
    private RelativeLayout mContent;
    private ValueAnimator bgColorAnim;
    private AnimatorSet animatorSet;
    private static final int REQUEST_CODE_USAGE_ACCESS_SETTINGS = 2;
    private List<CpuProcess> list = new ArrayList<>();
    /**
     * Duration in milliseconds of one snowflake animation; the ring rotation and the background
     * fade scale it by the list size, so 5 processes give 4000 ms.
     */
    private int ANIM_TIME = 800;
    /**
     * Once true, onBackPressedSupport does nothing, so back cannot leave the page after cooling
     * has started.
     */
    private boolean btnCoolClicked = false;
    /**
     * Lets initData's analytics block run only once per activity instance.
     */
    private boolean uploadFlag = true;
    /**
     * Cached reading in degrees Celsius without the random offset; used for analytics values and
     * for the threshold check in updateUI.
     */
    private double temValue;
    /**
     * Offset in the range [2, 5) added to the displayed temperature; the result fragment later
     * reports this same value as the amount the temperature dropped.
     */
    private double random;
    /**
     * 广告缓存加载proxy
     */
    private AdsLoadSingleProxy mAdsLoadSingleProxyBanner;
    /**
     * 广告缓存加载proxy
     */
    private AdsLoadSingleProxy mAdsLoadSingleProxyInters;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window flags and requestWindowFeature are applied before super.onCreate and
        // setContentView, because Android rejects window features requested after content is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // No other result is set in this class, so a caller that started this page for a result
        // gets RESULT_OK however the page ends.
        setResult(RESULT_OK);
        setContentView(R.layout.activity_cpu_cooler);
        LogUtils.d("onCreate---------->");
        // initView must run first: initData writes into the text views, and updateUI uses
        // layoutRoot, mContent and btnCool.
        initView();
        initData();
        requestAds();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolBar(toolbar, getString(R.string.text_cpu_cooler));
        toolbar.setNavigationOnClickListener(v -> onBackPressedSupport());
        mContent= (RelativeLayout) findViewById(R.id.content);
        CircleProgressView circleProgressView = (CircleProgressView) findViewById(R.id.circleProgressView);
        tvTem = (TextView) findViewById(R.id.tv_tem);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        tvAppSize = (TextView) findViewById(R.id.tv_app_size);
        coreRecyclerView = (CoreRecyclerView) findViewById(R.id.coreRecyclerView);
        // Each grid cell shows only the process icon, five cells per row.
        final BaseQuickAdapter<CpuProcess, BaseViewHolder> cpuCoolerQuickAdapter = new BaseQuickAdapter<CpuProcess, BaseViewHolder>(R.layout.layout_cpu_cooler_item) {
            @Override
            protected void convert(BaseViewHolder holder, CpuProcess cpuProcess) {
                holder.setImageDrawable(R.id.logo, cpuProcess.getIcon());
            }
        };
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        coreRecyclerView.init(gridLayoutManager, cpuCoolerQuickAdapter);

        layoutRoot = (RelativeLayout) findViewById(R.id.root);
        btnCool = (Button) findViewById(R.id.btn_cool);
        btnCool.setOnClickListener(v -> {
            // The timestamp is saved first so that updateUI shows the "normal" result if the page
            // is reopened within 120 seconds.
            SPManager.getInstance().putLong("last_cool_time", System.currentTimeMillis());
            btnCoolClicked = true;
            btnCool.setEnabled(false);
            btnCool.setAlpha(0.5f);
            // The rotation length is computed before any item is removed, so it covers one
            // ANIM_TIME per process; 3 processes give 2400 ms, matching three chained snowflakes.
            circleProgressView.rotate(list.size() * ANIM_TIME);
            circleProgressView.setmProgressHeadColor(getResources().getColor(R.color.white));
            //埋点
            PointManager.getInstance().setCurPageClsName("cpu_cooler_completed");
            PointManager.getInstance().setLastPageclsName("cpu_cooler_scan_completed");
            PointManager.getInstance().insertOperateDataExtraValue("click_cool_down", String.valueOf(temValue));
            PointManager.getInstance().uploadData();
            // coolDown receives the full list before the first item is removed below, so every
            // listed package gets a kill request.
            coolDown(list);
            showColorAnim(layoutRoot);
            // Removes the first item and starts the first snowflake; iconAnimatorListener removes
            // the rest. With 3 items: the click leaves 2, the first end leaves 1, the second end
            // leaves 0, and the third end finds the list empty and shows the result.
            if (list.size() > 0) {
                list.remove(0);
                coreRecyclerView.getAdapter().notifyItemRemoved(0);
                showSnowAnim(VCleanerApp.getInstance());
            }
        });
    }

    private void initData() {
        // The key is today's date string followed by a fixed suffix, so the flag marks use of the
        // feature on a per-day basis.
        SPManager.getInstance().putBoolean(DateTimeUtils.todayString() + "cpu_cooler_used", true);
        LogUtils.i("Set cpu cooler used");

        int temperature = AppCacheManager.getInstance().getTemperature();
        // Math.random() is in [0, 1), so the offset lies in [2, 5).
        random = 2 + 3 * Math.random();
        LogUtils.i("Added random value is:" + random);
        // The cached value is stored in tenths of a degree: 423 becomes 42.3.
        temValue = (double)temperature / 10.0;
        LogUtils.i("Actual temperature is:" + temValue);
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // A stored value of 0, which is also the default, selects Fahrenheit; any other value
        // selects Celsius. Example: 42.3 plus 3.0 gives 45.3, and 32 + 45.3 × 1.8 = 113.54 is
        // displayed as "113.5".
        boolean isSetTempUnitFace = SPManager.getInstance().getInt("KEY_CPU_TEMP_LIMIT", 0) == 0;
        if (isSetTempUnitFace) {
            String stringResultFace = decimalFormat.format(32 + (temValue + random)*1.8d);
            tvTem.setText(stringResultFace);
            tvUnit.setText(R.string.fa);
        } else {
            String stringResultCelsius = decimalFormat.format(temValue + random);
            tvTem.setText(stringResultCelsius);
            tvUnit.setText(R.string.celsius);
        }

        if (uploadFlag) {
            uploadFlag = false;
            Intent intent = getIntent();
            // The branches are tested in order and the first match wins: the two intent actions
            // come before the FROM_CLICK codes 14 to 17, and the final else also covers a null
            // intent.
            if (intent != null && TextUtils.equals(intent.getAction(), "action_toolbar_start_cpu")) {
                PointManager.getInstance().setCurPageClsName("cpu_cooler_scan_completed");
                PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_toolbar", "click_cpu_cooler", String.valueOf(temValue));
                PointManager.getInstance().uploadData();
            } else if (intent != null && TextUtils.equals(intent.getAction(), "action_start_cpu_activity")) {
                PointManager.getInstance().setCurPageClsName("cpu_cooler_scan_completed");
                PointManager.getInstance().setLastPageclsName("notification_bar_cpu_cooler");
                int notiType = intent.getIntExtra("NOTI_TYPE", 0);
                // A missing or zero NOTI_TYPE is reported as type 1, so the value reads like
                // "42.3,1".
                if (notiType == 0) {
                    PointManager.getInstance().insertOperateDataExtraValue("click_cpu_cooler", temValue + "," + 1);
                } else {
                    PointManager.getInstance().insertOperateDataExtraValue("click_cpu_cooler", temValue + "," + notiType);
                }
                PointManager.getInstance().uploadData();
            } else if (intent != null && intent.getIntExtra("FROM_CLICK", 0) == 14) {
                //埋点
                PointManager.getInstance().setCurPageClsName("cpu_cooler_scan_completed");
                PointManager.getInstance().setLastPageclsName("home");
                PointManager.getInstance().insertOperateDataExtraValue("click_cpu_cooler", String.valueOf(temValue));
                PointManager.getInstance().uploadData();
            } else if (intent != null && intent.getIntExtra("FROM_CLICK", 0) == 15) {
                //埋点
                PointManager.getInstance().setCurPageClsName("cpu_cooler_scan_completed");
                PointManager.getInstance().setLastPageclsName("junk_files_clean_completed");
                PointManager.getInstance().insertOperateDataExtraValue("click_cpu_cooler", String.valueOf(temValue));
                PointManager.getInstance().uploadData();
            } else if (intent != null && intent.getIntExtra("FROM_CLICK", 0) == 16) {
                //埋点
                PointManager.getInstance().setCurPageClsName("cpu_cooler_scan_completed");
                PointManager.getInstance().setLastPageclsName("phone_boost_completed");
                PointManager.getInstance().insertOperateDataExtraValue("click_cpu_cooler", String.valueOf(temValue));
                PointManager.getInstance().uploadData();
            } else if (intent != null && intent.getIntExtra("FROM_CLICK", 0) == 17) {
                //埋点
                PointManager.getInstance().setCurPageClsName("cpu_cooler_scan_completed");
                PointManager.getInstance().setLastPageclsName("battery_saver_completed");
                PointManager.getInstance().insertOperateDataExtraValue("click_cpu_cooler", String.valueOf(temValue));
                PointManager.getInstance().uploadData();
            } else {
                PointManager.getInstance().setCurPageClsName("cpu_cooler_scan_completed");
                PointManager.getInstance().setLastPageclsName("phone_info_status");
                PointManager.getInstance().insertOperateDataExtraValue("click_cool_down", String.valueOf(temValue));
                PointManager.getInstance().uploadData();
            }
        }
        //判断是否需要降温
        updateUI(String.valueOf(temValue));

    }

    private void initList() {
        // addAll appends to the existing list rather than replacing it.
        list.addAll(BootStartUtils.getCpuProcess(this));
        coreRecyclerView.getAdapter().setNewData(list);
        coreRecyclerView.getAdapter().notifyDataSetChanged();
        tvAppSize.setText(String.format(getString(R.string.optimize_running_apps), String.valueOf(list.size())));
        // With no processes the button is dimmed and made unclickable. It stays enabled, so
        // performClick below is only reached when the list is non-empty.
        if (list.size() == 0) {
            btnCool.setAlpha(0.5f);
            btnCool.setClickable(false);
        } else {
            btnCool.setAlpha(1.0f);
            btnCool.setClickable(true);
        }
        //如果用户是点击通知栏某一条降温通知进入当前界面，如果list>0，则进行降温操作
        Intent intent = getIntent();
        // When opened from the notification action with processes present, cooling starts by
        // itself. This happens when configuration item 10007 is absent or its execute way is 0.
        if (intent != null && list.size() > 0 && "action_start_cpu_activity".equals(intent.getAction())) {
            int executeWay = 0;
            NotificationFrequency notificationFrequency = NotificationFrequencyManager.getInstance().getNotificationFrequencyItem(10007);
            if (notificationFrequency != null) {
                executeWay = notificationFrequency.getExecuteWay();
            }
            if (executeWay == 0) {
                btnCool.performClick();
            }
        }
    }

    private void requestAds() {
        // Two ad slots are preloaded here; both proxies are released in onDestroy.
        AdsInfoBean data = AdsInfoCache.getInstance().getAdsInfo(AdsInfoBean.AdsLocation.CPU_COOLER_COMPLETE);
        if (data != null) {
            mAdsLoadSingleProxyBanner = new AdsLoadSingleProxy(data, null, null, null, false, false, new PageParamInfo());
            mAdsLoadSingleProxyBanner.preLoadAdsNext();
        }

        AdsInfoBean data2 = AdsInfoCache.getInstance().getAdsInfo(AdsInfoBean.AdsLocation.CPU_COOLER_COMPLETE_RETURN);
        if (data2 != null) {
            mAdsLoadSingleProxyInters = new AdsLoadSingleProxy(data2, null, null, null, false, false, new PageParamInfo());
            mAdsLoadSingleProxyInters.preLoadAdsNext();
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean checkPermission() {
        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getPackageName());
        if (mode == AppOpsManager.MODE_ALLOWED) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the usage access request is handled. If access was granted the list loads;
        // otherwise the page closes.
        if (requestCode == REQUEST_CODE_USAGE_ACCESS_SETTINGS) {
            if (checkPermission()) {
                initList();
            } else {
                // User did not grant usage access permission
                finish();
            }

            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed before cancel because cancelling an Animator also calls
        // onAnimationEnd. Without this, iconAnimatorListener would pop items, start new snowflakes
        // or commit a fragment on a destroyed activity. Only the most recent snowflake set is held
        // in this field.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        if (bgColorAnim != null) {
            bgColorAnim.cancel();
        }

        if (mAdsLoadSingleProxyBanner != null) {
            mAdsLoadSingleProxyBanner.onDestroy();
        }
        if (mAdsLoadSingleProxyInters != null) {
            mAdsLoadSingleProxyInters.onDestroy();
        }
    }

    //动画：小图标飞出去
    public void showSnowAnim(final Context context) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Drawable drawable = getResources().getDrawable(R.mipmap.snow);
        int marginRight = (int) (Math.random() * (dm.widthPixels - drawable.getIntrinsicWidth()));
        int marginLeft = (int) (Math.random() * (dm.heightPixels - (dm.heightPixels / 6)));
        final ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(drawable);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(marginRight, marginLeft, 0, 0);
        imageView.setLayoutParams(params);
        layoutRoot.addView(imageView);
        // The scale is (1 + r) / 2 with r in [0, 1), giving [0.5, 1); r = 0.4 gives 0.7. The start
        // and end values are equal, so the size does not change during the flight.
        float scale = (float) (1 + Math.random()) / 2;
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", scale, scale);
        scaleXAnim.setInterpolator(new LinearInterpolator());
        ObjectAnimator translationX = ObjectAnimator.ofFloat(imageView, "x", marginRight, dm.widthPixels / 2);
        translationX.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator translationY = ObjectAnimator.ofFloat(imageView, "y", marginLeft, DisplayUtil.dip2px(VCleanerApp.getInstance(), 180f));
        translationX.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", scale, scale);
        scaleXAnim.setInterpolator(new LinearInterpolator());
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(imageView, "alpha", 1, 0);
        translationY.setInterpolator(new AccelerateInterpolator());
        // The field is replaced on each call, so it always refers to the snowflake currently
        // flying.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnim, translationX, translationY, scaleYAnim, alphaAnim);
        animatorSet.setDuration(ANIM_TIME);
        animatorSet.start();
        animatorSet.addListener(iconAnimatorListener);
    }

    public void showColorAnim(View evaluateView) {
        // ArgbEvaluator interpolates each colour channel separately; without it the two colours
        // would be blended as plain integers and pass through unrelated hues. The duration uses
        // the list size before the first removal, so the fade lasts as long as the whole snowflake
        // chain.
        bgColorAnim = ObjectAnimator.ofInt(evaluateView, "backgroundColor", getResources().getColor(R.color.cpu_cooler_page_bg), getResources().getColor(R.color.home_bg_color));
        bgColorAnim.setDuration(list.size() * ANIM_TIME);
        bgColorAnim.setEvaluator(new ArgbEvaluator());
        bgColorAnim.start();
    }

    Animator.AnimatorListener iconAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        //动画结束后，冷却并显示降温结果界面
        @Override
        public void onAnimationEnd(Animator animator) {
           // Each finished snowflake pops the next item and starts another, which keeps the chain
           // going until the list is empty.
           if (list.size() > 0) {
                list.remove(0);
                coreRecyclerView.getAdapter().notifyItemRemoved(0);
                showSnowAnim(CpuCoolerActivity.this);
            } else {
               String temResult;
               DecimalFormat result = new DecimalFormat("0.0");
               boolean isSetTempUnitFace = SPManager.getInstance().getInt("KEY_CPU_TEMP_LIMIT", 0) == 0;
               // The drop is a temperature difference, so Fahrenheit only multiplies by 1.8
               // without adding 32: a random offset of 3.0 becomes "5.4" followed by the
               // Fahrenheit unit.
               if (isSetTempUnitFace) {
                   temResult = result.format(random*1.8) + getString(R.string.fa);
               } else {
                   temResult = result.format(random) + getString(R.string.celsius);
               }
               String cleanResult =  String.format(getString(R.string.dropped_temperature), temResult);

                mContent.setVisibility(View.GONE);
                CleanPerfectStateFragment cleanPerfectStateFragment = CleanPerfectStateFragment.newInstance(3, cleanResult);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container_cleaning, cleanPerfectStateFragment, CleanPerfectStateFragment.class.getSimpleName());
                // commitAllowingStateLoss lets the transaction go through even if the animation
                // ends after the activity's state was saved, where commit would throw.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };

    private void coolDown(List<CpuProcess> list) {
        // killBackgroundProcesses is requested for each package in turn; an exception stops the
        // loop, so later packages are skipped, and is only printed.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        try {
            for (CpuProcess c : list) {
                activityManager.killBackgroundProcesses(c.getProcess_PackgeName());
                LogUtils.d("killBackgroundProcesses packageName->" + c.getProcess_PackgeName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressedSupport() {
        // After cooling starts, back is ignored. Before that, a launch carrying the APP_CROSS code
        // opens HomeActivity in a new task instead of running the default back handling.
        if (!btnCoolClicked) {
            Intent intent = getIntent();
            if (intent != null && intent.getIntExtra("APP_CROSS", 0) == Constant.APP_CROSS_CODE) {
                Intent intentHome = new Intent(this, HomeActivity.class);
                intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentHome);
            } else {
                super.onBackPressedSupport();
            }
        }

    }

    private void updateUI(String initialTemValue) {
        // A stored threshold of 0 or less falls back to 35 degrees.
        int preRecommendTemValue = SPManager.getInstance().getInt("KEY_CPU_TEMP_LESS_VALUE", 0);
        preRecommendTemValue = preRecommendTemValue > 0 ? preRecommendTemValue : 35;
        double tem = 0;
        // If parsing fails, tem stays 0, which is below any positive threshold, so the "no need"
        // result is shown.
        try {
            tem = Double.parseDouble(initialTemValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Example: a reading of 33.0 against the default 35 shows the "no need to cool down"
        // result and returns before the list or the permission dialog.
        if (tem < (double) preRecommendTemValue) {
            layoutRoot.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
            mContent.setVisibility(View.GONE);
            CleanPerfectStateFragment cleanPerfectStateFragment = CleanPerfectStateFragment.newInstance(3, getString(R.string.no_need_cool_down));
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container_cleaning, cleanPerfectStateFragment, CleanPerfectStateFragment.class.getSimpleName());
            fragmentTransaction.commit();
            return;
        }

        // Example: a last cool time 90 seconds ago gives 90000 < 120000, so the "normal" result is
        // shown. If the clock now reads earlier than the stored time, the first test fails and the
        // page goes on to the list.
        if (System.currentTimeMillis() > SPManager.getInstance().getLong("last_cool_time", 0)
                && (System.currentTimeMillis() - SPManager.getInstance().getLong("last_cool_time", 0)) < 120 * 1000) {
            layoutRoot.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
            mContent.setVisibility(View.GONE);
            CleanPerfectStateFragment cleanPerfectStateFragment = CleanPerfectStateFragment.newInstance(3, getString(R.string.cpu_temp_is_normal));
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container_cleaning, cleanPerfectStateFragment, CleanPerfectStateFragment.class.getSimpleName());
            fragmentTransaction.commit();
        } else {
            layoutRoot.setBackgroundColor(getResources().getColor(R.color.cpu_cooler_page_bg));
            // The dialog cannot be dismissed by outside touch or the back key. OK opens usage
            // access settings with request code 2, which onActivityResult handles; Cancel closes
            // the page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Util.Companion.isNoOption(this) && !Util.Companion.isNoSwitch(this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.boost_dialog_title);
                builder.setCancelable(false);
                builder.setMessage(R.string.boost_dialog_message);
                builder.setPositiveButton(R.string.dialog_ok, (dialog, which) -> startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_CODE_USAGE_ACCESS_SETTINGS));
                builder.setNegativeButton(R.string.dialog_cancel, (dialog, which) -> finish());
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                initList();
            }
        }
    }
}
