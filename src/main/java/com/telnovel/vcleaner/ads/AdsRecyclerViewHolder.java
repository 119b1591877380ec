/*
 * Binds one RecyclerView row to the ad view that an AdsLoadListProxy has loaded for the row's
 * adapter position, or collapses the row when there is none. The chainable setters hold page
 * context. bind needs the list proxy set first, because without one every row is hidden.
 */
package com.telnovel.vcleaner.ads;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telnovel.vcleaner.R;

public class AdsRecyclerViewHolder<T> extends RecyclerView.ViewHolder{

    public ViewGroup admob_content;
    public View topLine;
    public View bottomLine;

    protected Activity mActivity;
    protected String mFromPage;
    protected PageParamInfo mPageParamInfo;
    public AdsLoadListProxy mAdsLoadListProxy;

    public AdsRecyclerViewHolder(View itemView) {
        super(itemView);

        admob_content = (ViewGroup)itemView.findViewById(R.id.admob_content);
        topLine = itemView.findViewById(R.id.top_divider_line);
        bottomLine = itemView.findViewById(R.id.bottom_divider_line);
    }


    /**
     * A row with an ad is reset to wrap-content height and shown, and any old child is removed so
     * the row holds at most one ad.
     */
    public void bind(T item, int position, int viewType) {
        View adMobView = mAdsLoadListProxy != null ? mAdsLoadListProxy.getAdMobView(position) : null;
        if ( adMobView != null) {
            itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
            itemView.setVisibility(View.VISIBLE);
            if (admob_content.getChildCount() > 0) {
                admob_content.removeAllViews();
            }
            // 广告view 可能仍挂在之前的父布局上，添加前先移除
            if (adMobView.getParent() != null) {
                ((ViewGroup)adMobView.getParent()).removeView(adMobView);
            }
            // A view can have only one parent, so addView would throw IllegalStateException if the
            // detach above had not run.
            admob_content.addView(adMobView);
        } else {
            // Zero height together with GONE keeps the empty ad slot from taking space in the
            // list.
            itemView.setVisibility(View.GONE);
            itemView.getLayoutParams().height = 0;
        }
    }

    public void trimViewMemory() {

    }

    public AdsRecyclerViewHolder setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public AdsRecyclerViewHolder setFromPage(String fromPage) {
        mFromPage = fromPage;
        return this;
    }

    public AdsRecyclerViewHolder setPageParamInfo(PageParamInfo pageParamInfo) {
        mPageParamInfo = pageParamInfo;
        return this;
    }

    public AdsRecyclerViewHolder setAdsLoadListProxy(AdsLoadListProxy adsLoadListProxy) {
        mAdsLoadListProxy = adsLoadListProxy;
        return this;
    }


}
