/*
 * Decides, on each scan call, whether the device state warrants a reminder (junk age or size,
 * memory use or free memory, storage use, a large running app, CPU temperature) and then posts it
 * as a custom notification. Each scan method checks a switch stored in SPManager,
 * BootStartUtils.isBackground() and a per-day counter capped by a NotificationFrequency record. It
 * then takes a configured NotiContent from NotiContentManager or builds a default one from string
 * resources. The content goes to TimerTaskService as a started-service Intent carrying an action
 * and a Bundle under "NOTI_ITEM"; showJunkNotification has a branch for each of those action
 * strings. All state lives in SPManager keys suffixed with today's date and in the status flags
 * NotiContentManager keeps per content row.
 */
package com.telnovel.vcleaner.manager;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.config.CacheListItem;
import com.telnovel.vcleaner.mvp.bean.NotiContent;
import com.telnovel.vcleaner.mvp.bean.NotificationFrequency;
import com.telnovel.vcleaner.service.TimerTaskService;
import com.telnovel.vcleaner.util.BootStartUtils;
import com.telnovel.vcleaner.util.Constant;
import com.telnovel.vcleaner.util.FileUtils;
import com.telnovel.vcleaner.util.LogUtils;
import com.telnovel.vcleaner.util.NotificationUtil;
import com.telnovel.vcleaner.util.ProcessAndMemoryUtil;
import com.telnovel.vcleaner.util.SPManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.prilevio.common.utils.DateTimeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知栏管理
 */
public class NotiManager {

    /**
     * 垃圾清理通知的请求码
     */
    private static final int REQUEST_CODE_CLEAN_JUNK = 1;
    /**
     * 内存加速通知的请求码
     */
    private static final int REQUEST_CODE_BOOST = 2;
    /**
     * 存储空间通知的请求码
     */
    private static final int REQUEST_CODE_HOME = 3;
    /**
     * 省电通知的请求码
     */
    private static final int REQUEST_CODE_BATTERY_SAVE= 6;
    /**
     * CPU提示通知的请求码
     */
    private static final int REQUEST_CODE_CPU = 5;
    /**
     * 今日垃圾超限提醒次数的键前缀
     */
    private static final String JUNK_OVER_PREFIX = "junk_over_prefix_";

    /**
     * 今日垃圾定期提醒次数的键前缀
     */
    private static final String JUNK_PERIOD_PREFIX = "junk_period_prefix_";

    /**
     * 今日存储空间超限提醒次数的键前缀
     */
    private static final String STORAGE_OVER_PREFIX = "storage_over_prefix_";

    /**
     * 今日手机内存超限提醒次数的键前缀
     */
    private static final String MEMORY_USED_OVER_PREFIX = "memory_used_over_prefix_";
    /**
     * 上次扫描CPU温度时间
     */
    private static final String LAST_SCAN_CPU_TEMP_TIME = "last_scan_cpu_temp_time";
    /**
     * 今日CPU温度提醒次数的键前缀
     */
    private static final String CPU_TEMP_OVER_PREFIX = "cpu_temp_over_prefix_";

    /**
     * Prefix of the per-day counter for scanMemorySize; today's date string is appended, so the
     * count starts again at zero on a new day.
     */
    private static final String MEMORY_LESS_THAN_100M_PREFIX = "memory_less_than_100m_prefix_";
    /**
     * Prefix of the per-day counter for scanBattery, keyed by date like the other prefixes so each
     * day gets its own count.
     */
    private static final String BATTERY_USED_PREFIX = "battery_used_prefix_";



    /**
     * The shared instance handed out by getInstance. Besides this field the class holds only
     * constants, so every counter and rotation state lives outside the object.
     */
    private static NotiManager instance;

    /**
     * Returns the shared instance, creating it on the first call while the field is still null;
     * later calls return the same object.
     */
    public static NotiManager getInstance() {
        if (instance == null){
            synchronized (NotiManager.class){
                instance = new NotiManager();
            }
        }
        return instance;
    }


