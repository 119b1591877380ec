/*
 * Runs in the background to keep a shortcut toolbar notification up to date and to trigger
 * device-status reminder notifications. A single-thread scheduler runs toolbarBoostTask every five
 * seconds. The task refreshes remote configuration once per day and, while today's notification
 * count is under its daily cap, runs each scan when its own interval has passed since the
 * timestamp stored in SPManager. Battery, locale and EventBus scan-result events also update the
 * toolbar. onStartCommand handles notification clicks by opening screens and cancelling the
 * clicked notification, and handles other actions by posting the notification carried in the
 * intent.
 */
package com.telnovel.vcleaner.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.manager.NotiManager;
import com.telnovel.vcleaner.manager.NotificationFrequencyManager;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.manager.ToolbarManager;
import com.telnovel.vcleaner.mvp.bean.NotiContent;
import com.telnovel.vcleaner.mvp.bean.NotificationFrequency;
import com.telnovel.vcleaner.mvp.model.UpdateConfigModel;
import com.telnovel.vcleaner.mvp.presenter.UpdateConfigPresenter;
import com.telnovel.vcleaner.threadpool.ThreadPool;
import com.telnovel.vcleaner.ui.activity.BatterySaverActivity;
import com.telnovel.vcleaner.ui.activity.CpuCoolerActivity;
import com.telnovel.vcleaner.ui.activity.HomeActivity;
import com.telnovel.vcleaner.ui.activity.JunkFilesActivity;
import com.telnovel.vcleaner.ui.activity.LaunchActivity;
import com.telnovel.vcleaner.ui.activity.LockerActivity;
import com.telnovel.vcleaner.ui.activity.PhoneBoostActivity;
import com.telnovel.vcleaner.util.BootStartUtils;
import com.telnovel.vcleaner.util.Constant;
import com.telnovel.vcleaner.util.EventMainThreadEntity;
import com.telnovel.vcleaner.util.LogUtils;
import com.telnovel.vcleaner.util.SPManager;
import com.telnovel.vcleaner.util.Util;
import com.prilevio.common.ActivityStack;
import com.prilevio.common.base.EmptyView;
import com.prilevio.common.utils.DateTimeUtils;

import de.greenrobot.event.EventBus;

import java.util.Locale;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Shares shortCutNotiManager and shortCutRemoteView across the timer thread, the receivers and the
 * start-command handlers, so onCreate must build them before it schedules the task or registers
 * the receivers.
 */
public class TimerTaskService extends Service {

    /**
     * Each LAST_* key below holds the epoch millis at which its check last came due; a stored 0
     * means the check has never run.
     */
    private static final String LAST_TOOLBAR_JUNK_UPDATE_TIME = "last_toolbar_junk_update_time"; // 上次更新Toolbar垃圾数量的时间
    private static final String LAST_JUNK_OVER_TIME = "last_junk_over_time";        // 垃圾超过某个阀值
    private static final String LAST_SCAN_JUNK_TIME = "last_scan_junk_time";        // 多久未清除垃圾
    private static final String LAST_SCAN_STORAGE_TIME = "last_scan_storage_time";  // 存储空超过某个值
    private static final String LAST_SCAN_MEMORY_SIZE_TIME = "last_scan_memory_size_time";  // 内存大小超过某个值
    private static final String LAST_SCAN_MEMORY_PERCENT_TIME = "last_scan_memory_percent_time";  // 内存百分比超过某个值
    private static final String LAST_SCAN_BATTERY_TIME = "last_scan_battery_time";  // 电量超过某个值

    /**
     * Public actions that other components send in a start intent to post or remove the toolbar
     * notification.
     */
    public static final String ACTION_TOOLBAR_SHOW = "action.show.notification";
    public static final String ACTION_TOOLBAR_HIDE = "action.cancel.notification";


    private KeyguardManager keyguardManager;
    private NotificationManager shortCutNotiManager;
    private RemoteViews shortCutRemoteView;

