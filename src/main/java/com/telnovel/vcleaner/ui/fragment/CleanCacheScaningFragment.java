/*
 * Shows four scan categories: running memory, install packages, uninstall residue and cache. As
 * the scan reports, each category's spinner becomes a check mark and its size is filled in.
 * Updates are treated as arriving in that order: each type's branch also marks the earlier
 * categories done, and a cache update marks all four. onScanComplete rewrites all four sizes from
 * ScanResult totals. While scanning, the top summary container slides down 60dp per step until it
 * has moved four steps. Two ad slots are preloaded when the activity is created and released with
 * the view.
 */
package com.telnovel.vcleaner.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.ads.AdsInfoBean;
import com.telnovel.vcleaner.ads.AdsInfoCache;
import com.telnovel.vcleaner.ads.PageParamInfo;
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;
import com.telnovel.vcleaner.config.CacheListItem;
import com.telnovel.vcleaner.config.ScanResult;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.util.DisplayUtil;
import com.telnovel.vcleaner.util.LogUtils;
import com.telnovel.vcleaner.util.ProcessAndMemoryUtil;

import java.io.File;

/**
 * 清理缓存扫描
 *
 */
public class CleanCacheScaningFragment extends BaseFragment {
    /**
     * Message code that schedules the next slide step from the animation's end listener.
     */
    private final int ANIM_HANDLER_WHAT = 11;

    private TextView tv_cache_size;
    private TextView tv_uninstall_size;
    private TextView tv_apk_size;
    private TextView tv_memory_size;

    private ProgressBar cache_scaning_progress;
    private ProgressBar uninstall_scaning_progress;
    private ProgressBar apk_scaning_progress;
    private ProgressBar memory_scaning_progress;

    private ImageView cache_iv_checked;
    private ImageView uninstall_iv_checked;
    private ImageView apk_iv_checked;
    private ImageView memory_iv_checked;
    //顶端扫描概要容器
    private LinearLayout ll_container;

    /**
     * ViewPropertyAnimator of ll_container, created once. Its listener stays attached, and each
     * translationYBy call starts another step.
     */
    private ViewPropertyAnimator translationAnimator;
    /**
     * Step distance in px, equal to 60dp. It must be set before the first step reads it.
     */
    private int translationYByDistance;

    private AdsLoadSingleProxy mAdsLoadSingleProxyBanner;
    private AdsLoadSingleProxy mAdsLoadSingleProxyInters;

