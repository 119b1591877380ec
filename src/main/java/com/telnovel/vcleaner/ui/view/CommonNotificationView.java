/*
 * Shows a notification card as a view handed to a WindowManager and routes the user to a feature
 * screen when it is tapped. The constructor inflates the card and schedules a task that, after
 * eight seconds, removes the card. If setContent supplied an action and content, that task also
 * restarts TimerTaskService with them. A tap cancels the scheduled task, removes the card and maps
 * the action string to a jump method, which launches an activity with FLAG_ACTIVITY_NEW_TASK and
 * stacks HomeActivity beneath it when needed.
 */
package com.telnovel.vcleaner.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.mvp.bean.NotiContent;
import com.telnovel.vcleaner.service.TimerTaskService;
import com.telnovel.vcleaner.ui.activity.BatterySaverActivity;
import com.telnovel.vcleaner.ui.activity.CpuCoolerActivity;
import com.telnovel.vcleaner.ui.activity.HomeActivity;
import com.telnovel.vcleaner.ui.activity.JunkFilesActivity;
import com.telnovel.vcleaner.ui.activity.PhoneBoostActivity;
import com.bumptech.glide.Glide;
import com.prilevio.common.ActivityStack;

public class CommonNotificationView extends FrameLayout implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvMsg;
    private TextView tvClean;
    private ImageView icon;
    private Context context;
    /**
     * Set by setContent; both the timeout task and onClick branch on it, and an empty value makes
     * both do nothing beyond removing the card.
     */
    private String action;
    private NotiContent notiContent;
    private WindowManager mWindowManager;
    /**
     * Kept so that removeSelf can cancel it; if it still ran after a tap, it would hand the
     * notification back to the service.
     */
    private Runnable delayTask;

    public CommonNotificationView(@NonNull Context context, WindowManager mWindowManager) {
        super(context);
        this.context = context;
        this.mWindowManager = mWindowManager;
        LayoutInflater.from(context).inflate(R.layout.layout_system_message_notification_common_suspended, this);
        delayTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // Removal comes first; if it throws because the card is no longer attached,
                    // the catch skips the service restart as well.
                    mWindowManager.removeView(CommonNotificationView.this);
                    if (!TextUtils.isEmpty(action) && notiContent != null) {
                        // The content is marked with notice type 1 and passed under
                        // NOTI_BUNDLE/NOTI_ITEM with the same action, so the service gets the item
                        // and action that setContent received.
                        notiContent.setNoticeType(1);
                        Intent timerService = new Intent(context, TimerTaskService.class);
                        timerService.setAction(action);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("NOTI_ITEM", notiContent);
                        timerService.putExtra("NOTI_BUNDLE", bundle);
                        context.startService(timerService);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        postDelayed(delayTask, 8000);
        // Child views are bound only in this constructor; the AttributeSet constructor skips
        // inflation, so setContent needs an instance built here.
        icon = (ImageView) findViewById(R.id.notification_image);
        tvTitle = (TextView) findViewById(R.id.notification_title);
        tvMsg = (TextView) findViewById(R.id.notification_message);
        tvClean = (TextView) findViewById(R.id.tv_clean);
        RelativeLayout rlAll = (RelativeLayout) findViewById(R.id.rl_notification_bg);
        // The whole card background is the click target, not just the button text.
        rlAll.setOnClickListener(this);
    }

    public CommonNotificationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View view) {
        // Removing first cancels the pending timeout, so a tapped notification is not re-sent to
        // TimerTaskService.
        removeSelf();
        // A null or empty action, or one that matches no branch below, leaves the tap with no
        // effect beyond removing the card.
        if (!TextUtils.isEmpty(action)) {
            // Each memory action opens PhoneBoostActivity with its own intent action, so the
            // screen can tell the triggers apart.
            if ("action.show.notification.memory".equals(action)) {
                jumpToBoost("action_start_boost_activity");
            } else if ("action.show.notification.memory.less.80".equals(action)) {
                jumpToBoost("action_start_boost_activity_less_80");
            } else if ("action.show.notification.memory.less.100m".equals(action)) {
                jumpToBoost("action_start_boost_activity_less_100m");
            } else if (TextUtils.equals(action, "action.show.notification.junk") ||
                    TextUtils.equals(action, "action.show.notification.junk.time")) {
                if ("action.show.notification.junk".equals(action)) {
                    jumpToJunkFiles("action_start_junk_activity_size");
                } else {
                    jumpToJunkFiles("action_start_junk_activity_time");
                }
            } else if (TextUtils.equals(action, "action.show.notification.storage")) {
                // The storage case opens HomeActivity directly. It then sets the current page and
                // records the notification_bar_storage click through PointManager before
                // uploading.
                jumpToHome("action_start_home_activity");
                PointManager.getInstance().setCurPageClsName("home");
                PointManager.getInstance().insertOperateDataLastPage("notification_bar_storage", "click_clean_storage");
                PointManager.getInstance().uploadData();
            } else if (TextUtils.equals(action, "action.show.notification.cpu")) {
                jumpToCpu("action_start_cpu_activity");
            } else if (TextUtils.equals(action, "action.show.notification.battery.save")) {
                jumpToBattery("action_start_battery_activity");
            }
        }
    }

    /**
     * Cancels the timeout before removing the card, unlike removeView, which leaves delayTask
     * pending.
     */
    public void removeSelf() {
        if (delayTask != null) {
            removeCallbacks(delayTask);
        }
        try {
            // Exceptions, such as removing a card that is not attached, are printed and ignored,
            // so a second removal has no further effect.
            mWindowManager.removeView(CommonNotificationView.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the card without cancelling delayTask.
     */
    public void removeView() {
        try {
            mWindowManager.removeView(CommonNotificationView.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * item must not be null. Each text or the icon is replaced only when its value is non-empty,
     * so empty fields keep the layout's defaults.
     */
    public void setContent(String action, NotiContent item) {
        this.action = action;
        this.notiContent = item;
        if (!TextUtils.isEmpty(item.getNoticeIcon())) {
            // Loads through the application context, so the request is not bound to this view's
            // context; the app icon shows while loading and on failure.
            Glide.with(VCleanerApp.getInstance())
                    .load(item.getNoticeIcon())
                    .placeholder(R.mipmap.vclean_icon_80)
                    .error(R.mipmap.vclean_icon_80)
                    .into(icon);
        }
        if (!TextUtils.isEmpty(item.getHead())) {
            tvTitle.setText(item.getHead());
        }
        if (!TextUtils.isEmpty(item.getSub())) {
            tvMsg.setText(item.getSub());
        }
        if (!TextUtils.isEmpty(item.getButton())) {
            tvClean.setText(item.getButton());
        }
    }

    private void jumpToJunkFiles(String action) {
        try {
            Intent intent = new Intent(context, JunkFilesActivity.class);
            intent.setAction(action);
            // NEW_TASK is required to start an activity from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("NOTI_TYPE", 2);
            // When HomeActivity is on the ActivityStack the target starts alone; otherwise
            // HomeActivity is started beneath it with startActivities, so leaving the target lands
            // on home.
            if (ActivityStack.getInstance().getActivity(HomeActivity.class) != null) {
                context.startActivity(intent);
            } else {
                Intent homeIntent = new Intent(context, HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivities(new Intent[]{homeIntent, intent});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpToBoost(String action) {
        try {
            Intent intent = new Intent(context, PhoneBoostActivity.class);
            intent.setAction(action);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("NOTI_TYPE", 2);
            if (ActivityStack.getInstance().getActivity(HomeActivity.class) != null) {
                // Uses the same HomeActivity check as jumpToJunkFiles.
                context.startActivity(intent);
            } else {
                Intent homeIntent = new Intent(context, HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivities(new Intent[]{homeIntent, intent});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpToHome(String action) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    private void jumpToCpu(String action) {
        try {
            Intent intent = new Intent(context, CpuCoolerActivity.class);
            intent.setAction(action);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("NOTI_TYPE", 2);
            if (ActivityStack.getInstance().getActivity(HomeActivity.class) != null) {
                context.startActivity(intent);
            } else {
                Intent homeIntent = new Intent(context, HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivities(new Intent[]{homeIntent, intent});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpToBattery(String action) {
        // Records the battery-saver click through PointManager before launching, so the event is
        // sent even if the launch throws.
        PointManager.getInstance().setCurPageClsName("battery_saver_scan_completed");
        PointManager.getInstance().setLastPageclsName("notification_bar_battery_saver_single");
        PointManager.getInstance().insertOperateData("click_battery_saver");
        PointManager.getInstance().uploadData();
        try {
            Intent saverIntent = new Intent(context, BatterySaverActivity.class);
            saverIntent.setAction(action);
            saverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            saverIntent.putExtra("fromSingleNotification", true);
            Intent homeIntent = new Intent(context, HomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Unlike the other jumps, HomeActivity is always placed beneath the target, whether or
            // not it is already on the stack.
            context.startActivities(new Intent[]{homeIntent, saverIntent});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
