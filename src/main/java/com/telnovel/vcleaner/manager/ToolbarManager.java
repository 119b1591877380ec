/*
 * Keeps an ongoing notification (id 23) with four shortcut areas and a rendered RAM gauge, and
 * refreshes its junk-size and CPU-temperature indicators. showShortCutNotification draws the gauge
 * into a bitmap, builds the notification around the caller's RemoteViews, wires the click areas to
 * TimerTaskService actions and posts it. The update methods change views in that same RemoteViews
 * and then re-post it through that method. Junk alerts follow a per-day counter in
 * SharedPreferences whose keys include today's date, and every re-post from an update method
 * requires the "KEY_APP_TOOLBAR_TOGGLE" preference, which defaults to true.
 */
package com.telnovel.vcleaner.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.service.CleanNativeMemoryService;
import com.telnovel.vcleaner.service.TimerTaskService;
import com.telnovel.vcleaner.ui.view.ArcProgressView;
import com.telnovel.vcleaner.util.LogUtils;
import com.telnovel.vcleaner.util.NotificationUtil;
import com.telnovel.vcleaner.util.ProcessAndMemoryUtil;
import com.telnovel.vcleaner.util.SPManager;
import com.prilevio.common.utils.DateTimeUtils;

public class ToolbarManager {

    public static final int REQUEST_CODE_TOOLBAR = 4;

    private static volatile ToolbarManager instance;

    /**
     * Starts true so the first cool reading hides the warning icon once; later cool readings
     * re-post only after the icon has been shown again.
     */
    private boolean showTempAlert = true;

    /**
     * Double-checked locking; the volatile field makes the instance fully visible to other threads
     * once it is published.
     */
    public static ToolbarManager getInstance () {
        if (instance == null) {
            synchronized (ToolbarManager.class) {
                if (instance == null) {
                    instance = new ToolbarManager();
                }
            }
        }
        return instance;
    }

    public void showShortCutNotification(Context context, NotificationManager notiManager, RemoteViews rv){
        rv.setImageViewBitmap(R.id.img_boost, createPercentageBitmapByLayout(context));

        Notification notification = null;
        // From API 26 a notification needs a channel, so the channel is created before the builder
        // uses its id.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationUtil.createNotificationChannel(notiManager, "channel_id_1", "SmartCleaner_Channel_Common", NotificationManager.IMPORTANCE_LOW);
            notification = new NotificationCompat.Builder(context, "channel_id_1")
                    .setContent(rv)
                    .setSmallIcon(R.mipmap.smart_clean_icon_80)
                    .setShowWhen(false)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setContent(rv)
                    .setSmallIcon(R.mipmap.smart_clean_icon_80)
                    .setShowWhen(false)
                    .build();
        }

        // Assigning rather than OR-ing replaces every flag the builder set, leaving only the
        // ongoing flag.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // All four PendingIntents share request code 4 but differ in their Intent action, so they
        // stay distinct, and FLAG_UPDATE_CURRENT refreshes each one on re-post.
        rv.setOnClickPendingIntent(R.id.layout_home, PendingIntent.getService(context,REQUEST_CODE_TOOLBAR, new Intent(context, TimerTaskService.class).setAction("action_toolbar_start_home"),PendingIntent.FLAG_UPDATE_CURRENT));
        rv.setOnClickPendingIntent(R.id.layout_junk, PendingIntent.getService(context,REQUEST_CODE_TOOLBAR, new Intent(context, TimerTaskService.class).setAction("action_toolbar_start_junk"),PendingIntent.FLAG_UPDATE_CURRENT));
        rv.setOnClickPendingIntent(R.id.layout_boost, PendingIntent.getService(context,REQUEST_CODE_TOOLBAR, new Intent(context, TimerTaskService.class).setAction("action_toolbar_start_boost"),PendingIntent.FLAG_UPDATE_CURRENT));
        rv.setOnClickPendingIntent(R.id.layout_cpu, PendingIntent.getService(context,REQUEST_CODE_TOOLBAR, new Intent(context, TimerTaskService.class).setAction("action_toolbar_start_cpu"),PendingIntent.FLAG_UPDATE_CURRENT));