    /**
     * Runs the next slide step from a posted message rather than directly inside the end callback.
     */
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ANIM_HANDLER_WHAT) {
                startTranslationAnimator();
            }
        }
    };

    public static CleanCacheScaningFragment newInstance() {
        return new CleanCacheScaningFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clean_cache_scaning, container, false);

        tv_cache_size = (TextView) rootView.findViewById(R.id.tv_cache_size);
        tv_uninstall_size = (TextView) rootView.findViewById(R.id.tv_uninstall_size);
        tv_apk_size = (TextView) rootView.findViewById(R.id.tv_apk_size);
        tv_memory_size = (TextView) rootView.findViewById(R.id.tv_memory_size);

        cache_scaning_progress = (ProgressBar) rootView.findViewById(R.id.cache_scaning_progress);
        uninstall_scaning_progress = (ProgressBar) rootView.findViewById(R.id.uninstall_scaning_progress);
        apk_scaning_progress = (ProgressBar) rootView.findViewById(R.id.apk_scaning_progress);
        memory_scaning_progress = (ProgressBar) rootView.findViewById(R.id.memory_scaning_progress);

        cache_iv_checked = (ImageView) rootView.findViewById(R.id.cache_iv_checked);
        uninstall_iv_checked = (ImageView) rootView.findViewById(R.id.uninstall_iv_checked);
        apk_iv_checked = (ImageView) rootView.findViewById(R.id.apk_iv_checked);
        memory_iv_checked = (ImageView) rootView.findViewById(R.id.memory_iv_checked);
        ll_container = (LinearLayout) rootView.findViewById(R.id.ll_container);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Computed before startTranslationAnimator, which uses it for the step and for the stop
        // limit.
        translationYByDistance = DisplayUtil.dip2px(VCleanerApp.getInstance(), 60);
        startTranslationAnimator();

        requestAds();
    }

    private void requestAds() {
        // Each ad slot gets a proxy only if the cache holds a config for it. Otherwise the field
        // stays null, which onDestroyView checks.
        AdsInfoBean adsInfo = AdsInfoCache.getInstance().getAdsInfo(AdsInfoBean
                .AdsLocation.CACHE_CLEAN_COMPLETE);
        if (adsInfo != null) {
            mAdsLoadSingleProxyBanner = new AdsLoadSingleProxy(adsInfo, null, null, null,
                    false, false, new PageParamInfo());
            mAdsLoadSingleProxyBanner.preLoadAdsNext();
        }

        adsInfo = AdsInfoCache.getInstance().getAdsInfo(AdsInfoBean
                .AdsLocation.CACHE_CLEAN_COMPLETE_RETURN);
        if (adsInfo != null) {
            mAdsLoadSingleProxyInters = new AdsLoadSingleProxy(adsInfo, null, null, null,
                    false, false, new PageParamInfo());
            mAdsLoadSingleProxyInters.preLoadAdsNext();
        }
    }

    private void startTranslationAnimator() {
        if (translationAnimator == null) {
            // Each step lasts 500 ms after a 200 ms delay.
            translationAnimator = ll_container.animate().setDuration(500L).setStartDelay(200L);
            translationAnimator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    //未移动满 4 倍距离前,循环
                    if (ll_container.getTranslationY() < translationYByDistance * 4) {
                        animHandler.sendEmptyMessage(ANIM_HANDLER_WHAT);
                    }
                }
            });
        }
        // translationYBy adds to the current offset, so every step moves the container a further
        // D.
        translationAnimator.translationYBy(translationYByDistance);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (translationAnimator != null) {
            translationAnimator.cancel();
        }
        // Clears any step already posted, so the slide does not resume after detach.
        animHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 扫描进度变化,刷新UI
     */
    public void scanProgressUpdate(ScanResult result, CacheListItem cacheItem) {
        // Each branch marks its own category and every earlier one done. A MOUNTING update, for
        // example, also checks memory.
        if (CacheListItem.Type.MEMORY == cacheItem.type) {//内存大扫除
            memory_scaning_progress.setVisibility(View.GONE);
            memory_iv_checked.setVisibility(View.VISIBLE);

            long memorySize = 0;
            if (result.getMemoryList() != null) {
                for (CacheListItem cacheListItem : result.getMemoryList()) {
                    memorySize += cacheListItem.getSize();
                }
            }
            // A total of zero shows "0B" rather than formatter output. The other categories and
            // onScanComplete follow the same rule.
            if (memorySize > 0) {
                tv_memory_size.setText(ProcessAndMemoryUtil.formatSizeKbMbGb(memorySize));
            } else {
                tv_memory_size.setText("0B");
            }
        } else if (CacheListItem.Type.MOUNTING == cacheItem.type) {//软件安装包清理
            memory_scaning_progress.setVisibility(View.GONE);
            memory_iv_checked.setVisibility(View.VISIBLE);

            apk_scaning_progress.setVisibility(View.GONE);
            apk_iv_checked.setVisibility(View.VISIBLE);

            long apkSize = 0;
            if (result.getApkList() != null) {
                for (CacheListItem cacheListItem : result.getApkList()) {
                    // Only packages whose file still exists on disk are counted.
                    if (new File(cacheListItem.apkPath).exists()) {
                        apkSize += cacheListItem.getSize();
                    }
                }
            }
            if (apkSize > 0) {
                tv_apk_size.setText(ProcessAndMemoryUtil.formatSizeKbMbGb(apkSize));
            } else {
                tv_apk_size.setText("0B");
            }
        } else if (CacheListItem.Type.UNINSTALL == cacheItem.type) {//软件卸载残留清理
            memory_scaning_progress.setVisibility(View.GONE);
            memory_iv_checked.setVisibility(View.VISIBLE);

            apk_scaning_progress.setVisibility(View.GONE);
            apk_iv_checked.setVisibility(View.VISIBLE);

            uninstall_scaning_progress.setVisibility(View.GONE);
            uninstall_iv_checked.setVisibility(View.VISIBLE);

            long residualJunksSize = 0;
            // Sums the whole residual list for the uninstall row.
            for (CacheListItem residualJunkItem : result.getResidualJunksList()) {
                residualJunksSize += residualJunkItem.getSize();
            }
            if (residualJunksSize > 0) {
                tv_uninstall_size.setText(ProcessAndMemoryUtil.formatSizeKbMbGb(residualJunksSize));
            } else {
                tv_uninstall_size.setText("0B");
            }
        } else if (CacheListItem.Type.CACHE == cacheItem.type) {//缓存扫描完成
            // A cache update marks all four categories done. Its size is the app cache list plus
            // the system cache list, each skipped when null.
            resetScanState();
            long cacheSize = 0;
            if (result.getAppCacheList() != null) {
                for (CacheListItem cacheListItem : result.getAppCacheList()) {
                    cacheSize += cacheListItem.getSize();
                }
            }
            if (result.getSystemCacheList() != null) {
                for (CacheListItem cacheListItem : result.getSystemCacheList()) {
                    cacheSize += cacheListItem.getSize();
                }
            }
            if (cacheSize > 0) {
                tv_cache_size.setText(ProcessAndMemoryUtil.formatSizeKbMbGb(cacheSize));
            } else {
                tv_cache_size.setText("0B");
            }
        }
    }

    /**
     * Hides all four spinners and shows every check mark. Both the cache update and onScanComplete
     * rely on it.
     */
    private void resetScanState() {
        memory_scaning_progress.setVisibility(View.GONE);
        memory_iv_checked.setVisibility(View.VISIBLE);
        apk_scaning_progress.setVisibility(View.GONE);
        apk_iv_checked.setVisibility(View.VISIBLE);
        uninstall_scaning_progress.setVisibility(View.GONE);
        uninstall_iv_checked.setVisibility(View.VISIBLE);
        cache_scaning_progress.setVisibility(View.GONE);
        cache_iv_checked.setVisibility(View.VISIBLE);
    }

    /**
     * Final sizes come from ScanResult's size fields rather than from summing lists. Memory is
     * also logged before and after formatting.
     */
    public void onScanComplete(ScanResult scanResult) {
        resetScanState();
        LogUtils.i("scanResult.memorySize:" + scanResult.memorySize);

        if (scanResult.memorySize > 0) {
            LogUtils.i("scanResult.memorySize:" + ProcessAndMemoryUtil.formatSizeKbMbGb(scanResult.memorySize));
            tv_memory_size.setText(ProcessAndMemoryUtil.formatSizeKbMbGb(scanResult.memorySize));
        } else {
            LogUtils.i("scanResult.memorySize:0B");
            tv_memory_size.setText("0B");
        }

        if (scanResult.apkFilesSize > 0) {
            tv_apk_size.setText(ProcessAndMemoryUtil.formatSizeKbMbGb(scanResult.apkFilesSize));
        } else {
            tv_apk_size.setText("0B");
        }

        if (scanResult.residualJunksSize > 0) {
            tv_uninstall_size.setText(ProcessAndMemoryUtil.formatSizeKbMbGb(scanResult.residualJunksSize));
        } else {
            tv_uninstall_size.setText("0B");
        }

        // Shows "0B" only when neither field is positive. For example, appCacheSize 0 and
        // systemCacheSize 2048 formats 2048.
        if (scanResult.appCacheSize > 0 || scanResult.systemCacheSize > 0) {
            tv_cache_size.setText(ProcessAndMemoryUtil.formatSizeKbMbGb(scanResult.appCacheSize + scanResult.systemCacheSize));
        } else {
            tv_cache_size.setText("0B");
        }
    }

    @Override
    public void onPause() {
        // Records this page's name with PointManager before pausing.
        PointManager.getInstance().setLastPageclsName("junk_files_scan");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the preloaded ads along with the view. A proxy is null when its slot had no
        // config.
        if (mAdsLoadSingleProxyBanner != null) {
            mAdsLoadSingleProxyBanner.onDestroy();
        }
        if (mAdsLoadSingleProxyInters != null) {
            mAdsLoadSingleProxyInters.onDestroy();
        }
    }
}