    /**
     * 按action显示对应的通知
     */
    public void showJunkNotification(Context context, String action, NotiContent notiContent){

        // Builds one notification from layout_noti_common and posts it under an id chosen by
        // action: 20 for the three memory actions, 22 for junk size, 26 for junk time, 21 for
        // storage, 24 for CPU and 25 for battery. An action matching none of these builds the
        // notification but never posts it, yet still bumps the daily counter at the end.
        NotificationManager manager = (NotificationManager)context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // One RemoteViews serves the whole call; the branches below set the button text, click
        // target and icon on it after the notification object has been built.
        RemoteViews notiRemoteViews = new RemoteViews(context.getPackageName(),
                R.layout.layout_noti_common);

        // An empty or null head or sub leaves the text the layout already has for that view, so
        // partially filled content still shows something.
        if (!TextUtils.isEmpty(notiContent.getHead()))
            notiRemoteViews.setTextViewText(R.id.title,notiContent.getHead());
        if (!TextUtils.isEmpty(notiContent.getSub()))
            notiRemoteViews.setTextViewText(R.id.message,notiContent.getSub());

        Notification noti;
        // From API 26 a notification must name a channel, so the channel is created through
        // NotificationUtil before the builder uses its id; low importance is passed for it. Older
        // versions take the builder without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel_id_1";
            NotificationUtil.createNotificationChannel(manager, channelId, "SmartCleaner_Channel_Common", NotificationManager.IMPORTANCE_LOW);
            NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId);
            b.setContent(notiRemoteViews).setSmallIcon(R.mipmap.smart_clean_icon_80).setShowWhen(false);
            noti = b.build();
        }else {
            noti = new NotificationCompat.Builder(context)
                    .setContent(notiRemoteViews).setSmallIcon(R.mipmap.smart_clean_icon_80)
                    .setShowWhen(false).build();
        }
        // Auto-cancel removes the notification when the user taps it, which is the click that
        // starts TimerTaskService below.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;

        // The three memory actions share notification id 20 and request code 2, so a newer memory
        // reminder replaces an older one instead of stacking.
        if ("action.show.notification.memory".equals(action) ||
                "action.show.notification.memory.less.80".equals(action) ||
                "action.show.notification.memory.less.100m".equals(action)){
            // Memory reminders always get a button label: the content's own label if set,
            // otherwise the app's default boost string.
            if (!TextUtils.isEmpty(notiContent.getButton())){
                notiRemoteViews.setTextViewText(R.id.tv_clean,notiContent.getButton());
            }else{
                notiRemoteViews.setTextViewText(R.id.tv_clean, VCleanerApp.getInstance()
                        .getString(R.string.noti_boost));
            }

            // The click target is TimerTaskService, not an activity; the incoming action is mapped
            // to a start action the service reads, and NOTI_TYPE carries the notice type with it.
            Intent intent = new Intent(context, TimerTaskService.class);
            intent.putExtra("NOTI_TYPE",notiContent.getNoticeType());
            if ("action.show.notification.memory".equals(action))
                intent.setAction("action_start_boost_activity");
            else if ("action.show.notification.memory.less.80".equals(action))
                intent.setAction("action_start_boost_activity_less_80");
            else if ("action.show.notification.memory.less.100m".equals(action))
                intent.setAction("action_start_boost_activity_less_100m");

            // PendingIntents are matched by request code plus the intent's action, class and data,
            // not extras, so the three memory actions get separate entries; FLAG_UPDATE_CURRENT
            // replaces the NOTI_TYPE extra of an existing one.
            PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE_BOOST,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notiRemoteViews.setOnClickPendingIntent(R.id.noti_root, pendingIntent);
            // With an icon URL, Glide loads the bitmap into a NotificationTarget bound to
            // img_icon; when the bitmap arrives the target reposts the notification, so the id
            // given to it (20) must equal the id passed to notify.
            if (!TextUtils.isEmpty(notiContent.getNoticeIcon())){
                NotificationTarget target = new NotificationTarget(VCleanerApp.getInstance(),
                        notiRemoteViews,R.id.img_icon,noti,20);
                Glide.with(VCleanerApp.getInstance()).load(notiContent.getNoticeIcon())
                        .asBitmap().into(target);
            }
            // The notification is posted at once with the layout's own icon; the Glide target
            // swaps the image in later under the same id.
            manager.notify(20, noti);
        }else if ("action.show.notification.junk".equals(action) ||
                "action.show.notification.junk.time".equals(action)){
            // Junk reminders have no fallback button label; without one the layout's text for
            // tv_clean stays.
            if (!TextUtils.isEmpty(notiContent.getButton())){
                notiRemoteViews.setTextViewText(R.id.tv_clean,notiContent.getButton());
            }

            Intent intent = new Intent(context, TimerTaskService.class);
            intent.putExtra("NOTI_TYPE",notiContent.getNoticeType());
            // Size and time reminders share request code 1 but differ in action, so they get
            // separate PendingIntents; ids 22 and 26 let both be visible at the same time.
            if ("action.show.notification.junk".equals(action)){
                intent.setAction("action_start_junk_activity_size");
                PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE_CLEAN_JUNK, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notiRemoteViews.setOnClickPendingIntent(R.id.noti_root, pendingIntent);
                if (!TextUtils.isEmpty(notiContent.getNoticeIcon())){
                    NotificationTarget target = new NotificationTarget(VCleanerApp.getInstance(),
                            notiRemoteViews,R.id.img_icon,noti,22);
                    Glide.with(VCleanerApp.getInstance()).load(notiContent.getNoticeIcon())
                            .asBitmap().into(target);
                }
                manager.notify(22, noti);
            }else {
                intent.setAction("action_start_junk_activity_time");
                PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE_CLEAN_JUNK, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notiRemoteViews.setOnClickPendingIntent(R.id.noti_root, pendingIntent);
                if (!TextUtils.isEmpty(notiContent.getNoticeIcon())){
                    NotificationTarget target = new NotificationTarget(VCleanerApp.getInstance(),
                            notiRemoteViews,R.id.img_icon,noti,26);
                    Glide.with(VCleanerApp.getInstance()).load(notiContent.getNoticeIcon())
                            .asBitmap().into(target);
                }
                manager.notify(26, noti);
            }
        }else if ("action.show.notification.storage".equals(action)){
            if (!TextUtils.isEmpty(notiContent.getButton())){
                notiRemoteViews.setTextViewText(R.id.tv_clean,notiContent.getButton());
            }

            Intent intent = new Intent(context, TimerTaskService.class);
            intent.setAction("action_start_home_activity");
            intent.putExtra("NOTI_TYPE",notiContent.getNoticeType());
            PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE_HOME, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notiRemoteViews.setOnClickPendingIntent(R.id.noti_root, pendingIntent);

            if (!TextUtils.isEmpty(notiContent.getNoticeIcon())){
                NotificationTarget target = new NotificationTarget(VCleanerApp.getInstance(),
                        notiRemoteViews,R.id.img_icon,noti,21);
                Glide.with(VCleanerApp.getInstance()).load(notiContent.getNoticeIcon())
                        .asBitmap().into(target);
            }
            manager.notify(21, noti);
        }else if ("action.show.notification.cpu".equals(action)){

            if (!TextUtils.isEmpty(notiContent.getButton())){
                notiRemoteViews.setTextViewText(R.id.tv_clean,notiContent.getButton());
            }else{
                notiRemoteViews.setTextViewText(R.id.tv_clean,
                        VCleanerApp.getInstance().getString(R.string.cool_down));
            }
            // For CPU reminders the analytics event is recorded and uploaded here, at display
            // time; scanCpuTemp records nothing itself, unlike the junk, memory and storage scans.
            PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage(
                    "notification_bar_cpu_cooler", "none", "none",
                    String.valueOf(notiContent.getNoticeType()));
            PointManager.getInstance().uploadData();
            Intent intent = new Intent(context, TimerTaskService.class);
            intent.setAction("action_start_cpu_activity");
            intent.putExtra("NOTI_TYPE",notiContent.getNoticeType());
            PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE_CPU, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notiRemoteViews.setOnClickPendingIntent(R.id.noti_root, pendingIntent);

            if (!TextUtils.isEmpty(notiContent.getNoticeIcon())){
                NotificationTarget target = new NotificationTarget(VCleanerApp.getInstance(),
                        notiRemoteViews,R.id.img_icon,noti,24);
                Glide.with(VCleanerApp.getInstance()).load(notiContent.getNoticeIcon())
                        .asBitmap().into(target);
            }
            manager.notify(24, noti);
        }else if("action.show.notification.battery.save".equals(action)){
            // Battery reminders also record their event here rather than in scanBattery, using the
            // notice type the content carries.
            PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage(
                    "notification_bar_battery_saver_single", "none", "none",
                    String.valueOf(notiContent.getNoticeType()));
            PointManager.getInstance().uploadData();
            if (!TextUtils.isEmpty(notiContent.getButton())){
                notiRemoteViews.setTextViewText(R.id.tv_clean,notiContent.getButton());
            }else{
                notiRemoteViews.setTextViewText(R.id.tv_clean,
                        VCleanerApp.getInstance().getString(R.string.noti_hibernate));
            }

            Intent intent = new Intent(context, TimerTaskService.class);
            intent.setAction("action_start_battery_activity");
            intent.putExtra("NOTI_TYPE",notiContent.getNoticeType());
            PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE_BATTERY_SAVE, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notiRemoteViews.setOnClickPendingIntent(R.id.noti_root, pendingIntent);

            if (!TextUtils.isEmpty(notiContent.getNoticeIcon())){
                NotificationTarget target = new NotificationTarget(VCleanerApp.getInstance(),
                        notiRemoteViews,R.id.img_icon,noti,25);
                Glide.with(VCleanerApp.getInstance()).load(notiContent.getNoticeIcon())
                        .asBitmap().into(target);
            }
            manager.notify(25, noti);
        }


        // 刷新通知消息数量
        String todayNotifyKey = "day_notify_times" + DateTimeUtils.todayString();
        // Every call increments "day_notify_times" plus today's date, whatever the action.
        // scanJunkSize reads the same key as KEY_DAY_NOTIFY_TIMES to stop junk-size reminders once
        // today's total reaches the daily maximum.
        int notifyTimes = SPManager.getInstance().getInt(todayNotifyKey, 0);
        SPManager.getInstance().putInt(todayNotifyKey, notifyTimes+1);
    }

    /**
     * 扫描垃圾多长时间
     * @param context Context
     */
    public void scanJunkTime(Context context) {
        // The stored value is an index, not a day count; it must lie within scanDaysValue, and 0
        // picks the first entry when nothing is stored.
        int scanFrequencyPosition = SPManager.getInstance().getInt("KEY_JUNK_SCAN_TIME", 0);
        int scanFrequency = Constant.SettingValues.scanDaysValue[scanFrequencyPosition];
        // Positive once more than scanFrequency days have passed since KEY_LAST_EXECUTE_TIME. For
        // example, with 3 days the window is 259,200,000 ms. If no execute time is stored (0), the
        // value is positive at once. The product Constant.DAY * scanFrequency is computed in int.
        long delayTime = System.currentTimeMillis() - SPManager.getInstance().getLong("KEY_LAST_EXECUTE_TIME", 0)
                - Constant.DAY * scanFrequency;
        // The junk reminder switch defaults to off, so nothing is sent until the setting has been
        // saved as true. scanJunkSize reads the same switch.
        boolean notify = SPManager.getInstance().getBoolean("KEY_JUNK_REMINDER_SWITCH", false);
        LogUtils.i("setExecutePeriod:"+scanFrequency);
        // All three must hold: the switch is on, the period has elapsed, and BootStartUtils
        // reports the app in the background.
        if (notify && delayTime > 0 && BootStartUtils.isBackground()){
            String nowDay = DateTimeUtils.todayString();
            // One reminder a day is the default when no frequency record exists for id 10001.
            int junkPeriodNotifyDayMax = 1;
            NotificationFrequency notificationFrequency = NotificationFrequencyManager.getInstance()
                    .getNotificationFrequencyItem(10001);
            // Only this method and scanCpuTemp look at getWorkStatu(); a value of 0 ends the scan
            // before any counter or content is touched.
            if (notificationFrequency != null){
                LogUtils.i("junk scan time:work statu:"+notificationFrequency.getWorkStatu());
                if (notificationFrequency.getWorkStatu() == 0)
                    return;
                int day = notificationFrequency.getDayMax();
                junkPeriodNotifyDayMax = day;
            }
            LogUtils.i("junk scan time:junkPeriodNotifyDayMax:"+junkPeriodNotifyDayMax);
            // Usable content is looked up by the threshold string of the day count, for example
            // "3" when the setting is 3 days.
            List<NotiContent> notiContentList = NotiContentManager.getInstance()
                    .getUsableNotiContentItemByThreshold(10001,
                            String.valueOf(scanFrequency));
            if (notiContentList != null && !notiContentList.isEmpty()){
                LogUtils.i("junk scan time:notiContentList:" + notiContentList.toString());
                LogUtils.i("junk scan time:today junk period:"+SPManager.getInstance().getInt(JUNK_PERIOD_PREFIX +nowDay,0));
                // The per-day counter is checked and then incremented before content is chosen, so
                // each reminder counts against today's cap at the point it is decided.
                if (SPManager.getInstance().getInt(JUNK_PERIOD_PREFIX +nowDay,0) < junkPeriodNotifyDayMax){
                    SPManager.getInstance().putInt(JUNK_PERIOD_PREFIX +nowDay, SPManager.getInstance().getInt(JUNK_PERIOD_PREFIX +nowDay,0)+1);
                    List<NotiContent> usableNotiList = NotiContentManager.getInstance().getUsableNotiContentItemByThresholdStatus0(
                            10001, String.valueOf(scanFrequency));
                    // getNotiContentItem takes the first usable entry, or resets all the
                    // threshold's entries and takes the first, and marks the chosen one as status
                    // 1.
                    NotiContent notiContent = getNotiContentItem(notiContentList, usableNotiList);
                    PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage(
                            "notification_bar_junk_files_time","none","none",
                            String.valueOf(notiContent.getNoticeType()));
                    PointManager.getInstance().uploadData();
                    LogUtils.i("junk scan time:junk notice type:" + notiContent.getNoticeType());
                    String head;
                    // The head may hold a placeholder for the day count: a head of "%d days
                    // without cleaning" with 3 gives "3 days without cleaning". A head the
                    // argument can't be formatted into, or a null head, throws, and the raw head
                    // is used instead.
                    try {
                        head = String.format(notiContent.getHead(),scanFrequency);
                    } catch (Exception e) {
                        LogUtils.i("junk scan time:Exception:" + e.getMessage());
                        head = notiContent.getHead();
                    }
                    notiContent.setHead(head);
                    // The service receives the action "action.show.notification.junk.time", which
                    // showJunkNotification handles in its junk-time branch under id 26.
                    Intent intent = new Intent(context, TimerTaskService.class);
                    intent.setAction("action.show.notification.junk.time");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("NOTI_ITEM", notiContent);
                    intent.putExtra("NOTI_BUNDLE", bundle);
                    context.startService(intent);
                }
            }else{
                // Reached when no usable content exists for this threshold; the same daily cap
                // applies before the built-in text is considered.
                LogUtils.i("junk scan time:else today junk period:"+SPManager.getInstance().getInt(JUNK_PERIOD_PREFIX +nowDay,0));
                if (SPManager.getInstance().getInt(JUNK_PERIOD_PREFIX +nowDay,0) < junkPeriodNotifyDayMax) {
                    List<NotiContent> notiContentListOnThreshold = NotiContentManager.getInstance()
                            .getNotiContentItemByThreshold(
                                    10001,String.valueOf(scanFrequency));
                    List<NotiContent> notiContentListOnEnable = NotiContentManager.getInstance()
                            .getUsableNotiContentItemByThreshold(
                                    10001,String.valueOf(scanFrequency));
                    // If content exists for this threshold but none is usable, the reminder is
                    // suppressed. Only when no content exists at all for the threshold does the
                    // built-in default go out.
                    if (notiContentListOnThreshold != null && !notiContentListOnThreshold.isEmpty() &&
                            (notiContentListOnEnable == null || notiContentListOnEnable.size() == 0)){
                        LogUtils.i("junk scan time:exist"+scanFrequency+" threshold but all closed");
                    }else{
                        // The counter is incremented only on the branch that actually sends, so a
                        // suppressed run leaves today's count unchanged.
                        SPManager.getInstance().putInt(JUNK_PERIOD_PREFIX +nowDay, SPManager.getInstance().getInt(JUNK_PERIOD_PREFIX +nowDay,0)+1);
                        // Default content has no notice type, so "1" is recorded as the type in
                        // the analytics event.
                        PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage(
                                "notification_bar_junk_files_time","none","none",
                                String.valueOf(1));
                        PointManager.getInstance().uploadData();
                        // The default title is formatted with the day count; this call is not
                        // wrapped in a try block, so the resource string must accept one integer.
                        String head = String.format(VCleanerApp.getInstance()
                                .getString(R.string.noti_clean_junk_time_title), scanFrequency);
                        NotiContent notiContent = new NotiContent();
                        notiContent.setHead(head);
                        notiContent.setSub(VCleanerApp.getInstance().getString(R.string.noti_keep_shape));
                        Intent intent = new Intent(context, TimerTaskService.class);
                        intent.setAction("action.show.notification.junk.time");
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("NOTI_ITEM", notiContent);
                        intent.putExtra("NOTI_BUNDLE", bundle);
                        context.startService(intent);
                    }
                }
            }
        }
    }

    /**
     * 扫描内存的占有率
     * @param context Context
     */
    public void scanMemoryPercent(Context context) {
        // Like the junk setting, the stored value is an index into memoryPercentValue, and the
        // value read from it is a percentage.
        int memoryLimitValuePosition = SPManager.getInstance().getInt("KEY_MEMORY_LIMIT", 0);
        int memoryLimitValue = Constant.SettingValues.memoryPercentValue[memoryLimitValuePosition];
        // The code treats index 0 as the total and index 1 as the available amount, so usedMemory
        // is their difference in the same unit.
        long[] memories = ProcessAndMemoryUtil.getAndroidMemory(VCleanerApp.getInstance());
        long usedMemory = memories[0]-memories[1];
        boolean notify = SPManager.getInstance()
                .getBoolean("KEY_MEMORY_REMINDER_SWITCH", false);

        // The usage threshold is not checked here; the configured and default branches below each
        // apply it.
        if (notify && BootStartUtils.isBackground()){
            String nowDay = DateTimeUtils.todayString();
            // Two reminders a day are allowed by default. getWorkStatu() is not read here, so a
            // frequency record only changes the cap.
            int memoryUsedNotifyDayMax = 2;
            NotificationFrequency notificationFrequency = NotificationFrequencyManager.getInstance()
                    .getNotificationFrequencyItem(10005);
            if (notificationFrequency != null)
                memoryUsedNotifyDayMax = notificationFrequency.getDayMax();
            LogUtils.i("scan memory percent:memoryUsedNotifyDayMax:"+memoryUsedNotifyDayMax);
            List<NotiContent> notiContentList = NotiContentManager.getInstance()
                    .getUsableNotiContentItemByThreshold(
                            10005, String.valueOf(memoryLimitValue));
            if (notiContentList != null && !notiContentList.isEmpty()){
                LogUtils.i("scan memory percent:today memory over times:"+SPManager.getInstance().getInt(MEMORY_USED_OVER_PREFIX +nowDay,0));
                // Percentages are compared in integer arithmetic: with a total of 4,000,000, used
                // 3,000,000 and limit 70, 300,000,000 > 280,000,000 holds, i.e. 75% is over 70%.
                if (usedMemory*100 > memories[0]*memoryLimitValue
                        && SPManager.getInstance().getInt(MEMORY_USED_OVER_PREFIX +nowDay,0) < memoryUsedNotifyDayMax){
                    SPManager.getInstance().putInt(MEMORY_USED_OVER_PREFIX +nowDay, SPManager.getInstance().getInt(MEMORY_USED_OVER_PREFIX +nowDay,0)+1);
                    List<NotiContent> usableNotiList = NotiContentManager.getInstance().getUsableNotiContentItemByThresholdStatus0(
                            10005, String.valueOf(memoryLimitValue));
                    NotiContent notiContent = getNotiContentItem(notiContentList, usableNotiList);
                    LogUtils.i("scan memory percent:send notification:"  + notiContent.getNoticeType());
                    // A limit of 70 is logged under its own event name; every other limit shares
                    // "notification_bar_phone_boost".
                    if (memoryLimitValue == 70) {
                        PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage(
                                "notification_bar_phone_boost_rate70", "none", "none",
                                 String.valueOf(notiContent.getNoticeType()));
                        PointManager.getInstance().uploadData();
                    } else {
                        PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage(
                                "notification_bar_phone_boost", "none", "none",
                                String.valueOf(notiContent.getNoticeType()));
                        PointManager.getInstance().uploadData();
                    }
                    String sub;
                    // The sub may take the limit as text, e.g. "70%"; a failing format keeps the
                    // raw sub.
                    try{
                        sub = String.format(notiContent.getSub(),memoryLimitValue+"%");
                    }catch (Exception e){
                        sub = notiContent.getSub();
                        LogUtils.i("scan storage:exception:"+e.getMessage());
                    }
                    notiContent.setSub(sub);
                    Intent intent = new Intent(context, TimerTaskService.class);
                    intent.setAction("action.show.notification.memory");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("NOTI_ITEM", notiContent);
                    intent.putExtra("NOTI_BUNDLE", bundle);
                    context.startService(intent);
                }
            }else{
                LogUtils.i("scan memory percent:else");
                // Without configured content, usage is split into two bands, each still required
                // to exceed the user's limit. With a total of 4000 and limit 70, used 3400 (85%)
                // takes the over-80 branch and used 3000 (75%) takes the 70–80 branch. Exactly 80%
                // fits neither strict comparison, and with limit 80 the 75% case fails the limit
                // check.
                if (usedMemory > memories[0] * 0.8
                        && usedMemory*100 > memories[0]*memoryLimitValue
                        && SPManager.getInstance().getInt(MEMORY_USED_OVER_PREFIX +nowDay,0) < memoryUsedNotifyDayMax) {
                    List<NotiContent> notiContentListOnThreshold = NotiContentManager.getInstance()
                            .getNotiContentItemByThreshold(
                                    10005,String.valueOf(80));
                    List<NotiContent> notiContentListOnEnable = NotiContentManager.getInstance()
                            .getUsableNotiContentItemByThreshold(
                                    10005,String.valueOf(80));
                    // The suppression check runs against threshold "80", not the user's limit,
                    // because this branch only covers usage above 80%.
                    if (notiContentListOnThreshold != null && !notiContentListOnThreshold.isEmpty() &&
                            (notiContentListOnEnable == null || notiContentListOnEnable.size() == 0)){
                        LogUtils.i("scan memory percent:exist 80 threshold but all closed");
                    }else{
                        SPManager.getInstance().putInt(MEMORY_USED_OVER_PREFIX +nowDay, SPManager.getInstance().getInt(MEMORY_USED_OVER_PREFIX +nowDay,0)+1);
                        PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage(
                                "notification_bar_phone_boost", "none", "none",String.valueOf(1));
                        PointManager.getInstance().uploadData();
                        // Default content for the over-80 band uses fixed title and message
                        // strings with nothing formatted into them.
                        NotiContent notiContent = new NotiContent();
                        notiContent.setHead(VCleanerApp.getInstance()
                                .getString(R.string.noti_clean_memory_title));
                        notiContent.setSub(VCleanerApp.getInstance()
                                .getString(R.string.noti_clean_memory_msg));
                        Intent intent = new Intent(context, TimerTaskService.class);
                        intent.setAction("action.show.notification.memory");
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("NOTI_ITEM", notiContent);
                        intent.putExtra("NOTI_BUNDLE", bundle);
                        context.startService(intent);
                    }
                } else if (usedMemory < memories[0] * 0.8
                        && usedMemory > memories[0] * 0.7
                        && usedMemory*100 > memories[0]*memoryLimitValue
                        && SPManager.getInstance().getInt(MEMORY_USED_OVER_PREFIX +nowDay,0) < memoryUsedNotifyDayMax) {
                    // The 70–80 band runs the same suppression check against threshold "70".
                    List<NotiContent> notiContentListOnThreshold = NotiContentManager.getInstance()
                            .getNotiContentItemByThreshold(
                                    10005,String.valueOf(70));
                    List<NotiContent> notiContentListOnEnable = NotiContentManager.getInstance()
                            .getUsableNotiContentItemByThreshold(
                                    10005,String.valueOf(70));
                    if (notiContentListOnThreshold != null && !notiContentListOnThreshold.isEmpty() &&
                            (notiContentListOnEnable == null || notiContentListOnEnable.size() == 0)){
                        LogUtils.i("scan memory percent:exist 70 threshold but all closed");
                    }else{
                        SPManager.getInstance().putInt(MEMORY_USED_OVER_PREFIX +nowDay, SPManager.getInstance().getInt(MEMORY_USED_OVER_PREFIX +nowDay,0)+1);
                        PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage(
                                "notification_bar_phone_boost_rate70","none","none",
                                String.valueOf(1));
                        PointManager.getInstance().uploadData();
                        NotiContent notiContent = new NotiContent();
                        notiContent.setHead(VCleanerApp.getInstance()
                                .getString(R.string.noti_clean_memory_title_2));
                        // This message is formatted with the limit, e.g. "70%", without a try
                        // block, so the resource string must accept one string argument.
                        notiContent.setSub(String.format(
                                VCleanerApp.getInstance()
                                        .getString(R.string.noti_clean_memory_msg_2),
                                memoryLimitValue+"%"));
                        Intent intent = new Intent(context, TimerTaskService.class);
                        // This band uses its own action, which showJunkNotification maps to
                        // "action_start_boost_activity_less_80" for the click.
                        intent.setAction("action.show.notification.memory.less.80");
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("NOTI_ITEM", notiContent);
                        intent.putExtra("NOTI_BUNDLE", bundle);
                        context.startService(intent);
                    }
                }
            }
        }
    }

    /**
     * 扫描sd空间大小
     * @param context Context
     */
    public void scanStorage(Context context) {
        // Both sizes come from FileUtils in megabytes; only their ratio and the free amount shown
        // in the title are used.
        long sdAvailableSize = FileUtils.getExternalStorageFreeMBytes();
        long sdSize = FileUtils.getExternalStorageTotalMBytes();
        int storageLimitPosition = SPManager.getInstance().getInt("KEY_STORAGE_LIMIT", 0);
        final int storageLimitSpace = Constant.SettingValues.storagePercentValue[storageLimitPosition];
        boolean switcher = SPManager.getInstance()
                .getBoolean("KEY_STORAGE_REMINDER_SWITCH", false);
        // Usage is compared in integer percent: with 64,000 total and 6,000 free at limit 90,
        // 5,800,000 > 5,760,000, so 90.6% counts as over. A reported total of 0 never passes,
        // because 0 > 0 is false.
        if ((sdSize-sdAvailableSize)*100 > sdSize*storageLimitSpace
                && switcher && BootStartUtils.isBackground()){
            String nowDay = DateTimeUtils.todayString();
            String storageOverKey  = STORAGE_OVER_PREFIX + nowDay;
            // Two storage reminders a day are allowed by default; a frequency record for 10002
            // only replaces this cap.
            int storageUsedNotifyTime = 2;
            NotificationFrequency notificationFrequency = NotificationFrequencyManager.getInstance()
                    .getNotificationFrequencyItem(10002);
            if (notificationFrequency != null)
                storageUsedNotifyTime = notificationFrequency.getDayMax();
            LogUtils.i("scan storage:storageUsedNotifyTime:"+storageUsedNotifyTime);
            // Content is matched by the limit percentage as a string, the same value used in the
            // usage check above.
            List<NotiContent> notiContentList = NotiContentManager.getInstance()
                    .getUsableNotiContentItemByThreshold(10002,
                            String.valueOf(storageLimitSpace));
            if (notiContentList != null && !notiContentList.isEmpty()){
                LogUtils.i("scan storage:notiContentList:"  + notiContentList.toString());
                LogUtils.i("scan storage:today storage over:"+SPManager.getInstance().getInt(storageOverKey,0));
                // The storage counter key was built once above from today's date, so the check and
                // the increment use the same key.
                if (SPManager.getInstance().getInt(storageOverKey,0) < storageUsedNotifyTime) {
                    SPManager.getInstance().putInt(storageOverKey, SPManager.getInstance().getInt(storageOverKey,0)+1);
                    List<NotiContent> usableNotiList = NotiContentManager.getInstance().getUsableNotiContentItemByThresholdStatus0(
                            10002, String.valueOf(storageLimitSpace));
                    NotiContent notiContent = getNotiContentItem(notiContentList, usableNotiList);
                    PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage(
                            "notification_bar_storage", "none", "none",
                            String.valueOf(notiContent.getNoticeType()));
                    PointManager.getInstance().uploadData();
                    LogUtils.i("scan storage:notice type:"  + notiContent.getNoticeType());
                    String head;
                    try {
                        // The head may take the free space formatted by formatSizeKbMbGb from the
                        // megabyte value; a format failure keeps the raw head.
                        head = String.format(notiContent.getHead(),
                                ProcessAndMemoryUtil.formatSizeKbMbGb(sdAvailableSize));
                    } catch (Exception e) {
                        LogUtils.i("scan storage:exception:"+e.getMessage());
                        head = notiContent.getHead();
                    }
                    notiContent.setHead(head);
                    Intent intent = new Intent(context, TimerTaskService.class);
                    intent.setAction("action.show.notification.storage");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("NOTI_ITEM", notiContent);
                    intent.putExtra("NOTI_BUNDLE", bundle);
                    context.startService(intent);
                }
            }else{
                LogUtils.i("scan storage:scanStorage default");
                LogUtils.i("scan storage:today storage over:"+SPManager.getInstance().getInt(storageOverKey,0));
                if (SPManager.getInstance().getInt(storageOverKey,0) < storageUsedNotifyTime) {
                    List<NotiContent> notiContentListOnThreshold = NotiContentManager.getInstance()
                            .getNotiContentItemByThreshold(
                                    10002,String.valueOf(storageLimitSpace));
                    List<NotiContent> notiContentListOnEnable = NotiContentManager.getInstance()
                            .getUsableNotiContentItemByThreshold(
                                    10002,String.valueOf(storageLimitSpace));
                    // Content configured for this threshold but all unusable suppresses the
                    // default; only a threshold with no content at all falls back to the built-in
                    // text.
                    if (notiContentListOnThreshold != null && !notiContentListOnThreshold.isEmpty() &&
                            (notiContentListOnEnable == null || notiContentListOnEnable.size() == 0)){
                        LogUtils.i("scan storage:exist"+storageLimitSpace+" threshold but all closed");
                    }else{
                        // The counter is raised only when the default reminder is actually sent.
                        SPManager.getInstance().putInt(storageOverKey, SPManager.getInstance().getInt(storageOverKey,0)+1);
                        PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage(
                                "notification_bar_storage", "none", "none",String.valueOf(1));
                        PointManager.getInstance().uploadData();
                        String head = String.format(VCleanerApp.getInstance()
                                .getString(R.string.noti_clean_storage_title), ProcessAndMemoryUtil.formatSizeKbMbGb(sdAvailableSize));
                        NotiContent notiContent = new NotiContent();
                        notiContent.setHead(head);
                        notiContent.setSub(VCleanerApp.getInstance().getString(R.string.noti_clean_storage_msg));
                        Intent intent = new Intent(context, TimerTaskService.class);
                        intent.setAction("action.show.notification.storage");
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("NOTI_ITEM", notiContent);
                        intent.putExtra("NOTI_BUNDLE", bundle);
                        context.startService(intent);
                    }
                }
            }
        }
    }

    /**
     * 获取占用内存最大的APP
     * @param cacheListItemList List
     * @return CacheListItem
     */
    private CacheListItem getLagerItem(List<CacheListItem> cacheListItemList){
        // Returns the item with the largest getSize(). On ties the earlier item stays, because
        // only a strictly larger size replaces it; a null or empty list returns null.
        CacheListItem cacheListItem = null;
        if (cacheListItemList != null && !cacheListItemList.isEmpty()){
            for (CacheListItem item : cacheListItemList){
                if (cacheListItem != null) {
                    if (item.getSize() > cacheListItem.getSize()) {
                        cacheListItem = item;
                    }
                }else {
                    cacheListItem = item;
                }
            }
        }
        return cacheListItem;
    }

    /**
     * app是否满足需要提醒用户
     * @param item CacheListItem
     * @return boolean
     */
    private boolean isNeedShowBatteryNotify(CacheListItem item){
        // An app qualifies when its size is at least 40% of total memory divided by 1024. With
        // memories[0] = 4,194,304 the divisor is 4096, so a size of 1700 gives 0.415 and qualifies
        // while 1600 gives 0.39 and does not. A null item or a size of 0 or below never qualifies.
        boolean needShow = false;
        if (item != null && item.getSize() > 0){
            long[] memories = ProcessAndMemoryUtil.getAndroidMemory(VCleanerApp.getInstance());
            float memoryMb = memories[0]/1024.0F;

            if (item.getSize() / memoryMb >= 0.4F){
                needShow = true;
            }
        }
        return needShow;
    }

    /**
     * Reads the battery-draining reminder switch; it defaults to off, so scanBattery does nothing
     * until the setting is stored.
     */
    private boolean isCheckedSetting() {
        return SPManager.getInstance()
                .getBoolean("KEY_BATTERY_DRAINING_REMINDER_SWITCH", false);
    }

    /**
     * 省电
     */
    private void saveBattery(Context context,CacheListItem item) {
        // Asks the system to kill the background processes of the item's package; that call
        // requires the KILL_BACKGROUND_PROCESSES permission. A null item or a missing
        // ActivityManager skips it.
        if (item != null){
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null){
                am.killBackgroundProcesses(item.getPackageName());
                LogUtils.d("killBackgroundProcesses packageName->"+ item.getPackageName());
            }
        }
    }

    /**
     * Used by scanBattery's default path: it kills the app's processes first, then sends built-in
     * text with the app name formatted into the title, unguarded by a try block.
     */
    private void showBatteryNotification(CacheListItem item,Context context) {
        saveBattery(context,item);
        NotiContent notiContent = new NotiContent();
        notiContent.setHead(String.format(VCleanerApp.getInstance()
                        .getString(R.string.noti_battery_save_title),
                item.getApplicationName()));
        notiContent.setSub(VCleanerApp.getInstance().getString(R.string.noti_battery_save_msg));
        Intent intent = new Intent(context, TimerTaskService.class);
        intent.setAction("action.show.notification.battery.save");
        Bundle bundle = new Bundle();
        bundle.putParcelable("NOTI_ITEM", notiContent);
        intent.putExtra("NOTI_BUNDLE", bundle);
        context.startService(intent);
    }

    /**
     * 扫描后台运行app的Battery电量
     * @param context Context
     */
    public void scanBattery(Context context) {

        // Runs for the single largest running app; only that one app is ever considered for the
        // reminder or the process kill.
        LogUtils.i("scan Battery");
        // The running apps come from BootStartUtils with a null argument; getLagerItem copes with
        // a null or empty result by returning null.
        List<CacheListItem> cacheListItemList = BootStartUtils.fetchRunningApps(null);

        CacheListItem item = getLagerItem(cacheListItemList);
        String currentDay = DateTimeUtils.todayString();

        if (item != null){

            // One reminder a day is the default when no frequency record exists for 10008.
            int notifyNum = 1;
            // The size test runs first, then the background state, then the user switch; all three
            // must pass before any counter is read.
            if (isNeedShowBatteryNotify(item)
                    && BootStartUtils.isBackground() && isCheckedSetting()){
                NotificationFrequency notificationFrequency = NotificationFrequencyManager
                        .getInstance().getNotificationFrequencyItem(10008);
                if (notificationFrequency != null){
                    notifyNum = notificationFrequency.getDayMax();
                }
                LogUtils.i("scan Battery:"+ notifyNum);
                // Battery content is not filtered by threshold; every open entry for 10008 is a
                // candidate.
                List<NotiContent> notiContents = NotiContentManager.getInstance().
                        getOpenNotiContentItem(10008);
                if (notiContents != null && !notiContents.isEmpty()){
                    //未达到最大提醒次数
                    if (SPManager.getInstance().getInt(BATTERY_USED_PREFIX +currentDay,0)
                            < notifyNum){
                        SPManager.getInstance().putInt(BATTERY_USED_PREFIX +currentDay,
                                SPManager.getInstance().getInt(BATTERY_USED_PREFIX+currentDay,0)+1);
                        //进行杀进程，提醒
                        saveBattery(context,item);
                        // Both paths kill the app's processes: this one calls saveBattery
                        // directly, the default path does it through showBatteryNotification.
                        List<NotiContent> usableList = NotiContentManager.getInstance()
                                .getUseableNotiContentItem(10008);
                        NotiContent notiContent = getNotiContentItem(notiContents,usableList);
                        String head;
                        try {
                            // The head may take the app's name; if it can't be formatted, the raw
                            // head is used.
                            head = String.format(notiContent.getHead(),item.getApplicationName());
                        } catch (Exception e) {
                            LogUtils.i("scan battery:Exception:"+e.getMessage());
                            head = notiContent.getHead();
                        }
                        notiContent.setHead(head);
                        Intent intent = new Intent(context, TimerTaskService.class);
                        intent.setAction("action.show.notification.battery.save");
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("NOTI_ITEM", notiContent);
                        intent.putExtra("NOTI_BUNDLE", bundle);
                        context.startService(intent);
                    }
                }else {//默认
                    //未达到最大提醒次数
                    if (SPManager.getInstance().getInt(BATTERY_USED_PREFIX +currentDay,0)
                            < notifyNum){
                        // The open list is queried again here; a non-empty result while the first
                        // query came back empty suppresses the reminder, otherwise the default
                        // goes out.
                        List<NotiContent> listOnOpen = NotiContentManager.getInstance()
                                .getOpenNotiContentItem(10008);
                        if (listOnOpen != null && !listOnOpen.isEmpty() &&
                                (notiContents == null || notiContents.size() == 0)){
                            LogUtils.i("scan Battery: exist but all closed");
                        }else{
                            // The counter goes up only when the default reminder is actually sent.
                            SPManager.getInstance().putInt(BATTERY_USED_PREFIX +currentDay,
                                    SPManager.getInstance().getInt(BATTERY_USED_PREFIX +currentDay,0)+1);
                            showBatteryNotification(item,context);
                        }
                    }
                }
            }
        }
    }

    /**
     * 扫描垃圾大小
     * @param context Context
     * @param scanJunkSize long
     */
    public void scanJunkSize(Context context,long scanJunkSize,int junkLimitSize) {
        // The same junk switch as scanJunkTime gates this reminder, so turning it off stops both
        // junk reminders.
        boolean switcher = SPManager.getInstance()
                .getBoolean("KEY_JUNK_REMINDER_SWITCH", false);

        // junkLimitSize is in megabytes and is turned into bytes in long arithmetic, e.g. 500
        // gives 524,288,000; the 1024L keeps the product from overflowing int.
        LogUtils.i("junk scan size:scanSize:"  + scanJunkSize+"/junkLimitSize:"+junkLimitSize*1024L*1024);
        // These two keys hold the app-wide cap and count for today; the maximum defaults to 10 and
        // the count is raised by showJunkNotification on every reminder shown.
        String KEY_DAY_MAX_NOTIFY_TIMES = "day_max_notify_times" + DateTimeUtils.todayString();
        String KEY_DAY_NOTIFY_TIMES = "day_notify_times" + DateTimeUtils.todayString();

        LogUtils.i("KEY_DAY_MAX_NOTIFY_TIMES:"+SPManager.getInstance().getInt(KEY_DAY_MAX_NOTIFY_TIMES,10));
        LogUtils.i("KEY_DAY_NOTIFY_TIMES:"+SPManager.getInstance().getInt(KEY_DAY_NOTIFY_TIMES,0));
        // Besides size, switch and background state, a junk-size reminder needs today's maximum
        // above 0 and today's total below it. A maximum of 0 disables it, and with a maximum of 10
        // and 10 reminders already shown it is skipped.
        if (scanJunkSize > junkLimitSize*1024L*1024 && switcher && BootStartUtils.isBackground()
                &&SPManager.getInstance().getInt(KEY_DAY_MAX_NOTIFY_TIMES,10) > 0
                && SPManager.getInstance().getInt(KEY_DAY_NOTIFY_TIMES,0) < SPManager.getInstance().getInt(KEY_DAY_MAX_NOTIFY_TIMES,10)) {
            String nowDay = DateTimeUtils.todayString();
            // Two junk-size reminders a day are allowed by default, counted separately from the
            // app-wide total above.
            int junkSizeNotifyDayMax = 2;
            String overJunkKey = JUNK_OVER_PREFIX + nowDay;
            NotificationFrequency notificationFrequency = NotificationFrequencyManager.getInstance()
                    .getNotificationFrequencyItem(10000);
            if (notificationFrequency != null)
                junkSizeNotifyDayMax = notificationFrequency.getDayMax();
            LogUtils.i("junk scan size:junkSizeNotifyDayMax:" + junkSizeNotifyDayMax);
            // Content is matched by the limit in megabytes as a string, e.g. "500".
            List<NotiContent> notiContentList = NotiContentManager.getInstance()
                    .getUsableNotiContentItemByThreshold(
                            10000, String.valueOf(junkLimitSize));
            if (notiContentList != null && !notiContentList.isEmpty()) {
                LogUtils.i("junk scan size:notiContentList:" + notiContentList.toString());
                LogUtils.i("junk scan size:today junk over times:"+SPManager.getInstance().getInt(overJunkKey,0));
                // This per-type cap is checked and incremented before the content is chosen.
                if (SPManager.getInstance().getInt(overJunkKey, 0) < junkSizeNotifyDayMax) {
                    SPManager.getInstance().putInt(overJunkKey, SPManager.getInstance().getInt(overJunkKey,0)+1);

                    List<NotiContent> usableNotiList = NotiContentManager.getInstance().getUsableNotiContentItemByThresholdStatus0(
                            10000, String.valueOf(junkLimitSize));

                    NotiContent notiContent = getNotiContentItem(notiContentList, usableNotiList);
                    PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage(
                            "notification_bar_junk_files", "none", "none",
                            String.valueOf(notiContent.getNoticeType()));
                    PointManager.getInstance().uploadData();
                    LogUtils.i("junk scan size:show notification:"  + notiContent.getNoticeType());
                    String head;
                    try{
                        // The head may take the scanned junk size formatted by formatSizeKbMbGb; a
                        // format failure keeps the raw head.
                        head = String.format(notiContent.getHead(),
                                ProcessAndMemoryUtil.formatSizeKbMbGb(scanJunkSize));
                    }catch (Exception e){
                        LogUtils.i("junk scan size:Exception:"+e.getMessage());
                        head = notiContent.getHead();
                    }
                    notiContent.setHead(head);
                    Intent intent = new Intent(context, TimerTaskService.class);
                    intent.setAction("action.show.notification.junk");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("NOTI_ITEM", notiContent);
                    intent.putExtra("NOTI_BUNDLE", bundle);
                    context.startService(intent);
                }
            } else {
                LogUtils.i("junk scan size:today junk over times:"+SPManager.getInstance().getInt(overJunkKey,0));
                // Without usable content, the default is considered only while the per-type cap
                // allows it.
                if (SPManager.getInstance().getInt(overJunkKey, 0) < junkSizeNotifyDayMax) {
                    List<NotiContent> notiContentListOnThreshold = NotiContentManager.getInstance()
                            .getNotiContentItemByThreshold(
                                    10000,String.valueOf(junkLimitSize));
                    List<NotiContent> notiContentListOnEnable = NotiContentManager.getInstance()
                            .getUsableNotiContentItemByThreshold(
                                    10000,String.valueOf(junkLimitSize));
                    // Content that exists for this limit but is all unusable suppresses the
                    // reminder; only when the limit has no content at all is the default sent.
                    if (notiContentListOnThreshold != null && !notiContentListOnThreshold.isEmpty() &&
                            (notiContentListOnEnable == null || notiContentListOnEnable.size() == 0)){
                        LogUtils.i("junk scan size:exist"+junkLimitSize+" threshold but all closed");
                    }else{
                        SPManager.getInstance().putInt(overJunkKey, SPManager.getInstance().getInt(overJunkKey,0)+1);
                        PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage(
                                "notification_bar_junk_files","none","none",String.valueOf(1));
                        PointManager.getInstance().uploadData();
                        // The default title is formatted with the junk size without a try block,
                        // so the resource string must accept one string argument.
                        NotiContent notiContent = new NotiContent();
                        notiContent.setHead(String.format(VCleanerApp.getInstance()
                                        .getString(R.string.noti_clean_junk_size_title),
                                ProcessAndMemoryUtil.formatSizeKbMbGb(scanJunkSize)));
                        notiContent.setSub(VCleanerApp.getInstance()
                                .getString(R.string.noti_clean_junk_size_msg));
                        Intent intent = new Intent(context, TimerTaskService.class);
                        intent.setAction("action.show.notification.junk");
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("NOTI_ITEM", notiContent);
                        intent.putExtra("NOTI_BUNDLE", bundle);
                        context.startService(intent);
                    }
                }
            }
        }
    }

    /**
     * 扫描内存大小
     * @param context Context
     */
    public void scanMemorySize(Context context) {
        // Only memories[1] is used here and is compared in bytes against thresholds given in
        // megabytes.
        long[] memories = ProcessAndMemoryUtil.getAndroidMemory(VCleanerApp.getInstance());
        boolean notify = SPManager.getInstance()
                .getBoolean("KEY_MEMORY_REMINDER_SWITCH", false);
        // Shares the memory switch with scanMemoryPercent, so one setting controls both memory
        // reminders.
        if (notify && BootStartUtils.isBackground()) {
            String nowDay = DateTimeUtils.todayString();
            // One low-memory reminder a day is the default when no frequency record exists for
            // 10006.
            int memorySizeNotifyDayMax = 1;
            NotificationFrequency notificationFrequency = NotificationFrequencyManager.getInstance()
                    .getNotificationFrequencyItem(10006);
            if (notificationFrequency != null)
                memorySizeNotifyDayMax = notificationFrequency.getDayMax();
            LogUtils.i("scan memory size:memorySizeNotifyDayMax:" + memorySizeNotifyDayMax);
            // Open content is fetched without a threshold; each entry's own threshold is checked
            // in the loop below.
            List<NotiContent> notiContentList = NotiContentManager.getInstance()
                    .getOpenNotiContentItem(10006);
            // Only a null list reaches the default branch; an empty list enters here, matches
            // nothing and sends nothing.
            if (notiContentList  != null){
                LogUtils.i("scan memory size:notiContentList:" + notiContentList.toString());
                List<NotiContent> notiContents = new ArrayList<>();
                for (NotiContent notiContent : notiContentList){
                    // An unparsable threshold leaves the value at 0, so that entry is skipped, as
                    // is any threshold of 0 or below.
                    String thresholdStr =  notiContent.getThreshold();
                    int threshold = 0;
                    try {
                        threshold = Integer.parseInt(thresholdStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (threshold > 0){
                        // An entry matches when memories[1] is below its threshold in bytes:
                        // threshold 100 gives 104,857,600.
                        if (memories[1] < (1024L * 1024 * threshold)){
                            notiContents.add(notiContent);
                        }
                    }
                }
                if (!notiContents.isEmpty()){

                    // Rotation runs before the daily cap is checked, so the status flags advance
                    // even on days the cap then stops the send. The first matching entry with
                    // status 0 is marked 1; when none has status 0, all matches are reset to 0 and
                    // the first is marked 1.
                    NotiContent notiContent = null;
                    boolean havePush = false;
                    for (int i = 0;i<notiContents.size();i++){
                        notiContent = notiContents.get(i);
                        if (notiContent.getStatus() == 0){
                            havePush = true;
                            List<NotiContent> notiContentList2 = new ArrayList<>();
                            notiContentList2.add(notiContent);
                            NotiContentManager.getInstance().updateState(notiContentList2,1);
                            break;
                        }
                    }
                    if (!havePush){
                        LogUtils.i("scan memory size:update state 0");
                        NotiContentManager.getInstance().updateState(notiContents,0);
                        notiContent = notiContents.get(0);
                        List<NotiContent> notiContentList2 = new ArrayList<>();
                        notiContentList2.add(notiContent);
                        NotiContentManager.getInstance().updateState(notiContentList2,1);
                    }

                    if (notiContent == null)
                        return;
                    LogUtils.i("scan memory size:today memory less than 100m:"+SPManager.getInstance().getInt(MEMORY_LESS_THAN_100M_PREFIX +nowDay, 0));
                    // The chosen content is sent as stored; neither head nor sub is formatted
                    // here.
                    if (SPManager.getInstance().getInt(MEMORY_LESS_THAN_100M_PREFIX +nowDay, 0)
                            < memorySizeNotifyDayMax) {
                        SPManager.getInstance().putInt(MEMORY_LESS_THAN_100M_PREFIX +nowDay, SPManager.getInstance().getInt(MEMORY_LESS_THAN_100M_PREFIX+nowDay, 0)+1);
                        PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage(
                                "notification_bar_phone_boost_size", "none", "none",
                                String.valueOf(notiContent.getNoticeType()));
                        PointManager.getInstance().uploadData();
                        LogUtils.i("scan memory size:notice type:" + notiContent.getNoticeType());

                        Intent intent = new Intent(context, TimerTaskService.class);
                        // The action maps in showJunkNotification to the click action
                        // "action_start_boost_activity_less_100m" under id 20.
                        intent.setAction("action.show.notification.memory.less.100m");
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("NOTI_ITEM", notiContent);
                        intent.putExtra("NOTI_BUNDLE", bundle);
                        context.startService(intent);
                    }
                }
            } else {
                LogUtils.i("scan memory size:default");
                // The default branch uses a fixed 100 MB: 1024 * 1024 * 100 = 104,857,600, which
                // still fits in int.
                if (memories[1] < (1024 * 1024 * 100)
                        && SPManager.getInstance().getInt(MEMORY_LESS_THAN_100M_PREFIX +nowDay, 0)
                        < memorySizeNotifyDayMax) {
                    List<NotiContent> notiContentListOnThreshold = NotiContentManager.getInstance()
                            .getNotiContentItemByThreshold(
                                    10006,String.valueOf(100));
                    List<NotiContent> notiContentListOnEnable = NotiContentManager.getInstance()
                            .getUsableNotiContentItemByThreshold(
                                    10006,String.valueOf(100));
                    // The suppression check runs against threshold "100", the same fixed value as
                    // the memory test above.
                    if (notiContentListOnThreshold != null && !notiContentListOnThreshold.isEmpty() &&
                            (notiContentListOnEnable == null || notiContentListOnEnable.size() == 0)){
                        LogUtils.i("scan memory size:exist 80 threshold but all closed");
                    }else{
                        // The per-day counter is raised only when the default reminder is sent.
                        SPManager.getInstance().putInt(MEMORY_LESS_THAN_100M_PREFIX +nowDay, SPManager.getInstance().getInt(MEMORY_LESS_THAN_100M_PREFIX+nowDay, 0)+1);
                        PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage(
                                "notification_bar_phone_boost_size", "none", "none",
                                String.valueOf(1));
                        PointManager.getInstance().uploadData();
                        NotiContent notiContent = new NotiContent();
                        notiContent.setHead(VCleanerApp.getInstance()
                                .getString(R.string.noti_clean_memory_title_3));
                        notiContent.setSub(VCleanerApp.getInstance()
                                .getString(R.string.noti_clean_memory_msg_3));
                        Intent intent = new Intent(context, TimerTaskService.class);
                        intent.setAction("action.show.notification.memory.less.100m");
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("NOTI_ITEM", notiContent);
                        intent.putExtra("NOTI_BUNDLE", bundle);
                        context.startService(intent);
                    }
                }
            }
        }
    }

    /**
     * 检查CPU温度
     * @param context Context
     * @param cpuTemp 摄氏温度
     */
    public void scanCpuTemp(Context context, double cpuTemp) {
        // Unlike the other scans, the interval gate below is evaluated before the switch and the
        // background state are checked.
        String nowDay = DateTimeUtils.todayString();
        // Without a frequency record: one reminder a day, the check enabled, and an interval of 0,
        // so every call passes the interval gate.
        int cpuTempNotifyDayMax = 1;
        boolean workStatu = true;
        int cpuTempInterval = 0;
        NotificationFrequency notificationFrequency = NotificationFrequencyManager.getInstance()
                .getNotificationFrequencyItem(10007);
        if (notificationFrequency != null){
            workStatu = notificationFrequency.getWorkStatu() == 0 ? false : true;
            cpuTempNotifyDayMax = notificationFrequency.getDayMax();
            // The interval is given in minutes and turned into milliseconds in int arithmetic,
            // e.g. 30 gives 1,800,000.
            cpuTempInterval = notificationFrequency.getInterval()*60*1000;
        }
        LogUtils.i("cpu:workStatu:"+workStatu);
        LogUtils.i("cpu:cpuTempNotifyDayMax:"+cpuTempNotifyDayMax);
        LogUtils.i("cpu:cpuTempInterval:"+cpuTempInterval);
        long currentTime = System.currentTimeMillis();
        long lastScanCpuTempTime = SPManager.getInstance().getLong(LAST_SCAN_CPU_TEMP_TIME,0);
        // The value read from KEY_CPU_TEMP_MORE_VALUE is used as the temperature limit below.
        int minuteNumber = SPManager.getInstance().getInt("KEY_CPU_TEMP_MORE_VALUE",0);
        LogUtils.i("cpu:tempLimit:"+minuteNumber);
        // Whenever the interval has elapsed the scan time is stored, even if no reminder follows,
        // so the interval spaces out the checks themselves.
        if (currentTime-lastScanCpuTempTime >= cpuTempInterval && workStatu){
            LogUtils.i("cpu:currentTime - lastScanCpuTempTime:"+(currentTime-lastScanCpuTempTime));
            SPManager.getInstance().putLong(LAST_SCAN_CPU_TEMP_TIME, currentTime);
            int tempLimit = minuteNumber;
            LogUtils.i("cpu:tempLimit:"+tempLimit);
            LogUtils.i("cpu:today cup temp over time:"+SPManager.getInstance().getInt(CPU_TEMP_OVER_PREFIX +nowDay, 0));
            // A stored time of 0 means this is the first gated call, which only records the time
            // and never notifies. The limit falls back to 40 when the setting is 0 or less: a
            // reading of 42.5 passes at 40.
            if (lastScanCpuTempTime > 0 && cpuTemp >= (tempLimit > 0? tempLimit:40)
                    && SPManager.getInstance().getInt(CPU_TEMP_OVER_PREFIX +nowDay, 0)
                    < cpuTempNotifyDayMax
                    && SPManager.getInstance().getBoolean("KEY_CPU_TEMP_REMINDER_SWITCH", false)
                    && BootStartUtils.isBackground()){
                // The counter is raised before content is picked, and both the configured and the
                // default path below send, so every pass through here uses up one of today's
                // reminders.
                SPManager.getInstance().putInt(CPU_TEMP_OVER_PREFIX +nowDay,
                        SPManager.getInstance().getInt(CPU_TEMP_OVER_PREFIX +nowDay, 0)+1);
                // Temperatures are shown with one decimal, e.g. 45.25 becomes "45.3" or "45.2"
                // depending on DecimalFormat's rounding.
                DecimalFormat decimalFormat=new DecimalFormat("0.0");
                List<NotiContent> notiContents = NotiContentManager.getInstance()
                        .getOpenNotiContentItem(10007);
                if (notiContents != null && !notiContents.isEmpty()) {
                    LogUtils.i("cpu:notiContentList:" + notiContents.toString());
                    // The first usable entry is marked 1; if none is usable, all open entries are
                    // reset to 0 and the first is marked 1.
                    List<NotiContent> notiContents1 = NotiContentManager.getInstance().getUseableNotiContentItem(10007);
                    NotiContent notiContent;
                    if (notiContents1 != null && !notiContents1.isEmpty()) {
                        notiContent = notiContents1.get(0);
                        List<NotiContent> notiContentList2 = new ArrayList<>();
                        notiContentList2.add(notiContent);
                        NotiContentManager.getInstance().updateState(notiContentList2,1);
                    } else {
                        NotiContentManager.getInstance().updateState(notiContents,0);
                        notiContent = notiContents.get(0);
                        List<NotiContent> notiContentList2 = new ArrayList<>();
                        notiContentList2.add(notiContent);
                        NotiContentManager.getInstance().updateState(notiContentList2,1);
                    }
                    LogUtils.i("cpu:send noti:" + notiContent.getNoticeType());
                    String head;
                    try{
                        String temp;
                        // A KEY_CPU_TEMP_LIMIT of 0 selects Fahrenheit: 45.0 °C gives 45.0 × 1.8 +
                        // 32 = 113.0, followed by the fa string. Any other value shows Celsius.
                        if (SPManager.getInstance().getInt("KEY_CPU_TEMP_LIMIT",0) == 0){
                            temp = decimalFormat.format(cpuTemp*1.8+32);
                            head = String.format(notiContent.getHead(),temp+VCleanerApp.getInstance().getString(R.string.fa));
                        }else{
                            temp = decimalFormat.format(cpuTemp);
                            head = String.format(notiContent.getHead(),temp+VCleanerApp.getInstance().getString(R.string.celsius));
                        }
                    }catch (Exception e){
                        LogUtils.i("cpu:Exception:"+e.getMessage());
                        head = notiContent.getHead();
                    }
                    notiContent.setHead(head);
                    Intent intent = new Intent(context, TimerTaskService.class);
                    intent.setAction("action.show.notification.cpu");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("NOTI_ITEM", notiContent);
                    intent.putExtra("NOTI_BUNDLE", bundle);
                    context.startService(intent);
                }else{
                    // Without open content, the built-in title gets the same unit choice and
                    // formatting as the configured path.
                    String head;
                    if (SPManager.getInstance().getInt("KEY_CPU_TEMP_LIMIT",0) == 0){
                        String temp = decimalFormat.format(cpuTemp*1.8+32);
                        head = String.format(VCleanerApp.getInstance().getString(R.string.noti_cpu_cooler_title),temp+VCleanerApp.getInstance().getString(R.string.fa));
                    }else{
                        String temp = decimalFormat.format(cpuTemp);
                        head = String.format(VCleanerApp.getInstance().getString(R.string.noti_cpu_cooler_title),temp+VCleanerApp.getInstance().getString(R.string.celsius));
                    }
                    NotiContent notiContent = new NotiContent();
                    notiContent.setHead(head);
                    notiContent.setSub(VCleanerApp.getInstance().getString(R.string.noti_cpu_cooler_msg));
                    Intent intent = new Intent(context, TimerTaskService.class);
                    intent.setAction("action.show.notification.cpu");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("NOTI_ITEM", notiContent);
                    intent.putExtra("NOTI_BUNDLE", bundle);
                    context.startService(intent);
                }
            }
        }
    }

    /**
     * 选取要推送的通知内容：优先取可用列表的第一条，否则重置全部状态后取第一条，并将其状态置为1
     * @param notiContentList 全部候选内容
     * @param usableNotiContentList 可用内容
     * @return 选中的通知内容
     */
    private NotiContent getNotiContentItem(List<NotiContent> notiContentList,List<NotiContent> usableNotiContentList) {
        // When the usable list is empty, notiContentList must not be empty or get(0) throws; every
        // caller checks that first. Once every entry has been marked 1 and no usable entry is
        // left, the next call resets all of them to 0, so the entries are picked in turn.
        NotiContent notiContent;
        if (usableNotiContentList != null && !usableNotiContentList.isEmpty()){
            notiContent = usableNotiContentList.get(0);
        }else{
            NotiContentManager.getInstance().updateState(notiContentList,0);
            notiContent = notiContentList.get(0);
        }
        List<NotiContent> temp = new ArrayList<>();
        temp.add(notiContent);
        NotiContentManager.getInstance().updateState(temp,1);
        return notiContent;
    }

}
