/*
 * Shared preference keys and layout numbers for ads. The strings name stored settings such as
 * expiry dates, the privacy policy flag and daily request counts for the launch Facebook ad. The
 * integers are sizes whose intended unit appears only in each name.
 */
package com.telnovel.vcleaner.ads;

/**
 * 广告Constant
 *
 */


public interface Constant {

    /**
     * 配置文件的key
     */
    String preferences_key_ads_config_expire_date = "key.ads.config.expire.date";

    String preferences_key_privacy_policy = "preferences.key.privacy.policy";

    String preferences_key_start_cmpads_expire_date = "key.start.cmpads.expire.date";

    /**
     * 统计facebook开屏广告每天请求的次数
     */
    String preferences_key_launcher_facebook_ad_request_times = "launcher_facebook_ad_request_times";

    /**
     * Stored next to the request-times key above; the two keys are separate entries.
     */
    String preferences_key_launcher_facebook_ad_request_date = "launcher_facebook_ad_request_date";

    String preferences_key_preinstall_default_close_floatball = "preferences.key.preinstall.default.close.floatball";

    /**
     * These are bare ints with no unit attached. The name only labels the size, and any conversion
     * happens wherever they are used.
     */
    int launcher_ads_icon_marginTop_28dp = 28;
    int launcher_ads_icon_height_72dp = 72;
    int launcher_ads_title_marginTop_20dp = 20;
    int launcher_ads_content_marginTop_12dp = 12;
    int launcher_ads_action_marginTop_24dp = 24;
    int launcher_ads_action_width_310d = 310;
    int launcher_ads_action_height_44dp = 44;
    int launcher_ads_big_image_height_250dp = 250;
}
