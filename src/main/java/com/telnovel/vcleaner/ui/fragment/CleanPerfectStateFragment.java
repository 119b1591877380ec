/*
 * Shows the result screen after one of four tasks finishes, with type 1 junk clean, 2 phone boost,
 * 3 CPU cooler and 4 battery saver, and fills it with a recommendation card and ads. Each onResume
 * rebuilds the recommendation ("cross") card first, which sets showCross and resets the bottom
 * block's margin, and then requests an inline ad into layoutAds. When that ad loads,
 * CleanStateAdListener reads showCross and screen dpi to choose between sliding the ad panel up
 * (AdsAnimate) and shrinking the icon and text while moving the bottom block (animView). A back
 * press may restart HomeActivity and then requests an interstitial, which its listener shows once
 * loaded. toolbarHeight, set in initUI, feeds every margin calculation, ad proxies are released in
 * onDestroyView, and running animations are cancelled in onDetach.
 */
package com.telnovel.vcleaner.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.ads.AdsInfoBean;
import com.telnovel.vcleaner.ads.AdsInfoCache;
import com.telnovel.vcleaner.ads.AdsInterstitialListener;
import com.telnovel.vcleaner.ads.AdsListener;
import com.telnovel.vcleaner.ads.PageParamInfo;
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;
import com.telnovel.vcleaner.config.CacheListItem;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.mvp.contract.AdContract;
import com.telnovel.vcleaner.mvp.model.AdModel;
import com.telnovel.vcleaner.mvp.presenter.AdPresenter;
import com.telnovel.vcleaner.ui.activity.AppManagerActivity;
import com.telnovel.vcleaner.ui.activity.BatterySaverActivity;
import com.telnovel.vcleaner.ui.activity.CpuCoolerActivity;
import com.telnovel.vcleaner.ui.activity.HomeActivity;
import com.telnovel.vcleaner.ui.activity.JunkFilesActivity;
import com.telnovel.vcleaner.ui.activity.PhoneBoostActivity;
import com.telnovel.vcleaner.util.BootStartUtils;
import com.telnovel.vcleaner.util.Constant;
import com.telnovel.vcleaner.util.DisplayUtil;
import com.telnovel.vcleaner.util.LogUtils;
import com.telnovel.vcleaner.util.SPManager;
import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.InterstitialAd;
import com.galviza.yogroup.yoads.core.InterstitialAdWrapper;
import com.prilevio.common.base.CoreBaseFragment;
import com.prilevio.common.utils.DateTimeUtils;
import com.prilevio.common.utils.ScreenUtils;

import java.util.List;

//清理完成状态Fragment
public class CleanPerfectStateFragment extends CoreBaseFragment<AdPresenter, AdModel> implements AdContract.AbsAdView {
    /**
     * Log tag used only by the back-press log; the layout logs below use the literal "tag".
     */
    private static final String tag = CleanPerfectStateFragment.class.getSimpleName();

    //广告组合高度
    private static final int ADMOB_BANNER_HEIGHT = 250;
    /**
     * Heights are in dp, since every use goes through dip2px. animView compares its argument
     * against this value and the banner height, so the two must stay distinct.
     */
    private static final int YOADS_NATIVE_HEIGHT = 245;
    /**
     * Height of the recommendation card in dp. showAppCross uses it as the default bottom-block
     * margin, and animView uses it as the start point of the cross animation.
     */
    private static final int CROSS_HEIGHT = 144;
    /**
     * Gap in dp between the card and the ad, counted only in animView's fit check and target
     * margin.
     */
    private static final int DIVIDER_HEIGHT = 8;

    private ImageView ivCleanComplete;
    private LottieAnimationView lottieAnimationView;
    private TextView tvPerfect;
    /**
     * Root view kept from initUI so onResume can rebuild the cross card through showAppCross.
     */
    private View view;
    /**
     * Argument keys written by newInstance and read back in initUI.
     */
    public static final String TYPE = "TYPE";
    public static final String MSG = "MSG";
    private RelativeLayout layoutBtm;
    /**
     * Inline ad proxy. requestAds replaces it on every resume and destroys the previous one first.
     */
    private AdsLoadSingleProxy mAdsLoadSingleProxy;
    /**
     * Interstitial proxy, created on each back press and destroyed in onDestroyView.
     */
    private AdsLoadSingleProxy mAdsLoadSingleProxyInters;
    /**
     * Feature code from the arguments (1 to 4). Any other value leaves the ad locations null and
     * matches none of the analytics branches.
     */
    private int type;
    private String msg;
    private LinearLayout layoutAds;//广告容器
    /**
     * Written only by showAppCross and read by the ad listener and animView to pick the layout
     * animation.
     */
    private boolean showCross = false;//是否有推荐横幅
    /**
     * The two animations are kept in fields so onDetach can cancel them.
     */
    private TranslateAnimation translateAnimation2;
    private AnimationSet animationSet;
    /**
     * Pixel height of the toolbar plus the status bar. It is subtracted in the margin math because
     * the content sits below both.
     */
    private int toolbarHeight;

