/*
 * Describes one ad location's configuration. The parallel arrays sdkType, category, appId and adId
 * describe one platform per index. The nested enums supply the names stored in those fields:
 * AdsLocation pairs each location name with its numeric server id, AdsCategory names ad styles,
 * and SdkType pairs each platform name with the lowercase string the server uses. clone is used to
 * reuse a configured entry under another location.
 */
package com.telnovel.vcleaner.ads;

public class AdsInfoBean implements Cloneable{
    /**
     * Each constant carries the server's numeric location id; HOT_START_UP uses 0 and is set
     * locally, not by the server.
     */
    public enum AdsLocation {

        STARTUP(1),
        APP_EXIT(2),
        CACHE_CLEAN_COMPLETE(3),
        CACHE_CLEAN_COMPLETE_RETURN(4),
        PHONE_BOOST_COMPLETE(5),
        PHONE_BOOST_COMPLETE_RETURN(6),
        APP_MANAGER(7),
        CPU_COOLER_COMPLETE(8),
        CPU_COOLER_COMPLETE_RETURN(9),
        BATTERY_SAVER_COMPLETE(10),
        BATTERY_SAVER_COMPLETE_RETURN(11),

        //本地设置
        HOT_START_UP(0);

        private int location;

        AdsLocation(int location){
            this.location = location;
        }

        public int getLocation(){
            return this.location;
        }

        /**
         * Linear scan over values(); e.g. 5 gives "PHONE_BOOST_COMPLETE", while an id with no
         * constant, such as 12, gives an empty string.
         */
        public static String getLocationNameByLocation(int location){

            String locationName = "";

            AdsLocation[] values = AdsLocation.values();

            for (int i = 0; i < values.length; i++) {

                AdsLocation value = values[i];

                if(value != null){
                    if(value.getLocation() == location){
                        locationName = value.name();
                        break;
                    }
                }
            }
            return locationName;
        }

    }

    public enum AdsCategory {
        INTERSTITIAL, // 插页广告
        BANNER, //banner广告
        ORIGINAL_ALL, // 原生-全部
        ORIGINAL_APPLICATION, //原生 - 应用类（下载）
        ORIGINAL_CONTENT, //原生 - 内容类
        ORIGINAL_BANNER,//原生 - Banner(中部非全屏)
    }
    public enum SdkType {
        /**
         * getSdk is the lowercase name matched against server data; name() is the value stored in
         * sdkType.
         */
        FB("facebook"), ADMO("admob"), YOADS("yoads");

        private String sdk;

        SdkType(String sdk) {
            this.sdk = sdk;
        }

        public String getSdk() {
            return sdk;
        }
    }


    public String location;  //广告展示的位置
    
    public int locationDetail; //广告位的具体位置 ，如header
    
    //广告平台类型
    public String[] sdkType; //广告类型 AdsInfoBean.SdkType.name()
    public String[] category; //广告样式 AdsInfoBean.AdsCategory.name()
    public String[] appId;
    public String[] adId;
    public int showTimes;//广告的展示次数

    /**
     * Object.clone copies fields shallowly, so the copy shares the same arrays; reassign fields on
     * the copy rather than writing into its arrays. Gives null only if cloning throws, which
     * Cloneable prevents.
     */
    @Override
    public AdsInfoBean clone() {
        AdsInfoBean adsInfoBean = null;
        try {
            adsInfoBean = (AdsInfoBean)super.clone();
        } catch (CloneNotSupportedException e) {

        }
        return adsInfoBean;
    }
}
