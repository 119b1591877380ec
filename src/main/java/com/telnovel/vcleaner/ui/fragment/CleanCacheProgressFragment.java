/*
 * Shows a running total of junk found while a scan runs, then switches to a completion view. The
 * host calls onScanStart to begin a looping sweep of progress_view, then scanProgressUpdate once
 * per scanned item, and finally onScanComplete with the final total. totalCacheSize is shared by
 * these calls, and memoryCacheSize and apkCacheSize remember what each list has already added, so
 * only growth is counted. On completion the sweep stops and the background shrinks. When that
 * finishes, the host, which must be a JunkFilesActivity, is asked to add the next fragment.
 */
package com.telnovel.vcleaner.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.config.CacheListItem;
import com.telnovel.vcleaner.config.ScanResult;
import com.telnovel.vcleaner.ui.activity.JunkFilesActivity;
import com.telnovel.vcleaner.util.DisplayUtil;
import com.telnovel.vcleaner.util.LogUtils;
import com.telnovel.vcleaner.util.ProcessAndMemoryUtil;

import java.io.File;

/**
 * 清理缓存进度
 *
 */
public class CleanCacheProgressFragment extends BaseFragment {
    /**
     * Message code that restarts the sweep. It is posted by the sweep's end listener and matched
     * in handleMessage.
     */
    private static final int PROGRESS_VIEW_ANIM_DELAY = 11;

    /**
     * Host activity, saved in onAttach. It is used for string lookup and for the cast when the
     * completion animation ends.
     */
    private Activity mActivity;

    private TextView tv_fileName;
    private TextView tv_size;
    private TextView tv_unit;
    /**
     * Strip whose width is animated from 0 to mScreenWidth on each sweep.
     */
    private View progress_view;

    private TextView tv_size_complete;
    private TextView tv_unit_complete;
    private RelativeLayout rl_progress;
    private RelativeLayout rl_size_scaning;
    private RelativeLayout rl_size_complete;
    private LinearLayout ll_background;
    private TextView tv_release;

    private ProgressBar progressBar;

    //屏幕宽度，px
    private int mScreenWidth;

    /**
     * Figure shown in tv_size. scanProgressUpdate adds to it, and onScanComplete overwrites it.
     */
    private long totalCacheSize;

    //已计入总大小的运行内存列表大小
    private long memoryCacheSize;

    //已计入总大小的安装包列表大小
    private long apkCacheSize;