    /**
     * Notification id passed to startForeground on API levels below 18.
     */
    private static final int NOTIFICATION_ID = 19;
    /**
     * Created in onCreate and shut down in onDestroy; it runs only toolbarBoostTask.
     */
    private ScheduledExecutorService pool;

    /**
     * Replaced by the daily task and by the locale receiver whenever either needs fresh config, so
     * onDestroy detaches only the instance held last.
     */
    private UpdateConfigPresenter mPresenter;

    /**
     * Holds the DateTimeUtils.todayString() value of the last day the remote config was requested.
     */
    private String LAST_UPDATE_FREQUENCY_TIME = "last_update_frequency_time";

    /**
     * Handles sticky ACTION_BATTERY_CHANGED broadcasts, which carry battery temperature in tenths
     * of a degree Celsius.
     */
    BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
        // Starts at 340, which is 34.0 °C, and is used when a broadcast has no temperature extra.
        int lastTemperature = 340;
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int temperature = intent.getIntExtra("temperature", lastTemperature);
                // Readings of zero or below are dropped, so the last positive reading stays and
                // nothing is pushed.
                if (temperature > 0) {
                    lastTemperature = temperature;
                    // Converts tenths to degrees, for example 415 becomes 41.5, before passing the
                    // value to the reminder check and the toolbar.
                    double realTemperature = lastTemperature / 10.0;
                    LogUtils.i("cpu:celsius:" + realTemperature);
                    NotiManager.getInstance().scanCpuTemp(context, realTemperature);
                    ToolbarManager.getInstance().toolbarTempUpdate(context, realTemperature, shortCutNotiManager, shortCutRemoteView);
                }
            }
        }
    };

    /**
     * Runs on the pool thread every five seconds. Every check keeps its own timestamp in
     * SPManager, so time between checks is measured across service restarts and not by counting
     * runs.
     */
    TimerTask toolbarBoostTask = new TimerTask() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void run() {
            // Reposts the toolbar on every run while the toggle is on, which is the default.
            if (SPManager.getInstance().getBoolean("KEY_APP_TOOLBAR_TOGGLE", true))
                ToolbarManager.getInstance().showShortCutNotification(TimerTaskService.this, shortCutNotiManager, shortCutRemoteView);

            // Builds a new presenter on every run, even when no request follows.
            mPresenter = new UpdateConfigPresenter();
            mPresenter.attachVM(new EmptyView(), new UpdateConfigModel());

            String today = DateTimeUtils.todayString();
            String lastDay = SPManager.getInstance().getString(LAST_UPDATE_FREQUENCY_TIME, "");
            // Stores today's date before making the requests, so config is requested at most once
            // per calendar day even if a request fails.
            if (!TextUtils.equals(today, lastDay)) {
                SPManager.getInstance().putString(LAST_UPDATE_FREQUENCY_TIME, today);
                mPresenter.getNotiFrequency();
                mPresenter.getThresholdElse();
                mPresenter.getNotiContent(false);
            }

            long currentTime = System.currentTimeMillis();

            // The date is part of both key names, so the counters start over each day: the max
            // defaults to 10 and the count defaults to 0 under the new keys.
            String keyDayMaxNotifyTimes = "day_max_notify_times" + DateTimeUtils.todayString();

            String keyDayNotifyTimes = "day_notify_times" + DateTimeUtils.todayString();

            LogUtils.i("KEY_DAY_MAX_NOTIFY_TIMES:" + SPManager.getInstance().getInt(keyDayMaxNotifyTimes, 10));
            LogUtils.i("KEY_DAY_NOTIFY_TIMES:" + SPManager.getInstance().getInt(keyDayNotifyTimes, 0));

            // All checks below are skipped once the day's count reaches the max, or when the max
            // is 0 or less. For example, a count of 10 against the default max of 10 blocks every
            // scan, including the hourly toolbar junk refresh.
            if (SPManager.getInstance().getInt(keyDayMaxNotifyTimes, 10) > 0
                    && SPManager.getInstance().getInt(keyDayNotifyTimes, 0)
                    < SPManager.getInstance().getInt(keyDayMaxNotifyTimes, 10)) {

                // Memory-size check: every 10 minutes by default, or set by frequency item 10006.
                long memoryNotifyPeriod;
                long lastScanMemorySizeTime = SPManager.getInstance().getLong(LAST_SCAN_MEMORY_SIZE_TIME, 0);
                memoryNotifyPeriod = 600000L;

                NotificationFrequency memorysize = NotificationFrequencyManager.getInstance().getNotificationFrequencyItem(10006);
                if (memorysize != null) {
                    // A work status of 0 sets the period to Long.MAX_VALUE. currentTime minus a
                    // non-negative timestamp can never reach that, so the check is disabled.
                    if (memorysize.getWorkStatu() == 0) { //不进行检查
                        memoryNotifyPeriod = Long.MAX_VALUE;
                    } else {
                        // The interval is in minutes, so an interval of 15 gives 900000 ms.
                        memoryNotifyPeriod = memorysize.getInterval() * 60000;
                    }
                }

                LogUtils.i("scan memory size:memorySizeNotifyPeriod" + memoryNotifyPeriod);

                // The timestamp is written whenever the period has passed. The scan itself runs
                // only if a timestamp already existed, so the first run after install only seeds
                // the clock.
                if (currentTime - lastScanMemorySizeTime >= memoryNotifyPeriod) {
                    SPManager.getInstance().putLong(LAST_SCAN_MEMORY_SIZE_TIME, currentTime);
                    if (lastScanMemorySizeTime > 0) {
                        LogUtils.i("scan memory size:scanMemorySize");
                        NotiManager.getInstance().scanMemorySize(TimerTaskService.this);
                    }
                }

                // Memory-percent check: every 10 minutes by default, or set by item 10005, with
                // the same disable and seeding rules as the memory-size check.
                long memoryPercentNotifyPeriod;
                long lastScanMemoryPercentTime = SPManager.getInstance().getLong(LAST_SCAN_MEMORY_PERCENT_TIME, 0);
                memoryPercentNotifyPeriod = 600000L;

                NotificationFrequency memoryPercent = NotificationFrequencyManager.getInstance().getNotificationFrequencyItem(10005);
                if (memoryPercent != null) {
                    if (memoryPercent.getWorkStatu() == 0) { //不进行检查
                        memoryPercentNotifyPeriod = Long.MAX_VALUE;
                    } else {
                        memoryPercentNotifyPeriod = memoryPercent.getInterval() * 60000;
                    }
                }

                LogUtils.i("scan memory percent:memoryPercentNotifyPeriod" + memoryPercentNotifyPeriod);
                if (currentTime - lastScanMemoryPercentTime >= memoryPercentNotifyPeriod) {
                    SPManager.getInstance().putLong(LAST_SCAN_MEMORY_PERCENT_TIME, currentTime);
                    if (lastScanMemoryPercentTime > 0) {
                        LogUtils.i("scan memory percent:scanMemoryPercent");
                        NotiManager.getInstance().scanMemoryPercent(TimerTaskService.this);
                    }
                }

                // Storage check: every 10 minutes by default, or set by item 10002.
                long storageNotifyPeriod;
                long lastScanStorageTime = SPManager.getInstance().getLong(LAST_SCAN_STORAGE_TIME, 0);
                storageNotifyPeriod = 600000L;

                NotificationFrequency storage = NotificationFrequencyManager.getInstance().getNotificationFrequencyItem(10002);
                if (storage != null) {
                    if (storage.getWorkStatu() == 0) { //不进行检查
                        storageNotifyPeriod = Long.MAX_VALUE;
                    } else {
                        storageNotifyPeriod = storage.getInterval() * 60000;
                    }
                }
                LogUtils.i("scan storage:storageNotifyPeriod:" + storageNotifyPeriod);
                LogUtils.i("scan storage:currentTime - lastScanStorageTime:" + (currentTime - lastScanStorageTime));
                if (currentTime - lastScanStorageTime >= storageNotifyPeriod) {
                    SPManager.getInstance().putLong(LAST_SCAN_STORAGE_TIME, currentTime);
                    if (lastScanStorageTime > 0) {
                        LogUtils.i("scan storage:scanStorage");
                        NotiManager.getInstance().scanStorage(TimerTaskService.this);
                    }
                }

                // Battery check: every hour by default, or set by item 10008.
                long batteryNotifyPeriod;
                long lastScanBatteryTime = SPManager.getInstance().getLong(LAST_SCAN_BATTERY_TIME, 0);
                batteryNotifyPeriod = 3600000L;

                NotificationFrequency battery = NotificationFrequencyManager.getInstance().getNotificationFrequencyItem(10008);
                if (battery != null) {
                    if (battery.getWorkStatu() == 0) { //不进行检查
                        batteryNotifyPeriod = Long.MAX_VALUE;
                    } else {
                        batteryNotifyPeriod = battery.getInterval() * 60000;
                    }
                }

                LogUtils.i("scan Battery:batteryNotifyPeriod:" + batteryNotifyPeriod);
                if (currentTime - lastScanBatteryTime >= batteryNotifyPeriod) {
                    SPManager.getInstance().putLong(LAST_SCAN_BATTERY_TIME, currentTime);
                    if (lastScanBatteryTime > 0) {
                        LogUtils.i("scan Battery");
                        NotiManager.getInstance().scanBattery(TimerTaskService.this);
                    }
                }

                // Refreshes the toolbar junk figure once an hour. There is no remote frequency
                // item for this and no disable switch.
                long lastToolbarJunkUpdateTime = SPManager.getInstance().getLong(LAST_TOOLBAR_JUNK_UPDATE_TIME, 0);

                if (currentTime - lastToolbarJunkUpdateTime >= 3600000L) {
                    SPManager.getInstance().putLong(LAST_TOOLBAR_JUNK_UPDATE_TIME, currentTime);
                    if (lastToolbarJunkUpdateTime > 0) {
                        ToolbarManager.getInstance().toolbarJunkUpdate(TimerTaskService.this);
                    }
                }

                // Junk-threshold check: set by item 10000, or every hour when that item is
                // missing.
                long junkOverNotifyPeriod;
                long lastJunkOverTime = SPManager.getInstance().getLong(LAST_JUNK_OVER_TIME, 0);

                NotificationFrequency junk_over = NotificationFrequencyManager.getInstance().getNotificationFrequencyItem(10000);
                if (junk_over != null) {
                    if (junk_over.getWorkStatu() == 0) { //不进行检查
                        junkOverNotifyPeriod = Long.MAX_VALUE;
                    } else {
                        junkOverNotifyPeriod = junk_over.getInterval() * 60000;
                    }
                } else {
                    junkOverNotifyPeriod = 3600000L;
                }
                LogUtils.i("junk scan size:junkOverNotifyPeriod" + junkOverNotifyPeriod);

                if (currentTime - lastJunkOverTime >= junkOverNotifyPeriod) {
                    SPManager.getInstance().putLong(LAST_JUNK_OVER_TIME, currentTime);
                    // The timestamp is consumed even when the app is in the foreground, so a
                    // skipped scan waits a full period before it is tried again.
                    if (lastJunkOverTime > 0 && BootStartUtils.isBackground()) {
                        LogUtils.i("junk scan size:junkScanSize");
                        // Starts a single scan in CleanNativeMemoryService instead of scanning on
                        // this thread.
                        Intent intent = new Intent(TimerTaskService.this, CleanNativeMemoryService.class);
                        intent.putExtra("single_scan", true);
                        startService(intent);
                    }
                }

                // Reminder about time since the last junk clean: fixed at one Constant.DAY period
                // and not remotely configurable.
                long junkNotifyPeriod;
                long lastScanJunkTime = SPManager.getInstance().getLong(LAST_SCAN_JUNK_TIME, 0);

                junkNotifyPeriod = Constant.DAY;
                LogUtils.i("junk scan time:currentTime - lastScanJunkTime:" + (currentTime - lastScanJunkTime));
                LogUtils.i("junk scan time:junkNotifyPeriod:" + junkNotifyPeriod);
                if (currentTime - lastScanJunkTime >= junkNotifyPeriod) {
                    SPManager.getInstance().putLong(LAST_SCAN_JUNK_TIME, currentTime);
                    LogUtils.i("junk scan time:lastScanJunkTime:" + lastScanJunkTime);
                    if (lastScanJunkTime > 0) {
                        LogUtils.i("junk scan time:scanJunk");
                        NotiManager.getInstance().scanJunkTime(TimerTaskService.this);
                    }
                }
            }
        }
    };


    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Kept so that showLockNoti can check whether the screen is locked.
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        shortCutNotiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        shortCutRemoteView = new RemoteViews(getPackageName(), R.layout.layout_noti_short_cut);

        // The notification is empty and is used only to enter the foreground on API levels below
        // 18.
        Notification notification = new Notification();

        if (Build.VERSION.SDK_INT < 18) {
            startForeground(NOTIFICATION_ID, notification);
        }

        // Registers for onEventMainThread scan results before any scan can be triggered.
        EventBus.getDefault().register(this);
        // Reports a toolbar display event only when the toolbar is shown; when the toggle is off,
        // any leftover toolbar notification is removed.
        if (SPManager.getInstance().getBoolean("KEY_APP_TOOLBAR_TOGGLE", true)) {
            PointManager.getInstance().insertOperateDataCurPageLastPage("notification_toolbar", "none", "none");
            PointManager.getInstance().uploadData();
            ToolbarManager.getInstance().showShortCutNotification(this, shortCutNotiManager, shortCutRemoteView);
        } else {
            ToolbarManager.getInstance().removeShortCutNotification(this);
        }
        pool = Executors.newSingleThreadScheduledExecutor();
        // First run after 1 second, then every 5 seconds at a fixed rate. One thread means runs
        // never overlap.
        pool.scheduleAtFixedRate(toolbarBoostTask, 1, 5, TimeUnit.SECONDS);

        // The battery filter matches a sticky broadcast, so the receiver is called right away with
        // the current state.
        registerReceiver(batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(localeChangeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        // Scans installed apps on the shared thread pool so that onCreate does not block the main
        // thread.
        ThreadPool.getInstance().exec(() -> BootStartUtils.scanLocalInstallAppList(this));
    }

    /**
     * Dispatches on the intent action. Toolbar button actions open a screen and collapse the
     * notification shade. Reminder-click actions also cancel the notification they came from. Any
     * other non-empty action is a request to post the NotiContent in its bundle.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts can deliver a null intent. In that case nothing is dispatched and
        // the service keeps running.
        if (intent != null) {
            String action = intent.getAction();
            // Defaults to 0 when the sender set no type, and is passed on to the screen that
            // opens.
            int notiType = intent.getIntExtra("NOTI_TYPE", 0);

            if (TextUtils.equals(action, "action_toolbar_start_junk")) {
                jumpToJunkFiles(action, notiType);
                Util.Companion.collapsingNotification(getApplicationContext());
            } else if (TextUtils.equals(action, "action_toolbar_start_boost")) {
                jumpToBoost(action, notiType);
                Util.Companion.collapsingNotification(getApplicationContext());
            } else if (TextUtils.equals(action, "action_toolbar_start_home")) {
                jumpToHome(action, notiType);
                Util.Companion.collapsingNotification(getApplicationContext());
                PointManager.getInstance().insertOperateDataCurPageLastPage("home", "notification_toolbar", "click_home");
                PointManager.getInstance().uploadData();
            } else if (TextUtils.equals(action, "action_toolbar_start_cpu")) {
                jumpToCpu(action, notiType);
                Util.Companion.collapsingNotification(getApplicationContext());
            } else if (TextUtils.equals(action, ACTION_TOOLBAR_HIDE)) {
                ToolbarManager.getInstance().removeShortCutNotification(this);
            } else if (TextUtils.equals(action, ACTION_TOOLBAR_SHOW)) {
                ToolbarManager.getInstance().showShortCutNotification(this, shortCutNotiManager, shortCutRemoteView);
                PointManager.getInstance().insertOperateDataCurPageLastPage("notification_toolbar", "none", "none");
                PointManager.getInstance().uploadData();
            } else if (TextUtils.equals(action, "action_start_boost_activity") || TextUtils.equals(action,
                    "action_start_boost_activity_less_80") || TextUtils.equals(action, "action_start_boost_activity_less_100m")) {
                jumpToBoost(action, notiType);
                // Cancels notification 20, the id used for the boost reminder that was clicked,
                // for all three boost actions.
                removeJunkNotification(20);
                Util.Companion.collapsingNotification(getApplicationContext());
            } else if (TextUtils.equals(action, "action_start_junk_activity_size")) {
                jumpToJunkFiles(action, notiType);
                removeJunkNotification(22);
                Util.Companion.collapsingNotification(getApplicationContext());
            } else if (TextUtils.equals(action, "action_start_junk_activity_time")) {
                jumpToJunkFiles(action, notiType);
                removeJunkNotification(26);
                Util.Companion.collapsingNotification(getApplicationContext());
            } else if (TextUtils.equals(action, "action_start_home_activity")) {
                jumpToHome(action, notiType);
                removeJunkNotification(21);
                Util.Companion.collapsingNotification(getApplicationContext());
                PointManager.getInstance().setCurPageClsName("home");
                // Type 0 is reported as 1, so analytics never record a zero type. jumpToBattery
                // does the same.
                if (notiType == 0) {
                    PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_storage",
                            "click_clean_storage", String.valueOf(1));
                } else {
                    PointManager.getInstance().insertOperateDataLastPageExtraValue("notification_bar_storage",
                            "click_clean_storage", String.valueOf(notiType));
                }
                PointManager.getInstance().uploadData();
            } else if (TextUtils.equals(action, "action_start_cpu_activity")) {
                jumpToCpu(action, notiType);
                removeJunkNotification(24);
                Util.Companion.collapsingNotification(getApplicationContext());
            } else if (TextUtils.equals(action, "action_start_battery_activity")) {
                jumpToBattery(action, notiType);
                removeJunkNotification(25);
                Util.Companion.collapsingNotification(getApplicationContext());
            } else if (!TextUtils.isEmpty(action)) {
                Bundle extra = intent.getBundleExtra("NOTI_BUNDLE");
                if (extra == null) return START_STICKY;
                NotiContent item = extra.getParcelable("NOTI_ITEM");
                if (item == null) return START_STICKY;
                LogUtils.i("onStartCommand", item.toString());
                // Types 0 and 1 post the standard notification. Type 2 uses it only from API 25 up
                // and a suspended notification below that. Type 3 posts it and may also show the
                // locker screen. Any other type posts nothing.
                if (item.getNoticeType() == 1 || item.getNoticeType() == 0) {
                    NotiManager.getInstance().showJunkNotification(this, action, item);
                } else if (item.getNoticeType() == 2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
                        NotiManager.getInstance().showJunkNotification(this, action, item);
                    else
                        Util.Companion.createSuspendedNotification(action, item);
                } else if (item.getNoticeType() == 3) {
                    NotiManager.getInstance().showJunkNotification(this, action, item);
                    if (SPManager.getInstance().getBoolean("KEY_LOCK_SCREEN_REMINDER_SWITCH", false))
                        showLockNoti(action, item);
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregisters both receivers and EventBus, which onCreate registered, so the dying service
        // leaks no callbacks.
        unregisterReceiver(batteryChangedReceiver);

        unregisterReceiver(localeChangeReceiver);

        EventBus.getDefault().unregister(this);

        if (pool != null) {
            // shutdownNow interrupts a run in progress and drops future runs.
            pool.shutdownNow();
        }

        if (mPresenter != null) {
            mPresenter.detachVM();
        }

        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread because of its name. It handles only the scan-result
     * action.
     */
    public void onEventMainThread(EventMainThreadEntity event) {
        if ("action_post_scan_result".equals(event.getAction())) {
            long junk = event.getLong("scan_result", 0);
            // The stored setting is a position into junkLimitValue, not a size, so it must be a
            // valid index of that array. The default 0 picks the first limit.
            int limitPosition = SPManager.getInstance().getInt("KEY_JUNK_SCAN_LIMIT", 0);
            int limit = Constant.SettingValues.junkLimitValue[limitPosition];
            NotiManager.getInstance().scanJunkSize(this, junk, limit);
            ToolbarManager.getInstance().toolbarJunkSizeUpdate(this, junk, limit, shortCutNotiManager, shortCutRemoteView);
        }
    }

    /**
     * Opens the junk screen with the click's action and type. If HomeActivity is not in the app's
     * activity stack, it starts Home and the junk screen together, so going back from junk lands
     * on Home. Launch failures are caught and logged.
     */
    private void jumpToJunkFiles(String action, int type) {
        try {
            Intent targetIntent = new Intent(this, JunkFilesActivity.class);
            targetIntent.putExtra("NOTI_TYPE", type);
            targetIntent.setAction(action);
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (ActivityStack.getInstance().getActivity(HomeActivity.class) != null) {
                startActivity(targetIntent);
            } else {
                Intent homeIntent = new Intent(this, HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivities(new Intent[]{homeIntent, targetIntent});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same routing as jumpToJunkFiles, but the target is PhoneBoostActivity.
     */
    private void jumpToBoost(String action, int type) {
        try {
            Intent targetIntent = new Intent(this, PhoneBoostActivity.class);
            targetIntent.putExtra("NOTI_TYPE", type);
            targetIntent.setAction(action);
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (ActivityStack.getInstance().getActivity(HomeActivity.class) != null) {
                startActivity(targetIntent);
            } else {
                Intent homeIntent = new Intent(this, HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivities(new Intent[]{homeIntent, targetIntent});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no activities in the stack, the app starts through LaunchActivity, and the action and
     * type are not passed on. Otherwise HomeActivity receives them.
     */
    private void jumpToHome(String action, int type) {
        if (ActivityStack.getInstance().size() <= 0) {
            Intent targetIntent = new Intent(this, LaunchActivity.class);
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(targetIntent);
        } else {
            Intent targetIntent = new Intent(this, HomeActivity.class);
            targetIntent.putExtra("NOTI_TYPE", type);
            targetIntent.setAction(action);
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(targetIntent);
        }
    }

    private void jumpToCpu(String action, int type) {
        // Hides the CPU warning icon on the shared remote view and reposts the toolbar, but only
        // while the toolbar toggle is on.
        if (SPManager.getInstance().getBoolean("KEY_APP_TOOLBAR_TOGGLE", true)) {
            shortCutRemoteView.setViewVisibility(R.id.cpu_warn_icon, View.INVISIBLE);
            ToolbarManager.getInstance().showShortCutNotification(this, shortCutNotiManager, shortCutRemoteView);
        }
        try {
            Intent targetIntent = new Intent(this, CpuCoolerActivity.class);
            targetIntent.putExtra("NOTI_TYPE", type);
            targetIntent.setAction(action);
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (ActivityStack.getInstance().getActivity(HomeActivity.class) != null) {
                startActivity(targetIntent);
            } else {
                Intent homeIntent = new Intent(this, HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivities(new Intent[]{homeIntent, targetIntent});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the click for analytics before opening the screen. Unlike the other jump methods, it
     * always starts Home and the battery screen together, whatever the stack holds.
     */
    private void jumpToBattery(String action, int type) {
        PointManager.getInstance().setCurPageClsName("battery_saver_scan_completed");
        PointManager.getInstance().setLastPageclsName("notification_bar_battery_saver_single");
        if (type == 0) {
            PointManager.getInstance().insertOperateDataExtraValue("click_battery_saver", String.valueOf(1));
        } else {
            PointManager.getInstance().insertOperateDataExtraValue("click_battery_saver", String.valueOf(type));
        }
        PointManager.getInstance().uploadData();
        try {
            Intent targetIntent = new Intent(this, BatterySaverActivity.class);
            targetIntent.putExtra("NOTI_TYPE", type);
            targetIntent.setAction(action);
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tells BatterySaverActivity that it was opened from a single reminder notification.
            targetIntent.putExtra("fromSingleNotification", true);
            Intent homeIntent = new Intent(this, HomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivities(new Intent[]{homeIntent, targetIntent});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the reminder with this id in the app's notifications. Ids that are not showing are
     * ignored.
     */
    private void removeJunkNotification(int id) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    /**
     * On a system language change, it requests localized notification content when needUpdate
     * returns true. The toolbar is always rebuilt.
     */
    BroadcastReceiver localeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("Locale changed! Restart toolbar.");

            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            if (needUpdate(language)) {
                // Passes true to getNotiContent, which the daily refresh does not do, and replaces
                // mPresenter.
                mPresenter = new UpdateConfigPresenter();
                mPresenter.attachVM(new EmptyView(), new UpdateConfigModel());
                mPresenter.getNotiContent(true);
            }

            // Removes the toolbar and then posts it again so that its views are built with the new
            // locale's resources.
            ToolbarManager.getInstance().removeShortCutNotification(TimerTaskService.this);
            ToolbarManager.getInstance().showShortCutNotification(TimerTaskService.this, shortCutNotiManager, shortCutRemoteView);
        }
    };

    // Content needs reloading when switching into or out of "ar" or "fr"
    private boolean needUpdate(String language) {
        // The stored language, which defaults to "en", always ends up equal to the new language.
        // For example, stored "ar" and new "en" returns true and stores "en". Stored "en" and new
        // "de" returns false and stores "de". Stored "en" and new "fr" returns true.
        boolean needUpdate = false;
        if (TextUtils.equals(SPManager.getInstance().getString("os_language", "en"), "ar")) {
            if (!TextUtils.equals(language, "ar")) {
                needUpdate = true;
                setLanguage(language);
            }
        } else if (TextUtils.equals(SPManager.getInstance().getString("os_language", "en"), "fr")) {
            if (!TextUtils.equals(language, "fr")) {
                needUpdate = true;
                setLanguage(language);
            }
        } else {
            if (TextUtils.equals(language, "fr") || TextUtils.equals(language, "ar")) {
                needUpdate = true;
                setLanguage(language);
            } else {
                setLanguage(language);
            }
        }
        return needUpdate;

    }

    /**
     * Writes to SPManager only when the value changes.
     */
    private void setLanguage(String language) {
        if (!TextUtils.equals(language, SPManager.getInstance().getString("os_language", "en")))
            SPManager.getInstance().putString("os_language", language);
    }

    private void showLockNoti(String action, NotiContent noti) {
        // True while the keyguard is showing, including a lock screen with no secure lock.
        boolean isLocked = keyguardManager.inKeyguardRestrictedInputMode();
        if (isLocked) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("NOTI_ITEM", noti);
            bundle.putString("NOTI_ACTION", action);
            // Starts LockerActivity with the application context and a bundle holding the item and
            // action, but only while the device is locked. When unlocked, nothing happens because
            // the regular notification has already been posted.
            LockerActivity.Companion.startActivity(VCleanerApp.getInstance(), bundle);
        }
    }
}
