/*
 * Static helpers for the ad layer. They turn Google load error codes into short text, place a
 * loaded ad view into a host layout (either directly or inside an inflated wrapper with an ad tag)
 * with optional grey divider strips above and below, and bind a Facebook native ad's fields into a
 * prebuilt layout while registering its clickable parts. They also reconcile a cached ad list with
 * a newly fetched one. The layout helpers detach the ad view from any earlier parent before adding
 * it. The binding helpers unregister the ad and strip the previous AdChoices icon first, so the
 * same views can be bound again. The list helper keeps two caller-owned lists in step and calls
 * the proxy's refresh when the count shrinks or the order changes.
 */
package com.telnovel.vcleaner.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.util.DisplayUtil;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * AdsUtils
 */

public class AdsUtils {
    /** facebook的广告超出最大显示次数时,返回的错误码 */
    public static final int ADS_ERROR_FACEBOOK_DISP_EXCEEDING_CODE = -10086;
    /** facebook的广告超出最大显示次数时,返回的错误信息 */
    public static final String ADS_ERROR_FACEBOOK_DISP_EXCEEDING_MSG = "Facebook ads exceeding the maximum number.";
    
    /**
     * 打印google广告加载失败原因
     * @param errorCode google 错误码
     * @see com.google.android.gms.ads.AdRequest#ERROR_CODE_INTERNAL_ERROR
     * @see com.google.android.gms.ads.AdRequest#ERROR_CODE_INVALID_REQUEST
     * @see com.google.android.gms.ads.AdRequest#ERROR_CODE_NETWORK_ERROR
     * @see com.google.android.gms.ads.AdRequest#ERROR_CODE_NO_FILL
     * @return 返回该错误码的含义
     */
    public static final String getGoogleAdErrorMessage(int errorCode) {
        // Also serves as the result for any code not listed below. For example, a code of 7
        // matches no case and returns "internal error".
        String errorMessage = "internal error";

        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:   //0
                errorMessage = "internal error";
                break;

            case AdRequest.ERROR_CODE_INVALID_REQUEST: //1
                errorMessage = "invalid request";
                break;

            case AdRequest.ERROR_CODE_NETWORK_ERROR: //2
                errorMessage = "network error";
                break;

            case AdRequest.ERROR_CODE_NO_FILL: //3
                errorMessage = "no fill";
                break;

            default:
                break;
        }
        return errorMessage;
    }

    /**
     * 添加广告到指定的布局中
     * @param isAddBottonDivider 需要添加分割线
     * @return 添加的广告 布局
     */
    public static View addAdViewToDisplay(Context context, ViewGroup adsLayout, View adsView,
                                                   boolean isAddBottonDivider, boolean isAddTopDivider) {
        // With a null layout nothing is added or shown, and adsView is returned untouched.
        if(adsLayout != null){
            // Clears the previous ad and any dividers, so repeated calls never stack content.
            adsLayout.removeAllViews();
            if(isAddTopDivider){
                View topDivider = new View(context);
                topDivider.setBackgroundColor(Color.parseColor("#f5f5f5"));
                // The strip height is 1 + 7 = 8, passed to DisplayUtil.dip2px. LinearLayout params
                // are attached whatever type adsLayout actually is.
                topDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 1 + 7)));
                adsLayout.addView(topDivider);
            }
            // A view can have only one parent, so adding it while it is still attached elsewhere
            // would throw. Note that this removes every child of the old parent, not just adsView.
            ViewGroup parent = (ViewGroup) adsView.getParent();
            if(parent != null){
                parent.removeAllViews();
            }
            adsLayout.addView(adsView);
            if(isAddBottonDivider){
                View bottomDivider = new View(context);
                bottomDivider.setBackgroundColor(Color.parseColor("#f5f5f5"));
                bottomDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 1 + 7)));
                adsLayout.addView(bottomDivider);
            }
            // The layout is made visible only after its content is in place.
            adsLayout.setVisibility(View.VISIBLE);
        }
        return adsView;
    }

    /**
     * 添加广告标识到广告中
     * @param isAddBottonDivider 需要添加分割线
     * @return 添加的广告标识 布局
     */
    public static View addAdvertisingLogToDisplay(Context context, ViewGroup adsLayout, View adsView,
                                                  boolean isAddBottonDivider, boolean isAddTopDivider) {
        // A fresh wrapper is inflated on every call without a parent. The ad, and any dividers, go
        // into its native_ad_real_content container rather than straight into adsLayout.
        View rootView = View.inflate(context, R.layout.native_facebook_ad_root_layout, null);
        LinearLayout mNativeAdRealContentLL = (LinearLayout) rootView.findViewById(R.id.native_ad_real_content);
        mNativeAdRealContentLL.removeAllViews();

        // Along with the top strip, the ad tag label gets an 8 top margin so it clears the strip.
        // The margin is set only when its params support margins.
        if(isAddTopDivider){
            View topDivider = new View(context);
            topDivider.setBackgroundColor(Color.parseColor("#f5f5f5"));
            topDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 1 + 7)));
            mNativeAdRealContentLL.addView(topDivider);

            TextView ad_tag_tv = (TextView) rootView.findViewById(R.id.ad_tag_tv);
            ViewGroup.LayoutParams layoutParams = ad_tag_tv.getLayoutParams();
            if(layoutParams instanceof ViewGroup.MarginLayoutParams){
                ((ViewGroup.MarginLayoutParams)layoutParams).topMargin = DisplayUtil.dip2px(context, 8);
            }
        }
        // Unlike addAdViewToDisplay, this removes only adsView from its old parent and leaves that
        // parent's other children in place.
        ViewGroup oldParent = (ViewGroup) adsView.getParent();
        if(oldParent != null){
            oldParent.removeView(adsView);
        }
        mNativeAdRealContentLL.addView(adsView);
        if(isAddBottonDivider){
            View bottomDivider = new View(context);
            bottomDivider.setBackgroundColor(Color.parseColor("#f5f5f5"));
            bottomDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 1 + 7)));
            mNativeAdRealContentLL.addView(bottomDivider);
        }
        // When adsLayout is null, the wrapper is still built and returned, so the caller can place
        // it.
        if(adsLayout != null){
            adsLayout.removeAllViews();
            adsLayout.addView(rootView);
            adsLayout.setVisibility(View.VISIBLE);
        }
        return rootView;
    }


    /**
     * Binds a loaded Facebook NativeAd into view, whose layout must contain every id looked up
     * below. It takes context from the application instance, and only the call-to-action button is
     * registered as clickable.
     */
    public static void inflateCustomNativeFacebookAd(NativeAd ad, View view) {
        // Unregistering first drops any earlier binding of this ad, so the same view can be bound
        // again.
        ad.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(VCleanerApp.getInstance());

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(VCleanerApp.getInstance(), ad, true);

        // Old AdChoices icons are stripped before the new one is inserted at index 0, leaving
        // exactly one, at the front of the container.
        removeAdChoices(adChoicesContainer);
        adChoicesContainer.addView(adChoicesView, 0);
        AdIconView nativeAdIcon = (AdIconView) view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) view.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) view.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) view.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE, not GONE, so the button keeps its space and the layout does not shift when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        List<View> list = new ArrayList<>();
        list.add(nativeAdCallToAction);

        // Register the CTA button to listen for clicks.
        ad.registerViewForInteraction(
                view,
                nativeAdMedia,
                nativeAdIcon,
                list);
    }

    /**
     * Removes the AdChoices icons that an earlier binding left in the container.
     */
    public static void removeAdChoices(ViewGroup adChoicesContainer) {
        // Walks backwards so that removing a child does not shift the indexes still to be visited.
        // For example, with children [AdChoices, X, AdChoices], i=2 is removed, i=1 is kept and
        // i=0 is removed, leaving [X].
        for (int i = adChoicesContainer.getChildCount() - 1; i >= 0; i--) {
            if (adChoicesContainer.getChildAt(i) instanceof AdChoicesView) {
                adChoicesContainer.removeViewAt(i);
            }
        }
    }

    /**
     * Inflates a {@link NativeAd} into the native app install ad layout.
     */
    public static void inflateNativeFacebookAd(NativeAd ad, View view) {
        // Same binding as inflateCustomNativeFacebookAd, with two differences. The AdChoices view
        // is built with the bound view's own context, and title, call to action and icon are all
        // registered as clickable.
        ad.unregisterView();

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(view.getContext(), ad, true);
        removeAdChoices(adChoicesContainer);

        adChoicesContainer.addView(adChoicesView, 0);
        AdIconView nativeAdIcon = (AdIconView) view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) view.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) view.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) view.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdIcon);

        // Register the title, CTA button and icon to listen for clicks.
        ad.registerViewForInteraction(
                view,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * 检查广告插入的顺序（为cmpads 插入的顺序检查）
     * @param outData 输出的数据
     * @param currentOrder 当前的insert顺序
     * @param newParam 新的传参数进来插入的数据
     * @param adsListProxy 回调接口
     */
    public static void adsCheckOrderInsert(List outData, List currentOrder, List newParam, AdsLoadListProxy adsListProxy){
        // If any argument is null the call does nothing, and neither list nor the proxy is
        // touched.
        if(outData == null || currentOrder == null || newParam == null || adsListProxy == null){
            return ;
        }

        boolean isUpdateAdsList = false; //是否需要更新数据来源

        // When the new list is shorter, both lists are replaced wholesale and refresh is called.
        if(newParam.size() < currentOrder.size()){
            //新接口拉下来的广告数量减少
            isUpdateAdsList = true;

        } else if(newParam.size() > currentOrder.size()){
            //新接口拉下来的广告数量增加

            int startAsIndex = currentOrder.size();
            if(startAsIndex < 0){
                startAsIndex = 0;
            }
            // Growth only appends the tail, with no refresh. For example, current [a,b] and new
            // [a,b,c,d] add c and d to both lists, and the first two positions are not compared.
            for(int i = startAsIndex; i < newParam.size(); i ++ ){
                currentOrder.add(newParam.get(i));
                outData.add(newParam.get(i));
            }

        } else if(currentOrder.size() > 0 && currentOrder.size() == newParam.size()){
            //新接口拉下来的广告 数量 和旧数量匹配，检查 顺序；
            for(int i = 0; i < currentOrder.size() && i < newParam.size(); i ++ ){
                // This compares references, not equals(). Two equal but distinct objects at the
                // same index count as a change in order and force a full refresh.
                if(currentOrder.get(i) == newParam.get(i)){
                    //ok
                } else {
                    //不相等 顺序不匹配
                    isUpdateAdsList = true;
                    break;
                }
            }
        } else {
            //当前数量为0，直接使新的广告数量
        }

        // Also reached with equal non-zero sizes when an element differs. The else branch above is
        // reached only when both lists are empty, and then nothing changes.
        if(isUpdateAdsList){
            //顺序改变，
            //1、通知刷新
            adsListProxy.refresh();
            //2、清空缓存数据，保存最新的数据源
            currentOrder.clear();
            outData.clear();
            currentOrder.addAll(newParam);
            outData.addAll(newParam);
        }
    }

}