    /**
     * Stores type and msg in the arguments bundle, which the fragment keeps across recreation and
     * initUI reads back.
     */
    public static CleanPerfectStateFragment newInstance(int type, String msg) {
        CleanPerfectStateFragment fragment = new CleanPerfectStateFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putString(MSG, msg);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_clean_perfect_state;
    }

    @Override
    public void initUI(View view, @Nullable Bundle savedInstanceState) {
        this.view = view;
        // Requires creation through newInstance, because getArguments is null otherwise and this
        // line throws.
        type = getArguments().getInt(TYPE);
        msg = getArguments().getString(MSG);
        tvPerfect = (TextView) view.findViewById(R.id.tv_perfect);
        //设置文案
        tvPerfect.setText(msg);
        layoutAds = (LinearLayout) view.findViewById(R.id.layout_ads);
        //广告布局
        layoutAds.setVisibility(View.VISIBLE);
        // The host activity's layout must contain R.id.toolbar, or the next line throws.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The navigation icon goes through the same back handling, so it gets the same home
        // relaunch and interstitial request as the system back key.
        toolbar.setNavigationOnClickListener((View v) -> {
            onBackPressedSupport();
        });
        // Measuring with spec 0 (UNSPECIFIED) gives a measured height before the first layout
        // pass, so toolbarHeight below is not zero.
        toolbar.measure(0, 0);
        LogUtils.d("tag", "toolbar height:" + toolbar.getMeasuredHeight());
        LogUtils.d("tag", "status bar>>> height:" + DisplayUtil.getStatusBarHeight(mActivity));
        LogUtils.d("tag", "screenDpi:" + ScreenUtils.getScreenDpi(mContext));
        lottieAnimationView = view.findViewById(R.id.iv_shield);
        ivCleanComplete = view.findViewById(R.id.iv_clean_complete);
        layoutBtm = view.findViewById(com.galviza.vcleaner.R.id.layout_btm);
        // Example: a 168 px toolbar with a 72 px status bar gives toolbarHeight 240.
        toolbarHeight = toolbar.getMeasuredHeight() + DisplayUtil.getStatusBarHeight(mActivity);
    }

    /**
     * 加载广告
     */
    private void requestAds() {
        // Only the phone boost branch fills page info, so the other types pass an empty
        // PageParamInfo.
        PageParamInfo pageParamInfo = new PageParamInfo();
        AdsInfoBean.AdsLocation adsLocation = null;

        // Maps the feature code to the completion-page ad slot. An unknown type leaves adsLocation
        // null.
        if (type == 1) {//清理垃圾
            adsLocation = AdsInfoBean.AdsLocation.CACHE_CLEAN_COMPLETE;

        } else if (type == 2) {//一键加速
            adsLocation = AdsInfoBean.AdsLocation.PHONE_BOOST_COMPLETE;
            pageParamInfo.setCurPage("phone_boost_completed");
            pageParamInfo.setLastPage("phone_boost_scan");
            pageParamInfo.setOperate_type("request_ad");
        } else if (type == 3) {//CPU降温
            adsLocation = AdsInfoBean.AdsLocation.CPU_COOLER_COMPLETE;
        } else if (type == 4) {//电池管家
            adsLocation = AdsInfoBean.AdsLocation.BATTERY_SAVER_COMPLETE;
        }
        // If the cache returns no configuration for the slot, no ad is requested and the layout
        // stays at the cross-card margin set in showAppCross.
        AdsInfoBean mAdInfo = AdsInfoCache.getInstance().getAdsInfo(adsLocation);
        if (mAdInfo != null) {
            // onResume calls this every time, so the old proxy is released before a new one is
            // built on the same container.
            if (mAdsLoadSingleProxy != null) {
                mAdsLoadSingleProxy.onDestroy();
            }
            // The load result comes back through CleanStateAdListener, and the ad view is placed
            // in layoutAds.
            mAdsLoadSingleProxy = new AdsLoadSingleProxy(mAdInfo, new CleanStateAdListener(),
                    null, layoutAds, false, false, pageParamInfo);
            mAdsLoadSingleProxy.showAdsNext();
        }
    }

