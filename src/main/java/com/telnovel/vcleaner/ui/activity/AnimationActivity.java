/*
 * Runs a one-tap memory boost and then ends its own process. On entry it reads the last boost time
 * from SPManager. If a boost ran under two minutes ago, it only shows an "already boosted" dialog.
 * Otherwise it stores the new time, stops the checked background apps and totals their sizes. It
 * then plays a Lottie animation and, when the animation ends, shows either a result dialog or the
 * already-boosted dialog. Every dialog, whether closed by the user, by a button or by its own
 * 5-second timer, reaches onDismiss, which kills this process 100 ms later. Each path also records
 * an analytics event and uploads it.
 */
package com.telnovel.vcleaner.ui.activity;

import android.animation.Animator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.config.CacheListItem;
import com.telnovel.vcleaner.config.SPManager;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.ui.view.GradientTextView;
import com.telnovel.vcleaner.util.BootStartUtils;
import com.telnovel.vcleaner.util.LogUtils;
import com.telnovel.vcleaner.util.ProcessAndMemoryUtil;
import com.airbnb.lottie.LottieAnimationView;
import com.prilevio.common.ActivityStack;
import com.prilevio.common.base.CoreBaseNoneActivity;

import java.util.List;

/**
 * Implements OnDismissListener so that both dialog builders can register this activity as the
 * shared dismiss handler that ends the process.
 */
public class AnimationActivity extends CoreBaseNoneActivity implements DialogInterface.OnDismissListener {
    private final static String TAG = "AnimationActivity";
    /**
     * Kept as a field so onDestroy can cancel a running animation; it is null if initView never
     * ran.
     */
    private LottieAnimationView animationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent flags set here are cleared again on Lollipop and later, so they only
        // take effect on API levels above KitKat and below Lollipop.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On Lollipop and later, the layout is drawn behind transparent system bars, and the app
        // draws the bar backgrounds itself instead of using translucent overlays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
        // super.onCreate comes after the window setup, since the base class is expected to set the
        // layout from getLayoutId and the title feature must be requested before that.
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_animation;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ImageView imgCloud = findViewById(R.id.img_cloud);
        animationView = findViewById(R.id.animation_view);

        // The same timestamp is used both for the two-minute check and as the newly stored boost
        // time.
        long currentTime = System.currentTimeMillis();
        LogUtils.i("currentTime - lastBootTime:" + (currentTime - SPManager.getInstance().getLong(
                "last_boost_time", 0L)));