    /**
     * new Handler() binds to the Looper of the thread that constructs the fragment, so
     * progressViewAnim runs on that thread.
     */
    private Handler animDelayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PROGRESS_VIEW_ANIM_DELAY) {
                progressViewAnim();
            }
        }
    };

    public static CleanCacheProgressFragment newInstance() {
        CleanCacheProgressFragment fragment = new CleanCacheProgressFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        // Read once at attach and used as the full width of the sweep.
        mScreenWidth = DisplayUtil.getScreenWidthPx(VCleanerApp.getInstance());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clean_cache_progress, container, false);

        ll_background = (LinearLayout) rootView.findViewById(R.id.ll_background);
        tv_size = (TextView) rootView.findViewById(R.id.tv_size);
        tv_unit = (TextView) rootView.findViewById(R.id.tv_unit);
        progress_view = rootView.findViewById(R.id.progress_view);

        tv_fileName = (TextView) rootView.findViewById(R.id.tv_fileName);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        rl_progress = (RelativeLayout) rootView.findViewById(R.id.rl_progress);
        tv_release = (TextView) rootView.findViewById(R.id.tv_release);
        rl_size_scaning = (RelativeLayout) rootView.findViewById(R.id.rl_size_scaning);
        rl_size_complete = (RelativeLayout) rootView.findViewById(R.id.rl_size_complete);
        tv_size_complete = (TextView) rootView.findViewById(R.id.tv_size_complete);
        tv_unit_complete = (TextView) rootView.findViewById(R.id.tv_unit_complete);
        return rootView;
    }

    /**
     * 扫描进度变化,刷新UI
     *
     * @param result
     * @param cacheItem
     */
    public void scanProgressUpdate(ScanResult result, CacheListItem cacheItem) {
        // Every item's own size is added first, whatever its type.
        totalCacheSize += cacheItem.getSize();
        // For memory and install-package steps, the growth of the current list total since the
        // last update is added on top of the item size.
        if (CacheListItem.Type.MEMORY == cacheItem.type) {//扫描运行内存
            long currentCacheSize = 0;
            if (result.getMemoryList() != null) {
                for (CacheListItem cacheListItem : result.getMemoryList()) {
                    currentCacheSize += cacheListItem.getSize();
                }
            }
            // Adds only the change since the last memory update. For example, if the list summed
            // to 300 before and now sums to 500, 200 is added and memoryCacheSize becomes 500.
            totalCacheSize += currentCacheSize - memoryCacheSize;
            memoryCacheSize = currentCacheSize;
            progressBar.setProgress(20);
        } else if (CacheListItem.Type.MOUNTING == cacheItem.type) {//扫描安装包
            long currentCacheSize = 0;
            if (result.getApkList() != null) {
                for (CacheListItem cacheListItem : result.getApkList()) {
                    // Only packages whose file still exists are counted. If files disappear,
                    // currentCacheSize can fall below apkCacheSize, and the difference then lowers
                    // the total.
                    if (new File(cacheListItem.apkPath).exists()) {
                        currentCacheSize += cacheListItem.getSize();
                    }
                }
            }
            totalCacheSize += currentCacheSize - apkCacheSize;
            apkCacheSize = currentCacheSize;
        } else if (CacheListItem.Type.CACHE == cacheItem.type) {//扫描手机缓存
            // A cache update jumps the bar straight to 100.
            progressBar.setProgress(100);
        } else {
            // Any other type creeps the bar by one. At 98 it moves to 99, and at 99 it stays, so
            // these updates alone never reach 100.
            if (progressBar.getProgress() <= 98)
                progressBar.setProgress(progressBar.getProgress() + 1);
        }
        updateTotalSize();
        // Label is the scan prefix followed by the app name, or the prefix alone when the name is
        // null or empty.
        tv_fileName.setText(mActivity.getString(R.string.text_scan_file_name) +
                (TextUtils.isEmpty(cacheItem.getApplicationName()) ? "" : cacheItem.getApplicationName()));
    }

    private void updateTotalSize() {
        // Splits the formatted size into number and unit. KB, MB and GB are tested before B
        // because they also end in "B". "12.5MB" gives "12.5" and "MB". A string matching none of
        // them leaves both views unchanged.
        String cacheSize = ProcessAndMemoryUtil.formatSizeKbMbGb(totalCacheSize);
        if (cacheSize.endsWith("KB")) {
            tv_size.setText(cacheSize.substring(0, cacheSize.indexOf("KB")));
            tv_unit.setText("KB");
        } else if (cacheSize.endsWith("MB")) {
            tv_size.setText(cacheSize.substring(0, cacheSize.indexOf("MB")));
            tv_unit.setText("MB");
        } else if (cacheSize.endsWith("GB")) {
            tv_size.setText(cacheSize.substring(0, cacheSize.indexOf("GB")));
            tv_unit.setText("GB");
        } else if (cacheSize.endsWith("B")) {
            tv_size.setText(cacheSize.substring(0, cacheSize.indexOf("B")));
            tv_unit.setText("B");
        }
    }

    /**
     * Starts the looping sweep. The update listener touches progress_view, so this needs the view
     * to have been created.
     */
    public void onScanStart() {
        progressViewAnim();
    }

    private ValueAnimator progressViewAnim;

    private void progressViewAnim() {
        try {
            // The animator and its two listeners are built once. Later calls restart the same
            // instance, so listeners are not added twice.
            if (progressViewAnim == null) {
                progressViewAnim = ValueAnimator.ofFloat(0, 1);

                progressViewAnim.setDuration(1500L);
                progressViewAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();

                        ViewGroup.LayoutParams params = progress_view.getLayoutParams();
                        // Animated value times screen width. A value of 0.5 on a 1080 px screen
                        // gives a width of 540.
                        params.width = (int) (value * mScreenWidth);
                        progress_view.requestLayout();
                    }
                });
                progressViewAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // 播完一次后延迟 1s 再播一次
                        animDelayHandler.sendEmptyMessageDelayed(PROGRESS_VIEW_ANIM_DELAY, 1000L);
                    }
                });
            }
            progressViewAnim.start();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(e.getMessage());
        }

    }

    private void cancelProgressViewAnim() {
        if (progressViewAnim != null) {
            progressViewAnim.cancel();
        }
        // Runs after cancel(), which fires onAnimationEnd and posts a restart message. Removing
        // all messages afterwards drops that restart along with any pending one.
        animDelayHandler.removeCallbacksAndMessages(null);
    }

    private ValueAnimator mCompleteValueAnimator;

    public void onScanComplete(long totalCacheSize) {
        // The final total replaces the accumulated one, so the figure shown matches the caller's
        // value whatever the increments summed to.
        this.totalCacheSize = totalCacheSize;
        updateTotalSize();
        cancelProgressViewAnim();
        rl_progress.setVisibility(View.GONE);

        try {
            // Height values are converted from dp to px. The background shrinks from 236dp to
            // 196dp over 500 ms.
            mCompleteValueAnimator = ValueAnimator.ofInt(DisplayUtil.dip2px(VCleanerApp.getInstance(),
                    236), DisplayUtil.dip2px(VCleanerApp.getInstance(), 196));

            mCompleteValueAnimator.setDuration(500L);
            mCompleteValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();

                    ViewGroup.LayoutParams layoutParams = ll_background.getLayoutParams();
                    layoutParams.height = value;
                    ll_background.requestLayout();
                }
            });
            // At the end, the sizes set by updateTotalSize are copied into the completion views,
            // the scanning row is swapped for them, and the host is cast to JunkFilesActivity to
            // add the next fragment.
            mCompleteValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    tv_size_complete.setText(tv_size.getText());
                    tv_unit_complete.setText(tv_unit.getText());

                    rl_size_scaning.setVisibility(View.GONE);
                    rl_size_complete.setVisibility(View.VISIBLE);

                    ((JunkFilesActivity) mActivity).addCleanCacheScanCompleteFragment();
                }
            });
            mCompleteValueAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(e.getMessage());
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        cancelProgressViewAnim();
        // The completion animator is cancelled only if it is still running. The sweep and its
        // pending restarts are always stopped.
        if (mCompleteValueAnimator != null && mCompleteValueAnimator.isRunning()) {
            mCompleteValueAnimator.cancel();
        }
    }
}