    /**
     * 加载插屏广告
     */
    private void requestIntersAds() {
        // Same type mapping as requestAds, but uses the *_RETURN slots meant for leaving the page.
        AdsInfoBean.AdsLocation adsLocation = null;

        if (type == 1) {//清理垃圾
            adsLocation = AdsInfoBean.AdsLocation.CACHE_CLEAN_COMPLETE_RETURN;
        } else if (type == 2) {//一键加速
            adsLocation = AdsInfoBean.AdsLocation.PHONE_BOOST_COMPLETE_RETURN;
        } else if (type == 3) {//CPU降温
            adsLocation = AdsInfoBean.AdsLocation.CPU_COOLER_COMPLETE_RETURN;
        } else if (type == 4) {//电池管家
            adsLocation = AdsInfoBean.AdsLocation.BATTERY_SAVER_COMPLETE_RETURN;
        }

        AdsInfoBean mAdInfo = AdsInfoCache.getInstance().getAdsInfo(adsLocation);
        if (mAdInfo != null) {
            // No inline listener or container here. The interstitial listener shows the ad itself
            // when it loads.
            mAdsLoadSingleProxyInters = new AdsLoadSingleProxy(mAdInfo, null,
                    new CleanStateInterstitialAdListener(), null, false, false, new PageParamInfo());
            mAdsLoadSingleProxyInters.showAdsNext();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        LogUtils.d(tag, "onBackPressed：");
        // The host intent is read only while the activity is alive and not already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = getActivity().getIntent();
            // The cross-card buttons launch their activities with APP_CROSS set to
            // Constant.APP_CROSS_CODE. A host started that way opens HomeActivity on leave instead
            // of falling back to whatever is below it.
            if (intent != null && intent.getIntExtra("APP_CROSS", 0) == Constant.APP_CROSS_CODE) {
                Intent homeIntent = new Intent(VCleanerApp.getInstance(), HomeActivity.class);
                // NEW_TASK is set because the intent is built on the application context rather
                // than an activity.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
            }
        }
        // The interstitial is requested after the home start. It loads asynchronously, so its
        // listener checks again whether the activity is finishing.
        requestIntersAds();
        return super.onBackPressedSupport();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must run before requestAds, because the ad listener reads showCross, and the margin
        // reset here is the start position the later animations assume.
        showAppCross(view);
        requestAds();
    }

    @Override
    public void onPause() {

        //设置返回页面（当前离开页面的类名）
        if (type == 2) {
            if (TextUtils.equals(msg, getString(R.string.app_boost_your_phone_was_boosted))) {
                PointManager.getInstance().setLastPageclsName("phone_boost_no_task");
            } else {
                PointManager.getInstance().setLastPageclsName("phone_boost_completed");
            }
        } else if (type == 1) {
            if (TextUtils.equals(msg, getString(R.string.junk_files_no_need_to_clean_again))) {
                PointManager.getInstance().setLastPageclsName("junk_files_no_junk");
            } else {
                PointManager.getInstance().setLastPageclsName("junk_files_clean_completed");
            }
        }

        // super is called after the page name is recorded, so the value is in place before the
        // fragment's pause handling runs.
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The proxies are bound to layoutAds, which belongs to the destroyed view, so both are
        // released here.
        super.onDestroyView();
        if (mAdsLoadSingleProxy != null) {
            mAdsLoadSingleProxy.onDestroy();
        }
        if (mAdsLoadSingleProxyInters != null) {
            mAdsLoadSingleProxyInters.onDestroy();
        }
    }

    //平移动画
    private void animView(int height) {
        //动画效果
        lottieAnimationView.setVisibility(View.INVISIBLE);
        // The Lottie shield is hidden and the static complete icon is shown in its place before it
        // animates.
        ivCleanComplete.setVisibility(View.VISIBLE);

        //重点：只要存在外对象的一个引用，就可以把它取消。同一个动画对象被取消多次，只会执行一次取消操作
        animationSet = new AnimationSet(false);
        // Scales to half size around a pivot at horizontal centre and top edge (0.5, 0.0), so the
        // icon shrinks toward its top.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animationSet.addAnimation(scaleAnimation);


        // Moves the icon up 64 dp while it shrinks. fillAfter keeps the final pose once the 1000
        // ms run ends.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0, 0, 0,
                -DisplayUtil.dip2px(VCleanerApp.getInstance(), 64));
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        animationSet.setDuration(1000);
        // The animation is attached with setAnimation and also started at once.
        ivCleanComplete.setAnimation(animationSet);
        ivCleanComplete.startAnimation(animationSet);

