/*
 * Shows a battery-saver screen that lists scanned apps with check boxes, estimates the remaining
 * battery time from the device power profile, and hands the checked apps to a hibernation
 * fragment. On create and on each new intent, if the screen was opened from a notification or less
 * than two minutes after the stored last-save time, a status fragment replaces the container and
 * no scan runs. Otherwise initData reads the power profile, registers a battery-change receiver,
 * and starts an app scan that posts to AppHandler. AppHandler inserts each result into the shared
 * list in size order and refreshes the count and button. On API 26 and above a dialog can first
 * send the user to the usage-access settings, and initData runs again only if that permission
 * comes back granted.
 */
package com.telnovel.vcleaner.ui.activity;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.ads.AdsInfoBean;
import com.telnovel.vcleaner.ads.AdsInfoCache;
import com.telnovel.vcleaner.ads.PageParamInfo;
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;
import com.telnovel.vcleaner.config.CacheListItem;
import com.telnovel.vcleaner.config.SPManager;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.ui.fragment.BatterySaveFragment;
import com.telnovel.vcleaner.ui.fragment.CleanPerfectStateFragment;
import com.telnovel.vcleaner.util.BootStartUtils;
import com.telnovel.vcleaner.util.Constant;
import com.telnovel.vcleaner.util.DisplayUtil;
import com.telnovel.vcleaner.util.LogUtils;
import com.telnovel.vcleaner.util.Util;
import com.android.internal.os.PowerProfile;
import com.prilevio.common.utils.DateTimeUtils;
import com.prilevio.common.widget.recyclerview.BaseQuickAdapter;
import com.prilevio.common.widget.recyclerview.BaseViewHolder;
import com.prilevio.common.widget.recyclerview.CoreRecyclerView;
import com.prilevio.common.widget.recyclerview.listener.OnItemClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BatterySaverActivity extends BaseNoneActivity {

    /**
     * The one list read by the adapter, the item click listener, the save button, updateBtn and
     * AppHandler; it is handed to the adapter through setNewData, and AppHandler calls
     * notifyDataSetChanged after each insert.
     */
    private ArrayList<CacheListItem> list = new ArrayList<CacheListItem>();

    private CoreRecyclerView coreRecyclerView;
    private TextView tvAppSize;
    private LinearLayout llBottom;
    private Button btnSaveBattery;

    /**
     * Preference key for a millisecond timestamp; a missing value reads as 0, which never falls
     * inside the two-minute window.
     */
    public static final String LAST_SAVE_BATTERY_TIME = "last_save_battery_time";
    private static final int REQUEST_CODE_USAGE_ACCESS_SETTINGS = 1;
    /**
     * Sum of the profile's average screen-on, CPU-active and Wi-Fi power, used as the divisor of
     * the time estimate.
     */
    private double totalPower;
    private BatteryReceiver receiver;
    private View batteryLeft;
    private TextView tvTimeExact;
    /**
     * Battery capacity from the power profile; the receiver scales it by the current level.
     */
    private double fullpower;
    /**
     * Set from the intent extra in handleIntent and cleared in onDestroy.
     */
    private boolean fromNotification;

    private AdsLoadSingleProxy mAdsLoadSingleProxyInters;
    private AdsLoadSingleProxy mAdsLoadSingleProxyBanner;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window flags and requestWindowFeature are set before setContentView, because Android
        // rejects a window feature requested after content has been added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver);
        LogUtils.d("onCreate---------->");
        // Must run before initData, which reads fromNotification to choose between the status
        // fragment and a scan.
        handleIntent(getIntent());
        initView();
        initData();

        // The key is today's date string plus a suffix, so a separate flag is stored for each day.
        SPManager.getInstance().putBoolean(DateTimeUtils.todayString() + "battery_saver_used", true);
        LogUtils.d("BATTERY_SAVER_USED");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        // && binds tighter than ||, so this matches initData's test: e.g. a stored time T and now
        // T+90000 ms gives a difference under 120000 and shows the status fragment, while T+150000
        // does not.
        if (fromNotification || System.currentTimeMillis() > SPManager.getInstance().getLong(LAST_SAVE_BATTERY_TIME, 0)
                && System.currentTimeMillis() - SPManager.getInstance().getLong(LAST_SAVE_BATTERY_TIME, 0)
                < 2 * 60 * 1000) {
            CleanPerfectStateFragment fragment = CleanPerfectStateFragment.newInstance
                    (4
                            , getString(R.string.battery_status_ok));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container, fragment, CleanPerfectStateFragment.class
                    .getSimpleName());
            ft.commit();
        }
    }

    /**
     * A null intent leaves the previous fromNotification value in place.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            fromNotification = intent.getBooleanExtra("fromSingleNotification", false);
        }
    }

    private void initView() {
        setToolBar((Toolbar) findViewById(R.id.toolbar), getString(R.string
                .text_battery_saver));

        coreRecyclerView = (CoreRecyclerView) findViewById(R.id.coreRecyclerView);

        BaseQuickAdapter<CacheListItem, BaseViewHolder> baseQuickAdapter = new
                BaseQuickAdapter<CacheListItem, BaseViewHolder>(R.layout.item_auto_app) {
                    @Override
                    protected void convert(BaseViewHolder helper, CacheListItem item) {

                        helper.setImageDrawable(R.id.logo, item.getIcon());
                        helper.setText(R.id.label, item.getApplicationName());

                        helper.setChecked(R.id.chk_mark, item.isCheck());
                        helper.setVisible(R.id.tv_app_size, false);
                    }
                };
        //事件监听
        final OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                CheckBox chkMark = (CheckBox) view.findViewById(R.id.chk_mark);
                chkMark.setChecked(!chkMark.isChecked());
                list.get(position).setCheck(chkMark.isChecked());
                updateBtn();
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        coreRecyclerView.init(linearLayoutManager, baseQuickAdapter);
        coreRecyclerView.addOnItemClickListener(onItemClickListener);

        btnSaveBattery = (Button) findViewById(R.id.btn_save_battery);
        // Records page names and the click event, uploads them, then passes only the checked items
        // on.
        btnSaveBattery.setOnClickListener((v) -> {
            //提交行为数据
            PointManager.getInstance().setCurPageClsName(
                    "battery_saver_processing");
            PointManager.getInstance().setLastPageclsName("battery_saver_scan_completed");
            PointManager.getInstance().insertOperateData("click_hibernate");
            //提交数据
            PointManager.getInstance().uploadData();

            //获取所有选中的数据
            ArrayList<CacheListItem> listForClean = new ArrayList<CacheListItem>();
            for (CacheListItem item : list) {
                if (item.isCheck()) {
                    listForClean.add(item);
                }
            }
            // The fragment gets the checked subset plus the full list size; it goes in under the
            // same tag the status fragment uses.
            BatterySaveFragment fragment = BatterySaveFragment.newInstance
                    (listForClean, list.size());
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container, fragment, CleanPerfectStateFragment.class
                    .getSimpleName());
            // commitAllowingStateLoss lets the replace go through even if the activity state has
            // already been saved, where commit would throw.
            ft.commitAllowingStateLoss();
        });
        tvAppSize = (TextView) findViewById(R.id.tv_app_size);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);

        batteryLeft = findViewById(R.id.battery_left);
        tvTimeExact = (TextView) findViewById(R.id.tv_time_exact);

    }

    private void initData() {
        // A stored time of 0 makes the difference from now far larger than two minutes, so a
        // screen that was never saved takes the scan branch.
        if (fromNotification ||
                (System.currentTimeMillis() > SPManager.getInstance().getLong(LAST_SAVE_BATTERY_TIME, 0)
                        && System.currentTimeMillis() - SPManager.getInstance().getLong(LAST_SAVE_BATTERY_TIME, 0)
                        < 2 * 60 * 1000)) {
            CleanPerfectStateFragment fragment = CleanPerfectStateFragment.newInstance
                    (4
                            , getString(R.string.battery_status_ok));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container, fragment, CleanPerfectStateFragment.class
                    .getSimpleName());
            ft.commit();
        } else {
            // PowerProfile is a platform-internal class that reads the device's power figures; the
            // values feed the estimate in BatteryReceiver.
            PowerProfile p = new PowerProfile(this);
            fullpower = p.getBatteryCapacity();
            double screen = p.getAveragePower(PowerProfile.POWER_SCREEN_ON);
            double cpu = p.getAveragePower(PowerProfile.POWER_CPU_ACTIVE);
            double wifi = p.getAveragePower(PowerProfile.POWER_WIFI_ON);
            totalPower = screen + cpu + wifi;
            // Registered only in the scan branch, so receiver stays null when the status fragment
            // is shown.
            registerBatteryChage();

            coreRecyclerView.getAdapter().setNewData(list);
            final AppHandler appHandler = new AppHandler(this);

            // The dialog appears only on API 26 and above when isNoOption is true and isNoSwitch
            // is false; otherwise the scan starts at once.
            if (Build.VERSION.SDK_INT >= 26 && Util.Companion.isNoOption(this) && !Util
                    .Companion
                    .isNoSwitch(this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.boost_dialog_title);
                builder.setCancelable(false);
                builder.setMessage(R.string.boost_dialog_message);
                // The settings screen is opened for a result, and onActivityResult decides whether
                // to run initData again or finish.
                builder.setPositiveButton(R.string.dialog_ok, (dialogInterface,
                                                               i)
                        -> startActivityForResult(new Intent(Settings
                        .ACTION_USAGE_ACCESS_SETTINGS), REQUEST_CODE_USAGE_ACCESS_SETTINGS));
                builder.setNegativeButton(R.string.dialog_cancel, (dialogInterface,
                                                                   i)
                        -> BatterySaverActivity.this.finish());
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                // The scan is given appHandler, which handles messages with what values 1 and 2.
                new BootStartUtils.PhoneBoostApps(appHandler, this).start();
            }
        }

        //广告请求
        requestAds();
    }

    /**
     * Each of the two ad locations gets a proxy only when the cache returns info for it, and any
     * older proxy is destroyed first because initData can run twice.
     */
    private void requestAds() {
        AdsInfoBean bean = AdsInfoCache.getInstance().getAdsInfo(AdsInfoBean
                .AdsLocation.BATTERY_SAVER_COMPLETE);
        if (bean != null) {
            if (mAdsLoadSingleProxyBanner != null) {
                mAdsLoadSingleProxyBanner.onDestroy();
            }
            mAdsLoadSingleProxyBanner = new AdsLoadSingleProxy(bean, null,
                    null, null, false, false, new PageParamInfo());
            mAdsLoadSingleProxyBanner.preLoadAdsNext();
        }
        bean = AdsInfoCache.getInstance().getAdsInfo(AdsInfoBean.AdsLocation
                .BATTERY_SAVER_COMPLETE_RETURN);
        if (bean != null) {
            if (mAdsLoadSingleProxyInters != null) {
                mAdsLoadSingleProxyInters.onDestroy();
            }
            mAdsLoadSingleProxyInters = new AdsLoadSingleProxy(bean, null,
                    null, null, false, false, new PageParamInfo());
            mAdsLoadSingleProxyInters.preLoadAdsNext();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the usage-access request is handled, and super is called only for that code.
        if (requestCode == REQUEST_CODE_USAGE_ACCESS_SETTINGS) {
            if (checkPermission()) {
                initData();
            } else {
                finish();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean checkPermission() {
        AppOpsManager appOpsManager = (AppOpsManager) this.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), this.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Keeps the list in descending size order: the item goes before the first entry whose size is
     * not larger. For example, sizes [50,30,10] plus 30 gives [50,30,30,10], putting the newer
     * item ahead of an equal one, and 5 is appended at the end; a null item is ignored.
     */
    private void addSort(ArrayList<CacheListItem> list, CacheListItem item) {
        if (item == null) {
            return;
        }
        if (list == null) {
            list = new ArrayList<CacheListItem>();
        }
        int size = list.size();
        if (size == 0) {
            list.add(item);
        } else {
            boolean isFind = false;
            for (int i = 0; i < size; ++i) {
                CacheListItem mItem = list.get(i);
                if (item.getSize() >= mItem.getSize()) {
                    list.add(i, item);
                    isFind = true;
                    break;
                }
            }
            if (!isFind) {
                list.add(item);
            }
        }

    }

    /**
     * Counts checked items and sums their sizes; the button is enabled only when that sum is
     * positive, while its text shows the count.
     */
    private void updateBtn() {
        int count = 0;
        int cacheSize = 0;
        for (CacheListItem item : list) {
            if (item.isCheck()) {
                cacheSize += item.getSize();
                count++;
            }
        }
        if (cacheSize > 0) {
            btnSaveBattery.setAlpha(1f);
            btnSaveBattery.setClickable(true);
        } else {
            btnSaveBattery.setAlpha(0.5f);
            btnSaveBattery.setClickable(false);
        }
        btnSaveBattery.setText(String.format(getString(R.string.hibernate_num), String
                .valueOf(count)));
    }

    private void registerBatteryChage() {
        // initData may run again after the usage access screen returns
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // right after registering.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        receiver = new BatteryReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered only if initData registered it; both ad proxies are
        // destroyed if they were created.
        fromNotification = false;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();

        if (mAdsLoadSingleProxyBanner != null) {
            mAdsLoadSingleProxyBanner.onDestroy();
        }
        if (mAdsLoadSingleProxyInters != null) {
            mAdsLoadSingleProxyInters.onDestroy();
        }
    }

    @Override
    public void onBackPressedSupport() {
        // When the intent's APP_CROSS extra equals Constant.APP_CROSS_CODE, back opens
        // HomeActivity in a new task instead of the default back handling.
        Intent intent = getIntent();
        if (intent != null) {
            int posId = intent.getIntExtra("APP_CROSS", 0);
            if (posId == Constant.APP_CROSS_CODE) {
                Intent it = new Intent(this, HomeActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            } else {
                super.onBackPressedSupport();
            }
        } else {
            super.onBackPressedSupport();
        }
    }

    /**
     * Reads the activity through a weak reference and drops messages once that reference has been
     * cleared.
     */
    private class AppHandler extends Handler {

        private WeakReference<BatterySaverActivity> activityWeakReference;

        private AppHandler(BatterySaverActivity batterySaverActivity) {
            activityWeakReference = new WeakReference<BatterySaverActivity>(batterySaverActivity);
        }

        @Override
        public void handleMessage(final Message msg) {
            BatterySaverActivity activity = activityWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    // A new scan result is inserted in size order and the count label updated; the
                    // view scrolls to the top because the item may land at index 0.
                    case 1:
                        addSort(activity.list, (CacheListItem) msg.obj);
                        activity.tvAppSize.setText(activity.list.size() + "");
                        activity.coreRecyclerView.getAdapter().notifyDataSetChanged();
                        activity.coreRecyclerView.getRecyclerView().scrollToPosition(0);
                        break;
                    // Shows the bottom bar and repeats updateBtn's count, sum and enable logic
                    // through the activity reference.
                    case 2:
                        activity.llBottom.setVisibility(View.VISIBLE);
                        int count = 0;
                        int cacheSize = 0;
                        for (CacheListItem item : activity.list) {
                            if (item.isCheck()) {
                                cacheSize += item.getSize();
                                count++;
                            }
                        }
                        if (cacheSize > 0) {
                            activity.btnSaveBattery.setAlpha(1f);
                            activity.btnSaveBattery.setClickable(true);
                        } else {
                            activity.btnSaveBattery.setAlpha(0.5f);
                            activity.btnSaveBattery.setClickable(false);
                        }
                        activity.btnSaveBattery.setText(String.format(getString(R.string.hibernate_num), String
                                .valueOf(count)));
                        break;
                }
            }
        }
    }

    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // level and scale come from the battery broadcast; percent uses integer division, e.g.
            // level 45 of scale 100 gives 45.
            int current = intent.getExtras().getInt("level");// 获得当前电量
            int total = intent.getExtras().getInt("scale");// 获得总电量
            int percent = current * 100 / total;
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            // Integer math runs before the float assignment: percent 45 gives 45*87/100 = 39, so
            // the right margin is 96 - 39 = 57 dp.
            float left = 96 - (percent * 87 / 100);
            leftParams.setMargins(DisplayUtil.dip2px(VCleanerApp.getInstance(), 4)
                    , DisplayUtil.dip2px(VCleanerApp.getInstance(), 4), DisplayUtil
                            .dip2px(VCleanerApp.getInstance(), left), DisplayUtil.dip2px
                    (VCleanerApp.getInstance(), 4));
            batteryLeft.setLayoutParams(leftParams);
            // Scales capacity by the raw level, e.g. 3000 at level 45 gives 1350; the int cast
            // drops the fraction before dividing by totalPower.
            double mCurrentPower = fullpower * current / 100.0;
            float time = (float) (1.0f * (int) mCurrentPower / totalPower);
            // With totalPower 500, time is 2.7, so hour is 2 and minute is (int)(0.7*60) = 42,
            // giving "2h 42min".
            int hour = (int) time;
            float minutes = time - hour;
            int minute = (int) (minutes * 60);
            String exactTime = hour + "h " + minute + "min";

            tvTimeExact.setText(exactTime);
            // Below 20 percent both the time text and the battery bar use the red color; otherwise
            // they use green.
            if (percent < 20) {
                tvTimeExact.setTextColor(getResources().getColor(R.color.battery_left_red));
                batteryLeft.setBackgroundColor(getResources().getColor(R.color
                        .battery_left_red));
            } else {
                tvTimeExact.setTextColor(getResources().getColor(R.color.battery_left_green));
                batteryLeft.setBackgroundColor(getResources().getColor(R.color
                        .battery_left_green));
            }
            // Colors the "h" unit and then the "min" unit; the first "h" is the unit because the
            // string starts with digits, and the second setText shows both spans.
            SpannableString s = new SpannableString(exactTime);
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), exactTime
                    .indexOf("h"), exactTime.indexOf("h") + 1, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTimeExact.setText(s);
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")),
                    exactTime.indexOf("min"), exactTime.indexOf("min") + 3, Spanned
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTimeExact.setText(s);
        }
    }
}
