package com.garlavel.config;

/**
 * 配置项
 */
public interface IFConfigKey {
    /**
     * 控制版本项
     */
    String CONTROL_VERSION_KEY = "control_version";

    /**
     * 广告配置项
     */
    String ADS_CONFIG = "ads_config";


    /**
     * 支持IAP开关项
     */
    String IAP_SWITCH = "iap_switch";

    /**
     * IAP配置项
     */
    String IAP_CONFIG = "iap_config";

    /**
     *  app配置值 ,需要存入本地缓存
     */
    String APP_CONFIG = "app_config";

    /**
     * 激励广告ID
     */
    String REWARD_ID = "reward_id";

    /**
     *  全屏视频ID
     */
    String FULLSCREEN_VIDEO_ID = "fullscreen_video_id";

    /**
     * bannerID
     */
    String BANNER_ID = "banner_id";

    /**
     * 原生广告ID
     */
    String NATIVE_ID = "native_id";

    /**
     * 插屏广告ID
     */
    String INTERSTITIAL_ID = "interstitial_id";
    /**
     *  插屏激励广告ID
     */
    String INTERSTITIAL_REWAED_ID = "interstitial_reward_id";

    /**
     * 支持广告开关项
     */
    String ADS_SWITCH = "ads_switch";

    /**
     * 支持广告appID项
     */
    String ADS_APP_ID = "ads_app_id";

    /**
     * 广告权重配置项
     */
    String ADS_WEIGHT_CONFIG = "ads_weight";



    /**
     * Draw信息流视频ID key值
     */

    String DRAW_FEED_VIDEO_ID = "draw_feed_video_id";

    /**
     * 悬浮球 key值
     */

    String FLOAT_BALL_ID = "float_ball_id";

    /**
     * 开屏广告id
     */
    String SPLASH_ID = "splash_id";

    /**
     *  是否展示评分
     */
    String SHWO_RATING = "show_rating";
}