        //文案移动到动画移动后的坐标
        translateAnimation2 = new TranslateAnimation(
                0, 0, 0,
                -DisplayUtil.dip2px(VCleanerApp.getInstance(), 134));
        // The text moves 134 dp with the same 1000 ms duration, so it ends in step with the icon.
        translateAnimation2.setFillAfter(true);
        translateAnimation2.setDuration(1000);
        tvPerfect.setAnimation(translateAnimation2);
        tvPerfect.startAnimation(translateAnimation2);

        // With no cross card and a height equal to one of the two ad constants, only the ad slides
        // in. From the listener this happens only on screens of 240 dpi or less, because higher
        // dpi with no card goes straight to AdsAnimate.
        if (height == ADMOB_BANNER_HEIGHT && !showCross) {
            LogUtils.d("tag", "branch 1");
            AdsAnimate(ADMOB_BANNER_HEIGHT);
        } else if (height == YOADS_NATIVE_HEIGHT && !showCross) {
            LogUtils.d("tag", "branch 2");
            AdsAnimate(YOADS_NATIVE_HEIGHT);
        } else {
            int[] location = new int[2];
            layoutBtm.getLocationOnScreen(location);
            // Start value equals the margin setMargin(CROSS_HEIGHT) left in showAppCross, so the
            // block moves from where it already is.
            int top = DisplayUtil.getScreenHeightPx(VCleanerApp.getInstance()) - DisplayUtil.dip2px(VCleanerApp.getInstance(), CROSS_HEIGHT) - toolbarHeight;
            int bottom;
            // Checks that the ad, 220 dp of header, the divider and the card all fit on screen.
            // Example: height 250 needs 250+220+8+144 = 622 dp; if dip2px gives 1866 px and the
            // screen is 1920 px, branch 3 is taken.
            if (DisplayUtil.dip2px(VCleanerApp.getInstance(), height + 220 + DIVIDER_HEIGHT + CROSS_HEIGHT) <= DisplayUtil.getScreenHeightPx(VCleanerApp.getInstance()) && showCross) {
                LogUtils.d("tag", "branch 3");
                // Continuing that example, if dip2px(250+144+8) is 1206 and toolbarHeight is 240,
                // then bottom = 1920-1206-240 = 474 px, leaving room for both ad and card.
                bottom = DisplayUtil.getScreenHeightPx(VCleanerApp.getInstance()) - DisplayUtil.dip2px(VCleanerApp.getInstance(), height + CROSS_HEIGHT + DIVIDER_HEIGHT) - toolbarHeight;
            } else {
                LogUtils.d("tag", "branch 4");
                // Fallback when the stack does not fit or there is no card: a fixed top margin of
                // one card height, for example 432 px if dip2px(144) is 432.
                bottom = DisplayUtil.dip2px(VCleanerApp.getInstance(), CROSS_HEIGHT);
            }
            AdsCrossAnimate(top, bottom);
        }


    }

    private void AdsCrossAnimate(int top, int bottom) {
        // Interpolates the top margin from top to bottom over 1000 ms, the same length as the icon
        // and text animations.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(top, bottom);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Builds fresh params on each frame. Keeping ALIGN_PARENT_BOTTOM together with the
                // animated top margin means the block moves while still anchored to the bottom.
                ViewGroup.MarginLayoutParams MLP = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                MLP.topMargin = value;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MLP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutBtm.setLayoutParams(layoutParams);
                layoutBtm.requestLayout();
            }
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }


    /**
     * Used when the icon and text stay put: the top margin is reserved for the ad height, then
     * layoutAds plays the slide-up animation.
     */
    private void AdsAnimate(int height) {
        LogUtils.d("tag", "branch 10");

        setMargin(height);

        //加载动画
        Animation animation = AnimationUtils.loadAnimation(VCleanerApp.getInstance(), R.anim.ad_slide_up);
        //广告布局显示动画
        layoutAds.startAnimation(animation);
    }

    private void setMargin(int height) {
        ViewGroup.MarginLayoutParams MLP = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example: a 1920 px screen, dip2px(250) = 750 and toolbarHeight 240 give a top margin of
        // 930 px.
        MLP.topMargin = DisplayUtil.getScreenHeightPx(VCleanerApp.getInstance()) - DisplayUtil.dip2px(VCleanerApp.getInstance(), height) - toolbarHeight;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MLP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutBtm.setLayoutParams(layoutParams);
    }

    /**
     * Receives the inline ad result. The type argument is the ad's own code, distinct from the
     * fragment's feature type, which is reached through CleanPerfectStateFragment.this.type.
     */
    private class CleanStateAdListener implements AdsListener {

        @Override
        public void onAdLoaded(View view, int type) {
            // Ad code 1 is reported under "ad_admob" (phone boost only) and then triggers a layout
            // animation with the banner height.
            if (1 == type) {
                if (CleanPerfectStateFragment.this != null) {
                    if (CleanPerfectStateFragment.this.type == 2) {//一键加速
                        PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage("ad_admob", "phone_boost_scan", "show_ad", "T");
                        PointManager.getInstance().uploadData();
                    }
                    // A cross card or a low-density screen (240 dpi or less) needs the icon and
                    // text moved to make room, so animView runs; otherwise only the ad slides in.
                    if (showCross || ScreenUtils.getScreenDpi(VCleanerApp.getInstance()) <= 240) {
                        animView(ADMOB_BANNER_HEIGHT);
                    } else {
                        AdsAnimate(ADMOB_BANNER_HEIGHT);
                    }
                }
            } else if (11 == type) {
                if (CleanPerfectStateFragment.this != null && CleanPerfectStateFragment.this.type == 2) {//一键加速
                    PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage("ad_yoads", "phone_boost_scan", "show_ad", "T");
                    PointManager.getInstance().uploadData();
                }
            } else if (2 == type || 12 == type || 22 == type) {
                if (showCross || ScreenUtils.getScreenDpi(VCleanerApp.getInstance()) <= 240) {
                    animView(YOADS_NATIVE_HEIGHT);
                } else {
                    AdsAnimate(YOADS_NATIVE_HEIGHT);
                }
            }
        }

        @Override
        public void onAdLoadFailed(int adsLocation, String error, int type) {
            // Failures are reported with "F" only for codes 1 and 11 on phone boost. No layout
            // change happens, so the bottom block keeps its cross-card margin.
            if (1 == type) {
                if (CleanPerfectStateFragment.this.type == 2) {//一键加速
                    PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage("ad_admob", "phone_boost_scan", "show_ad", "F");
                    PointManager.getInstance().uploadData();
                }
            } else if (11 == type) {
                if (CleanPerfectStateFragment.this.type == 2) {//一键加速
                    PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage("ad_yoads", "phone_boost_scan", "show_ad", "F");
                    PointManager.getInstance().uploadData();
                }
            }
        }

        /**
         * Clicks and closes of the inline ad need no handling here.
         */
        @Override
        public void onClicked() {

        }

        @Override
        public void onAdClose() {

        }
    }

    /**
     * Shows the interstitial requested on back press as soon as it is loaded.
     */
    private class CleanStateInterstitialAdListener implements AdsInterstitialListener {

        @Override
        public void onAdLoaded(Object adObject) {
            try {
                // The load finishes after the back press, so showing is skipped if the activity is
                // gone or finishing. Any exception from show is caught and dropped.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Dispatches on the concrete ad class. An object of any other class is not
                    // shown.
                    if (adObject instanceof InterstitialAd) {
                        ((InterstitialAd) adObject).show();
                    } else if (adObject instanceof InterstitialAdWrapper) {
                        ((InterstitialAdWrapper) adObject).show();
                    } else if (adObject instanceof com.google.android.gms.ads.InterstitialAd) {
                        ((com.google.android.gms.ads.InterstitialAd) adObject).show();
                    }
                }
            } catch (Exception e) {
            }

        }

        /**
         * Failure, display, click, dismiss and impression events all leave the screen unchanged.
         */
        @Override
        public void onAdLoadFailed(int adsLocation, String error) {
        }

        @Override
        public void onInterstitialDisplayed(Object adObject) {
        }

        @Override
        public void onClicked(Object adObject) {
        }

        @Override
        public void onInterstitialDismissed(Object adObject) {

        }

        @Override
        public void onLoggingImpression(Object adsLoadSingleProxy) {

        }

    }

    /**
     * Starts with the card hidden, showCross false and the margin reset, then offers the first
     * feature in a fixed order (junk, battery saver, CPU cooler, app manager, phone boost) whose
     * show* check returns false. Because the checks form one else-if chain, at most one card is
     * shown.
     */
    private void showAppCross(View view) {
        //推荐cross
        RelativeLayout layoutCross = view.findViewById(R.id.layout_cross);
        View divider = view.findViewById(R.id.divider);

        layoutCross.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        showCross = false;

        ImageView recommendIcon = view.findViewById(R.id.recommend_icon);
        TextView recommendTitle = view.findViewById(R.id.recommend_title);
        TextView recommendSub = view.findViewById(R.id.recommend_sub);
        TextView recommendBtn = view.findViewById(R.id.recommend_btn);

        // Resets the bottom block to card height whether or not a card ends up shown, giving
        // animView and AdsCrossAnimate a known start point.
        setMargin(CROSS_HEIGHT);

        //是否展示垃圾清理
        if (!showJunkFile()) {
            //展示上报
            if (type == 2) {
                PointManager.getInstance().insertOperateDataCurPageLastPage(
                        "phone_boost_completed_junkfilesclean",
                        "phone_boost_scan", "show_function");
                PointManager.getInstance().uploadData();
            } else if (type == 4) {
                PointManager.getInstance().insertOperateDataCurPageLastPage(
                        "battery_saver_completed_junkfilesclean",
                        "battery_saver_processing", "show_function");
                PointManager.getInstance().uploadData();
            } else if (type == 3) {
                PointManager.getInstance().insertOperateDataCurPageLastPage(
                        "cpu_cooler_completed_junkfilesclean",
                        "cpu_cooler_scan_completed", "show_function");
                PointManager.getInstance().uploadData();
            }

            //点击上报
            recommendBtn.setOnClickListener(v -> {
                if (type == 2) {
                    PointManager.getInstance().setCurPageClsName("junk_files_scan");
                    PointManager.getInstance().setLastPageclsName("phone_boost_completed");
                    PointManager.getInstance().insertOperateData("click_junk_files");
                    PointManager.getInstance().uploadData();
                } else if (type == 4) {
                    PointManager.getInstance().setCurPageClsName("junk_files_scan");
                    PointManager.getInstance().setLastPageclsName("battery_saver_completed");
                    PointManager.getInstance().insertOperateData("click_junk_files");
                    PointManager.getInstance().uploadData();
                } else if (type == 3) {
                    PointManager.getInstance().setCurPageClsName("junk_files_scan");
                    PointManager.getInstance().setLastPageclsName("cpu_cooler_completed");
                    PointManager.getInstance().insertOperateData("click_junk_files");
                    PointManager.getInstance().uploadData();
                }

                Intent intent = new Intent(getContext(), JunkFilesActivity.class);
                intent.putExtra("APP_CROSS", Constant.APP_CROSS_CODE);
                startActivity(intent);
            });
            recommendIcon.setImageResource(R.mipmap.img_junk_file);
            recommendTitle.setText(R.string.junk_clean);
            recommendSub.setText(R.string.junk_clean_msg);
            recommendBtn.setText(R.string.clean);
            layoutCross.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            showCross = true;

        } else if (!showBatterySaver()) {
            // The battery card appears only when running apps are found. With none, no card is
            // shown and the later features are not tried, because this branch was already chosen.
            List<CacheListItem> list = BootStartUtils.fetchRunningApps(null);
            if (list != null && list.size() > 0) {
                if (type == 1) {
                    PointManager.getInstance().insertOperateDataCurPageLastPage(
                            "junk_files_clean_completed_batterysaver",
                            "junk_files_scan_completed", "show_function");
                    PointManager.getInstance().uploadData();
                } else if (type == 2) {
                    PointManager.getInstance().insertOperateDataCurPageLastPage(
                            "phone_boost_completed_batterysaver",
                            "phone_boost_scan", "show_function");
                    PointManager.getInstance().uploadData();
                } else if (type == 3) {
                    PointManager.getInstance().insertOperateDataCurPageLastPage(
                            "cpu_cooler_completed_batterysaver",
                            "cpu_cooler_scan_completed", "show_function");
                    PointManager.getInstance().uploadData();
                }
                //点击上报
                recommendBtn.setOnClickListener(v -> {
                    if (type == 1) {
                        PointManager.getInstance().setCurPageClsName("battery_saver_scan_completed");
                        PointManager.getInstance().setLastPageclsName("junk_files_clean_completed");
                        PointManager.getInstance().insertOperateData("click_battery_saver");
                        PointManager.getInstance().uploadData();
                    } else if (type == 2) {
                        PointManager.getInstance().setCurPageClsName("battery_saver_scan_completed");
                        PointManager.getInstance().setLastPageclsName("phone_boost_completed");
                        PointManager.getInstance().insertOperateData("click_battery_saver");
                        PointManager.getInstance().uploadData();
                    } else if (type == 3) {
                        PointManager.getInstance().setCurPageClsName("battery_saver_scan_completed");
                        PointManager.getInstance().setLastPageclsName("cpu_cooler_completed");
                        PointManager.getInstance().insertOperateData("click_battery_saver");
                        PointManager.getInstance().uploadData();
                    }

                    Intent intent = new Intent(getContext(), BatterySaverActivity.class);
                    intent.putExtra("APP_CROSS", Constant.APP_CROSS_CODE);
                    startActivity(intent);
                });
                // The running-app count fills the placeholder in the subtitle string, so 5 apps
                // give the string's text with 5 in it.
                String subtext = String.format(getString(R.string.recommended_battery_saver), list.size());
                recommendIcon.setImageResource(R.mipmap.img_batter_saver_96);
                recommendTitle.setText(R.string.battery_saver);
                recommendSub.setText(subtext);
                recommendBtn.setText(R.string.recommended_battery_saver_btn);
                layoutCross.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                showCross = true;
            }
        } else if (!showCpuCooler()) {
            if (type == 1) {
                PointManager.getInstance().insertOperateDataCurPageLastPage(
                        "junk_files_clean_completed_cpucooler",
                        "junk_files_scan_completed", "show_function");
                PointManager.getInstance().uploadData();
            } else if (type == 2) {
                PointManager.getInstance().insertOperateDataCurPageLastPage(
                        "phone_boost_completed_cpucooler",
                        "phone_boost_scan", "show_function");
                PointManager.getInstance().uploadData();
            } else if (type == 4) {
                PointManager.getInstance().insertOperateDataCurPageLastPage(
                        "battery_saver_completed_cpucooler",
                        "battery_saver_processing", "show_function");
                PointManager.getInstance().uploadData();
            }

            //点击上报
            recommendBtn.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), CpuCoolerActivity.class);
                if (type == 1) {
                    intent.putExtra("FROM_CLICK", 15);
                } else if (type == 2) {
                    intent.putExtra("FROM_CLICK", 16);
                } else if (type == 4) {
                    intent.putExtra("FROM_CLICK", 17);
                }
                intent.putExtra("APP_CROSS", Constant.APP_CROSS_CODE);
                startActivity(intent);
            });
            recommendIcon.setImageResource(R.mipmap.img_cpu_cooler_96);
            recommendTitle.setText(R.string.text_cpu_cooler);
            recommendSub.setText(R.string.recommended_cpu_cooler);
            recommendBtn.setText(R.string.recommended_cpu_cooler_btn);
            layoutCross.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            showCross = true;
        } else if (!showAppManager()) {
            if (type == 1) {
                PointManager.getInstance().insertOperateDataCurPageLastPage(
                        "junk_files_clean_completed_appmanager",
                        "junk_files_scan_completed", "show_function");
                PointManager.getInstance().uploadData();
            } else if (type == 2) {
                PointManager.getInstance().insertOperateDataCurPageLastPage(
                        "phone_boost_completed_appmanager",
                        "phone_boost_scan", "show_function");
                PointManager.getInstance().uploadData();
            } else if (type == 4) {
                PointManager.getInstance().insertOperateDataCurPageLastPage(
                        "battery_saver_completed_appmanager",
                        "battery_saver_processing", "show_function");
                PointManager.getInstance().uploadData();
            } else if (type == 3) {
                PointManager.getInstance().insertOperateDataCurPageLastPage(
                        "cpu_cooler_completed_appmanager",
                        "cpu_cooler_scan_completed", "show_function");
                PointManager.getInstance().uploadData();
            }

            //点击上报
            recommendBtn.setOnClickListener(v -> {
                if (type == 1) {
                    PointManager.getInstance().setCurPageClsName("app_manager_name");
                    PointManager.getInstance().setLastPageclsName("junk_files_clean_completed");
                    PointManager.getInstance().insertOperateData("click_app_manager");
                    PointManager.getInstance().uploadData();
                } else if (type == 2) {
                    PointManager.getInstance().setCurPageClsName("app_manager_name");
                    PointManager.getInstance().setLastPageclsName("phone_boost_completed");
                    PointManager.getInstance().insertOperateData("click_app_manager");
                    PointManager.getInstance().uploadData();
                } else if (type == 4) {
                    PointManager.getInstance().setCurPageClsName("app_manager_name");
                    PointManager.getInstance().setLastPageclsName("battery_saver_completed");
                    PointManager.getInstance().insertOperateData("click_app_manager");
                    PointManager.getInstance().uploadData();
                } else if (type == 3) {
                    PointManager.getInstance().setCurPageClsName("app_manager_name");
                    PointManager.getInstance().setLastPageclsName("cpu_cooler_completed");
                    PointManager.getInstance().insertOperateData("click_app_manager");
                    PointManager.getInstance().uploadData();
                }

                Intent intent = new Intent(getContext(), AppManagerActivity.class);
                intent.putExtra("APP_CROSS", Constant.APP_CROSS_CODE);
                startActivity(intent);
            });
            recommendIcon.setImageResource(R.mipmap.img_app_manager_96);
            recommendTitle.setText(R.string.text_app_manager);
            recommendSub.setText(R.string.recommended_manage_app);
            recommendBtn.setText(R.string.recommended_manage_app_btn);
            layoutCross.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            showCross = true;
        } else if (!showPhoneBoost()) {
            if (type == 1) {
                PointManager.getInstance().insertOperateDataCurPageLastPage(
                        "junk_files_clean_completed_phoneboost",
                        "junk_files_scan_completed", "show_function");
                PointManager.getInstance().uploadData();
            } else if (type == 4) {
                PointManager.getInstance().insertOperateDataCurPageLastPage(
                        "battery_saver_completed_phoneboost",
                        "battery_saver_processing", "show_function");
                PointManager.getInstance().uploadData();
            } else if (type == 3) {
                PointManager.getInstance().insertOperateDataCurPageLastPage(
                        "cpu_cooler_completed_phoneboost",
                        "cpu_cooler_scan_completed", "show_function");
                PointManager.getInstance().uploadData();
            }

            //点击上报
            recommendBtn.setOnClickListener(v -> {
                // Phone boost clicks carry FROM_CLICK 18, 19 or 20 for types 1, 4 and 3. Type 2
                // never reaches here because showPhoneBoost returns true for it.
                Intent intent = new Intent(mActivity, PhoneBoostActivity.class);
                if (type == 1) {
                    intent.putExtra("FROM_CLICK", 18);
                } else if (type == 4) {
                    intent.putExtra("FROM_CLICK", 19);
                } else if (type == 3) {
                    intent.putExtra("FROM_CLICK", 20);
                }
                intent.putExtra("APP_CROSS", Constant.APP_CROSS_CODE);
                startActivity(intent);
            });
            recommendIcon.setImageResource(R.mipmap.img_phone_boost_96);
            recommendTitle.setText(R.string.text_phone_boost);
            recommendSub.setText(R.string.noti_clean_memory_title_2);
            recommendBtn.setText(R.string.recommended_battery_saver_btn);
            layoutCross.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            showCross = true;
        }
    }

    /**
     * The show* methods return true when the feature must not be recommended: either today's flag
     * is set or it is the feature that just finished. Because the key starts with today's date
     * string, a new day reads a key not yet written and gets the default false.
     */
    private boolean showJunkFile() {
        return SPManager.getInstance().getBoolean(DateTimeUtils.todayString() + "junk_file_used", false) || type == 1;
    }

    private boolean showBatterySaver() {
        return SPManager.getInstance().getBoolean(DateTimeUtils.todayString() + "battery_saver_used", false) || type == 4;
    }

    private boolean showCpuCooler() {
        return SPManager.getInstance().getBoolean(DateTimeUtils.todayString() + "cpu_cooler_used", false) || type == 3;
    }

    private boolean showAppManager() {
        return SPManager.getInstance().getBoolean(DateTimeUtils.todayString() + "app_manager_used", false);
    }

    private boolean showPhoneBoost() {
        return SPManager.getInstance().getBoolean(DateTimeUtils.todayString() + "phone_boost_used", false) || type == 2;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Null checks are needed because animView runs only after an inline ad loads, so these
        // animations may never have been created.
        if (animationSet != null) {
            animationSet.cancel();
        }
        if (translateAnimation2 != null) {
            translateAnimation2.cancel();
        }
        if (lottieAnimationView != null) {
            lottieAnimationView.cancelAnimation();
        }
    }
}
