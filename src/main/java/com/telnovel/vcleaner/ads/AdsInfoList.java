/*
 * Holds the ad configuration: dataList has one AdsInfoBean per location, and cacheDataList lists
 * the ads handed to the ad cache manager. convertAdNodeReponseInfo2AdsInfo rebuilds dataList from
 * server records. It keeps only records whose workStatus is "1" and whose channel list contains
 * "google", and it turns each record's reqOrder into the bean's parallel arrays. The record's
 * per-platform lookups and the nested Convertion helpers map server ids and names to the enum
 * names the beans store. A STARTUP record is added twice, the second time relabelled HOT_START_UP.
 */
package com.telnovel.vcleaner.ads;

import android.text.TextUtils;

import com.telnovel.vcleaner.ads.adscache.AdsCacheServerBean;
import com.telnovel.vcleaner.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdsInfoList {
    public List<AdsInfoBean> dataList;

    public List<AdsCacheServerBean> cacheDataList; //需要缓存的广告ID列表

    public AdsInfoList(){

    }

    /**
     * Returns this. A null or empty input leaves dataList as it was (null on a fresh instance). An
     * exception inside the loop is logged and ends the conversion, leaving the entries already
     * added.
     */
    public AdsInfoList convertAdNodeReponseInfo2AdsInfo(List<AdNodeReponseInfo> resBeanList){
        if(resBeanList != null && resBeanList.size() > 0){
            try {
                this.dataList = new ArrayList<>();
                for (AdNodeReponseInfo item : resBeanList) {
                    // The split does not trim, so "huawei,google" matches but "huawei, google"
                    // does not, because the second part is " google".
                    if(item != null
                            && item.workStatus != null
                            && item.channel != null
                            && item.workStatus.equals("1")
                            && Arrays.asList(item.channel.split(",")).contains("google")){

                        // A null reqOrder gives zero-length arrays; the bean is still added, but
                        // AdsInfoCache's structure check rejects it because sdkType is empty.
                        int reqOrderLength = item.reqOrder != null ? item.reqOrder.size() : 0;

                        AdsInfoBean adsInfoBean = (0 == 0) ? new AdsInfoBean() : null;

                        adsInfoBean.category = new String[reqOrderLength];
                        adsInfoBean.sdkType = new String[reqOrderLength];
                        adsInfoBean.adId = new String[reqOrderLength];
                        adsInfoBean.appId = new String[reqOrderLength];

                        // An id with no AdsLocation gives an empty string, which no lookup by
                        // location name will match.
                        adsInfoBean.location = Convertion.getLocationNameByLocation(item.locationId);
                        adsInfoBean.locationDetail = Convertion.getLocationDetail(item.locationId);
                        // Slot i follows reqOrder position i, with its id matched against datas.
                        // With no matching data, adId and appId stay null and cTypeId is 0. For
                        // example, typeId 2 with no data gives category BANNER.
                        for (int i = 0; i < reqOrderLength; i++) {
                            AdNodeReponseInfo.ReqOrderBean reqOrderBean = item.reqOrder.get(i);

                            int cTypeId = item.getCTypeId(reqOrderBean.id);
                            String adId = item.getAdId(reqOrderBean.id);
                            String appId = item.getAppId(reqOrderBean.id);

                            adsInfoBean.category[i + 0] = Convertion.getCategory(item.typeId, cTypeId);
                            // An unrecognised platform name leaves a null sdkType in this slot.
                            adsInfoBean.sdkType[i + 0] = Convertion.getSdkType(reqOrderBean.name);
                            adsInfoBean.adId[i + 0] = adId;
                            adsInfoBean.appId[i + 0] = appId;
                        }

                        dataList.add(adsInfoBean);

                        // the start-up ad is also used for the hot start-up location
                        if(AdsInfoBean.AdsLocation.STARTUP.getLocation() == item.locationId){
                            // The copy shares its arrays with adsInfoBean, so only its location is
                            // changed.
                            AdsInfoBean copy = adsInfoBean.clone();
                            if(copy != null){
                                copy.location = AdsInfoBean.AdsLocation.HOT_START_UP.name();
                                dataList.add(copy);
                            }

                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.i("convert AdNodeResponseInfo 2 AdsInfoBean structure failed." + "msg:" + e.getMessage());
            }
        }
        return this;
    }


    /**
     * Copies up to newLength elements and leaves the rest null. ["a","b","c"] with 2 gives
     * ["a","b"]; ["a"] with 3 gives ["a",null,null]. A negative length gives an empty array, and a
     * null original gives newLength nulls.
     */
    private String[] arrayCopyOf(String[] original, int newLength) {
        String[] newArr = null;
        if(newLength < 0){
            newArr = new String[0];
        }else{

            if(original == null){
                newArr = new String[newLength];
            }else{
                newArr = new String[newLength];
                for (int i = 0; i < original.length; i++) {

                    if(i < newLength){
                        newArr[i] = original[i];
                    }else{
                        break;
                    }
                }

            }

        }

        return newArr;
    }

    public static class Convertion{

        // maps the server location id to an AdsLocation name
        public static String getLocationNameByLocation(int locationServerId){
            String locationName = "";
            AdsInfoBean.AdsLocation[] values = AdsInfoBean.AdsLocation.values();

            for (int i = 0; i < values.length; i++) {

                AdsInfoBean.AdsLocation value = values[i];

                if(value != null){
                    if(value.getLocation() == locationServerId){
                        locationName = value.name();
                        break;
                    }
                }
            }
            return locationName;
        }

        /**
         * Gives 0 for every id.
         */
        public static int getLocationDetail(int serverLocationId){
            return 0;
        }

        /**
         * typeId 1 wins over cTypeId: (1,2) gives INTERSTITIAL, (3,2) gives ORIGINAL_ALL, and
         * (3,0) gives BANNER.
         */
        public static String getCategory(int typeId, int cTypeId){
            if(typeId == 1){
                return AdsInfoBean.AdsCategory.INTERSTITIAL.name();
            }else if(cTypeId == 2){
                return AdsInfoBean.AdsCategory.ORIGINAL_ALL.name();
            }else {
                return AdsInfoBean.AdsCategory.BANNER.name();
            }
        }
        
        /**
         * Exact, case-sensitive match against getSdk: "admob" gives "ADMO", "AdMob" gives null,
         * and a null or empty name gives null.
         */
        public  static String getSdkType(String name){
            String sdkType = null;
            if(!TextUtils.isEmpty(name)){
                AdsInfoBean.SdkType[] values = AdsInfoBean.SdkType.values();
                for (int i = 0; i < values.length; i++) {
                    AdsInfoBean.SdkType value = values[i];
                    if(value != null && value.getSdk().equals(name)){
                        return value.name();
                    }
                }
            }

            return sdkType;
        }
    }

}