        // 两分钟内已加速过则不再重复加速
        if (currentTime > SPManager.getInstance().getLong("last_boost_time", 0L) && (currentTime -
                SPManager.getInstance().getLong("last_boost_time", 0L)) < 120000L) {
            // Reached only when the stored time is before now by less than 120000 ms; e.g. stored
            // 1,000,000 and now 1,090,000 gives 90,000, so nothing is stopped and only the dialog
            // shows. The default 0, or a stored time ahead of now, leads to the boost branch.
            showAlreadyBoostedDialog();
            PointManager.getInstance().insertOperateDataCurPageLastPage("one_tap_boost_no_task", "one_tap_boost",
                    "click");
            PointManager.getInstance().uploadData();
        } else {
            // The time is saved before any work starts, so a second launch within two minutes
            // takes the no-boost branch even if this run does not finish.
            SPManager.getInstance().putLong("last_boost_time", currentTime);
            LogUtils.i("currentTime:" + SPManager.getInstance().getLong("last_boost_time", 0L));
            ActivityManager mActivityManager = (ActivityManager) getSystemService(Context
                    .ACTIVITY_SERVICE);
            final long[] memoryInfo = ProcessAndMemoryUtil.getAndroidMemory(this);
            // Stores the difference of the first two entries returned by getAndroidMemory into the
            // shared static field before the running apps are fetched.
            BootStartUtils.USED_RAM_SIZE = memoryInfo[0] - memoryInfo[1];
            final List<CacheListItem> list = BootStartUtils.fetchRunningApps(null);
            //结束后台进程并统计释放的大小
            int size = 0;

            // Only checked items are stopped. A failed killBackgroundProcesses is only logged, and
            // that item's size is still added to the total.
            for (CacheListItem item : list) {
                if (item.isCheck()) {
                    String packageName = item.getPackageName();
                    try {
                        mActivityManager.killBackgroundProcesses(packageName);
                    } catch (Exception e) {
                        LogUtils.d("killBackgroundProcesses:" + e.getMessage());
                    }
                    size += item.getSize();
                    LogUtils.d("killBackgroundProcesses packageName->" + packageName);
                }
            }
            // The summed size is turned into display text with 2 decimal places, and that text is
            // later checked for a leading "0".
            final String boostSize = ProcessAndMemoryUtil.formatSizeMbGb(size, 2);

            animationView.playAnimation();
            // The cloud image is made visible 3.5 s after the animation starts and hidden again in
            // onAnimationEnd.
            new Handler(Looper.getMainLooper()).postDelayed(() -> imgCloud.setVisibility(View.VISIBLE), 3500L);
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    imgCloud.setVisibility(View.GONE);
                    // An empty app list, or a size text starting with "0", is shown as already
                    // boosted instead of as a zero-result dialog.
                    if (list.size() == 0 || boostSize.startsWith("0")) {
                        showAlreadyBoostedDialog();
                    } else {
                        showBoostMsgDialog(list.size(), boostSize);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // The completed event is recorded as soon as the work is done, before the animation
            // and dialog finish.
            PointManager.getInstance().insertOperateDataCurPageLastPage("one_tap_boost_completed", "one_tap_boost",
                    "click");
            PointManager.getInstance().uploadData();
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Shows the count of stopped apps and the freed size in a custom layout. Any way the dialog
     * closes, including the auto-dismiss below, calls onDismiss and so ends the process.
     */
    private void showBoostMsgDialog(final int size, final String boostSize) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BoostFinishDialog);
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_boost_msg_dialog, null);
        final TextView tvProcessesCleaned = view.findViewById(R.id.tv_processes_cleaned);
        // The processes_cleaned string is used as a format pattern, with the app count as its
        // argument.
        String tips = String.format(getString(R.string.processes_cleaned), size);
        tvProcessesCleaned.setText(tips);
        GradientTextView tvSize = view.findViewById(R.id.tv_size);
        tvSize.setText(boostSize);
        final TextView moreFeatures = view.findViewById(R.id.tv_more_features);
        final ImageButton closeButton = view.findViewById(R.id.dialog_btn_cancel);
        final Dialog dialog = builder.create();
        // show() runs before the window's content is replaced, so the inflated layout takes the
        // place of the builder's content. The dismiss listener is attached before any dismissal
        // can happen.
        dialog.show();
        dialog.setOnDismissListener(this);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        moreFeatures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A new SplashActivity is only started when none is on the ActivityStack.
                // dismiss() runs first, so the 100 ms process kill from onDismiss is already
                // scheduled when startActivity is called.
                if (ActivityStack.getInstance().getActivity(SplashActivity.class) == null) {
                    Intent intent = new Intent(AnimationActivity.this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                PointManager.getInstance().insertOperateDataCurPageLastPage("home", "one_tap_boost_completed",
                        "click");
                PointManager.getInstance().uploadData();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Auto-dismisses after 5 s, but only if the activity is not finishing and the dialog is
        // still showing, so a dialog the user already closed is not dismissed twice.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                if (!isFinishing() && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 5000);
    }

    /**
     * Same dialog flow as showBoostMsgDialog, but with the fixed device_boosted text and a
     * different analytics source page.
     */
    private void showAlreadyBoostedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BoostFinishDialog);
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_boost_finish_dialog, null);
        final TextView tvProcessesCleaned = view.findViewById(R.id.tv_processes_cleaned);
        tvProcessesCleaned.setText(R.string.device_boosted);
        final TextView moreFeatures = view.findViewById(R.id.tv_more_features);
        final ImageButton closeButton = view.findViewById(R.id.dialog_btn_cancel);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.setOnDismissListener(this);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        moreFeatures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ActivityStack.getInstance().getActivity(SplashActivity.class) == null) {
                    Intent intent = new Intent(AnimationActivity.this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                PointManager.getInstance().insertOperateDataCurPageLastPage("home", "one_tap_boost_no_task",
                        "click");
                PointManager.getInstance().uploadData();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                if (!isFinishing() && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 5000);
    }

    /**
     * Shared by both dialogs, so every dialog path ends the app process 100 ms after dismissal,
     * whatever else is in progress.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        //弹窗关闭后结束本进程
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                Process.killProcess(Process.myPid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        // Stops the Lottie animation if it is still running when the activity is destroyed.
        super.onDestroy();
        if (animationView != null) {
            animationView.cancelAnimation();
        }
    }

}