        try {
            // A failure to post is only logged; the caller is never told.
            notiManager.notify(23, notification);
        } catch (Exception e) {
            LogUtils.i("Exception:"+e.getMessage());
        }
    }

    //create toolbar percent appearance bitmap
    private Bitmap createPercentageBitmapByLayout(Context context){
        // Inflates the gauge layout off-screen, measures it with UNSPECIFIED to get its natural
        // size, lays it out at that size and draws it into a bitmap for the RemoteViews.
        RelativeLayout mLayout = new RelativeLayout(context);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_percentage_size, mLayout, true);

        mLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        mLayout.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));

        int mWidth = mLayout.getMeasuredWidth();
        int mHeight = mLayout.getMeasuredHeight();

        long[] ramInfoArray = ProcessAndMemoryUtil.getAndroidMemory(VCleanerApp.getInstance());
        float totalRam = ramInfoArray[0] / 1024f / 1024f;
        float useRam = (ramInfoArray[0] - ramInfoArray[1]) / 1024f / 1024f;
        // The 1024 divisions cancel out in the ratio: with values 4,000,000,000 and 1,000,000,000
        // the result is 75, with the cast truncating. If the first value is 0, the result is 0/0 =
        // NaN, which casts to 0.
        int percentage = (int)(100 * useRam / totalRam);

        TextView mPercent = (TextView) mLayout.findViewById(R.id.percentage_text);
        mPercent.setText(String.valueOf(percentage));

        ArcProgressView mView = (ArcProgressView) mLayout.findViewById(R.id.ramProgressBar);
        mView.setCurrentCount(100, percentage);
        mView.requestLayout();

        mLayout.requestLayout();
        mLayout.layout(0, 0, mWidth, mHeight);

        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        mLayout.draw(canvas);
        return bitmap;
    }

    public void toolbarJunkUpdate(Context context) {
        // The date suffix gives each day new keys, so the alert counter starts at 0 every day.
        String key = "toolbar_junk_update_prefix_" + DateTimeUtils.todayString();
        String clear_noti_key = "toolbar_junk_noti_clear_prefix_" + DateTimeUtils.todayString();
        // Starts a scan when no junk alert has been shown today, or when one has been shown and
        // the clear flag for today is set.
        if (SPManager.getInstance().getInt(key, 0) == 0 || (SPManager.getInstance().getInt(key, 0) == 1 && SPManager.getInstance().getBoolean(clear_noti_key, false))) {
            //start the service that scans junk size
            Intent mIntent = new Intent(context, CleanNativeMemoryService.class);
            mIntent.putExtra("single_scan", true);
            context.startService(mIntent);
        }
    }

    public void removeShortCutNotification(Context context) {
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the same id 23 used when posting.
        notiManager.cancel(23);
    }

    // junkLimit 单位为 MB
    public void toolbarJunkSizeUpdate(Context context, long junkSize, int junkLimit, NotificationManager notiManager, RemoteViews rv) {
        String junkKey = "toolbar_junk_update_prefix_" + DateTimeUtils.todayString();
        String clear_noti_key = "toolbar_junk_noti_clear_prefix_" + DateTimeUtils.todayString();
        // The MB limit is converted to bytes in long arithmetic (the L suffix), so a large limit
        // cannot overflow int; for example, 500 becomes 524,288,000 bytes. The alert needs both
        // the size and the same daily-counter rule as toolbarJunkUpdate.
        if (junkSize > junkLimit * 1048576L && (SPManager.getInstance().getInt(junkKey, 0) == 0 || (SPManager.getInstance().getInt(junkKey, 0) == 1 && SPManager.getInstance().getBoolean(clear_noti_key, false)))) {
            // The counter is incremented even when the toolbar toggle is off, so that day's alert
            // is used up anyway.
            SPManager.getInstance().putInt(junkKey, SPManager.getInstance().getInt(junkKey, 0) + 1);
            if (SPManager.getInstance().getBoolean("KEY_APP_TOOLBAR_TOGGLE", true)) {
                rv.setTextViewText(R.id.tv_junk, ProcessAndMemoryUtil.formatSizeKbMbGb(junkSize));
                rv.setTextColor(R.id.tv_junk, VCleanerApp.getInstance().getResources().getColor(R.color.md_red_700));
                getInstance().showShortCutNotification(context, notiManager, rv);
            }
        } else {
            // Below the limit, or once the day's alerts are used up, the notification is re-posted
            // with the default junk text in white.
            if (SPManager.getInstance().getBoolean("KEY_APP_TOOLBAR_TOGGLE", true)) {
                rv.setTextViewText(R.id.tv_junk, VCleanerApp.getInstance().getString(R.string.noti_junk));
                rv.setTextColor(R.id.tv_junk, VCleanerApp.getInstance().getResources().getColor(R.color.white));
                getInstance().showShortCutNotification(context, notiManager, rv);
            }
        }
    }

    public void toolbarTempUpdate(Context context, double temp, NotificationManager notiManager, RemoteViews rv) {
        LogUtils.i("cpu temp:"+showTempAlert);
        // The icon is shown above 40 degrees when the last cooling was more than 120000 ms
        // (2 minutes) ago.
        if (temp > 40 && System.currentTimeMillis() - SPManager.getInstance().getLong("last_cool_time", 0L) > 120 * 1000) {
            if (SPManager.getInstance().getBoolean("KEY_APP_TOOLBAR_TOGGLE", true)) {
                LogUtils.i("cpu temp:VISIBLE");
                rv.setViewVisibility(R.id.cpu_warn_icon, View.VISIBLE);
                getInstance().showShortCutNotification(context, notiManager, rv);
                // While hot, the warning is re-posted on every call; the flag lets the cool branch
                // below hide it once.
                showTempAlert = true;
            }
        } else {
            if (SPManager.getInstance().getBoolean("KEY_APP_TOOLBAR_TOGGLE", true) && showTempAlert) {
                LogUtils.i("cpu temp:INVISIBLE");
                rv.setViewVisibility(R.id.cpu_warn_icon, View.INVISIBLE);
                getInstance().showShortCutNotification(context, notiManager, rv);
                // Clearing the flag stops later cool readings from re-posting an already hidden
                // icon.
                showTempAlert = false;
            }
        }
    }
}
