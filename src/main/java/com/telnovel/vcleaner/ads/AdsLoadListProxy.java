/*
 * Places server-configured ads for one ad location into a RecyclerView list by position. initAds
 * copies the cached AdsInfoBean list for the location and sorts it by locationDetail.
 * startRequestAdMob drains the queued request list, creating or reusing one AdsLoadSingleProxy per
 * position. A loaded view is stored under its position, getAdMobView hands it to the row holder,
 * and the adapter is redrawn. setAdapter must come before startRequestAdMob, because while no
 * adapter is held the queued entries are skipped and then discarded.
 */
package com.telnovel.vcleaner.ads;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;
import com.telnovel.vcleaner.ads.adsrequest.AdsListenerExtraForList;
import com.telnovel.vcleaner.util.LogUtils;
import com.tencent.bugly.crashreport.common.info.AppInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdsLoadListProxy<T> {

    private static final String TAG = "AdsLoadListProxy";

    private String mDescType;

    private AdsInfoBean.AdsLocation mAdsLocation;

    //记录服务端给的广告(已经过排序，按广告在list 的position 大小排序)
    private List<AdsInfoBean> mAllAdsListOnServer;

    // 剩余需要添加到List 中的
    private List<AdsInfoBean> mLeftAddAdsList;

    /**
     * Beans waiting for startRequestAdMob; the list is emptied after every drain, whether or not
     * each entry was started.
     */
    private List<AdsInfoBean> mLeftRquestMobInfoList;

    /**
     * Loaded ad views keyed by list position; read by getAdMobView and shifted by
     * insertValueAhead.
     */
    private SparseArray<View> mAdMobViewList;

    // 按广告位置保存的广告加载代理
    private SparseArray<AdsLoadSingleProxy> mAdsResourceSparseArray;

    private PageParamInfo pageParamInfo;
    private AppInfo mDefaultAppInfo;

    /**
     * Held weakly so this proxy does not keep the adapter alive; every use checks both the
     * reference and its referent for null.
     */
    private WeakReference<RecyclerView.Adapter> mRecyclerViewAdapter;

    public AdsLoadListProxy(AdsInfoBean.AdsLocation adsLocation, PageParamInfo pageParamInfo) {
        mAdsLocation = adsLocation;
        mAllAdsListOnServer = new ArrayList<>();
        mLeftAddAdsList = new ArrayList<>();
        mLeftRquestMobInfoList = new ArrayList<>();
        mAdMobViewList = new SparseArray<>();
        mAdsResourceSparseArray = new SparseArray<>();

        this.pageParamInfo = pageParamInfo;

        initAds();
    }

    public void initAds() {
        mAllAdsListOnServer.clear();
        mLeftAddAdsList.clear();

        mAllAdsListOnServer.addAll(AdsInfoCache.getInstance().getAdsInfoList(mAdsLocation));
        // Sorting here gives the ascending order that keepOldPositionOnChangeList relies on when
        // it walks positions front to back.
        sortMobInfoListByPosition(mAllAdsListOnServer);
        mLeftAddAdsList.addAll(mAllAdsListOnServer);
    }

    private void clear() {
        mAllAdsListOnServer.clear();
        mLeftAddAdsList.clear();
        mLeftRquestMobInfoList.clear();
        mAdMobViewList.clear();
        int len = mAdsResourceSparseArray.size();
        for (int i = 0; i < len; i++) {
            int key = mAdsResourceSparseArray.keyAt(i);
            // Each single proxy gets onDestroy before the array drops it; after the clear nothing
            // here holds a reference to it.
            mAdsResourceSparseArray.valueAt(i).onDestroy();
        }
        mAdsResourceSparseArray.clear();
    }

    /**
     * Drops all views and destroys every per-position proxy, then reloads the ad list from
     * AdsInfoCache; queued requests are not restored.
     */
    public void refresh() {
        clear();
        initAds();
    }

    public void onAppInfoPageAdded(List<AppInfo> srcList) {
    }

    public void onPageAdded(List<T> srcList, T page) {
    }

    public void onFeaturedPageAdded(List<T> srcList, T page, SparseArray<Integer> positionMap) {
    }

    public void startRequestAdMob() {
        for (int i = 0; i < mLeftRquestMobInfoList.size(); i++) {
            AdsInfoBean proxyBean = mLeftRquestMobInfoList.get(i);
            // With no adapter the entry is skipped, and the clear at the end of the method drops
            // it as well.
            if (mRecyclerViewAdapter == null || mRecyclerViewAdapter.get() == null) {
                continue;
            }
            final int currentPosition = proxyBean.locationDetail;
            AdsLoadSingleProxy adsLoadSingleProxy = mAdsResourceSparseArray.get(currentPosition);
            // A proxy already kept for this position is reused and only asked for its next ad;
            // only a missing one gets a new listener.
            if (adsLoadSingleProxy == null) {

                AdsListenerExtraForList adsList = new AdsListenerExtraForList(adsLoadSingleProxy, currentPosition) {
                    @Override
                    public void onAdLoaded(View adView, int adSize) {
                        mAdMobViewList.put(mPosition, adView);

                        RecyclerView.Adapter adapter = mRecyclerViewAdapter == null ? null : mRecyclerViewAdapter.get();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // Draining again starts any requests queued since this one began; the
                        // failure callback does the same.
                        startRequestAdMob();
                        LogUtils.d(AdsLoadBase.TAG, "AdsLoadListProxy, ==onAdLoaded==" + mDescType + ",mAdsLocation=" + mAdsLocation);
                    }
                    @Override
                    public void onClicked() {
                        // do nothing
                    }

                    @Override
                    public void onAdLoadFailed(int code,String failReason, int position) {
                        startRequestAdMob();
                        LogUtils.d(AdsLoadBase.TAG, "AdsLoadListProxy ==onAdLoadFailed==" + mDescType + ",mAdsLocation=" + mAdsLocation);
                    }
                    @Override
                    public void onAdClose() {
                        // 当adview 被remove 之后的操作
                        int index = mAdsResourceSparseArray.indexOfKey(mPosition);
                        // Only a position that still has a proxy has its view removed, so a close
                        // after clear or refresh changes nothing.
                        if (index >= 0) {
                            int currentPosition = mAdsResourceSparseArray.keyAt(index);
                            mAdMobViewList.remove(currentPosition);
                            RecyclerView.Adapter adapter = mRecyclerViewAdapter == null ? null : mRecyclerViewAdapter.get();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                };

                adsLoadSingleProxy = new AdsLoadSingleProxy(proxyBean, adsList, null, null, false, false, pageParamInfo);
            }
            // Stored by position, replacing any earlier proxy for the same slot.
            mAdsResourceSparseArray.put(currentPosition, adsLoadSingleProxy);
            adsLoadSingleProxy.showAdsNext();
        }
        mLeftRquestMobInfoList.clear();
    }

    private void sortMobInfoListByPosition(List<AdsInfoBean> list) {
        Collections.sort(list, new Comparator<AdsInfoBean>() {
            @Override
            public int compare(AdsInfoBean o1, AdsInfoBean o2) {

                // Ascending by locationDetail; Collections.sort is stable, so beans with equal
                // positions keep the cache's order. For example, positions 7, 2, 7 sort to 2, 7,
                // 7.
                return o1.locationDetail < o2.locationDetail ? -1 : (o1.locationDetail == o2.locationDetail ? 0 : 1);
            }
        });
    }

    public View getAdMobView(int position) {

        // Returns null both when no view is loaded at all and when this position has none.
        return mAdMobViewList.size() > 0 ? mAdMobViewList.get(position) : null;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerViewAdapter = new WeakReference<>(adapter);
    }

    public void onDestroy() {
        // Dropping the adapter first means callbacks that arrive later find no adapter to notify.
        mRecyclerViewAdapter = null;
        clear();
    }

    public void setDescType(String type) {
        mDescType = type;
    }

    // 如果手动的向list 头部添加一个实体时，将mAdMobViewList 中的位置全部后移一位
    public void insertValueAhead() {
        SparseArray<View> tempList = new SparseArray<>();
        if (mAdMobViewList == null || mAdMobViewList.size() <= 0) {
            return;
        }
        // Shifted keys go into a temporary array first and are then copied back. For example,
        // views at 3 and 7 end up at 4 and 8.
        for (int i = 0; i < mAdMobViewList.size(); i++) {
            tempList.put(mAdMobViewList.keyAt(i) + 1, mAdMobViewList.valueAt(i));
        }
        mAdMobViewList.clear();
        for (int i = 0; i < tempList.size(); i++) {
            mAdMobViewList.put(tempList.keyAt(i), tempList.valueAt(i));
        }
        tempList.clear();
    }

    /**
     * 按照原来广告位置，刷新广告到新的List中
     *
     * @param srcList   变更过的List
     * @param page      转化为T type的正常实体数据
     */
    public void keepOldPositionOnChangeList(List<T> srcList, T page) {
        if (mAllAdsListOnServer.size() <= 0) {
            return;
        }

        for (AdsInfoBean bean : mAllAdsListOnServer) {
            // Positions past the list end are skipped without ending the loop; a position equal to
            // the size appends at the end.
            if (bean.locationDetail <= srcList.size()) {
                // 如果剩余广告中没有包含该位置的广告，按原始顺序重新放回到对应position的list中
                boolean isHasAdded = mLeftAddAdsList.contains(bean);
                // A bean absent from mLeftAddAdsList (compared with equals) gets page re-inserted
                // at its position. Each insert grows srcList, so later positions are checked
                // against the new size: size 10 with such beans at 2 and 5 inserts at 2, then at
                // 5, giving size 12.
                if (!isHasAdded) {
                    srcList.add(bean.locationDetail, page);
                } else {
                    // The first bean still present in mLeftAddAdsList ends the walk, so no later
                    // position is re-inserted.
                    break;
                }
            }
        }
    }
}
