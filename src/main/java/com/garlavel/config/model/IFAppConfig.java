/*
 * Parses the app config JSON once and keeps it for typed lookups of top-level keys.
 */
package com.garlavel.config.model;

import com.alibaba.fastjson.JSONObject;
import com.garlavel.config.IFAdsConfigManager;
import com.garlavel.config.IFConfigKey;

/**
 * app 配置。解析时把广告部分 (ads_config, ads_weight) 交给 IFAdsConfigManager。
 */
public class IFAppConfig {
    private JSONObject config;

    public IFAppConfig(String json) {
        config = JSONObject.parseObject(json);
        // This runs on every construction, so each new config re-initialises the ads config
        // manager with its ads_config and ads_weight objects; either object is null when the key
        // is absent.
        IFAdsConfigManager.getInstance().init(config.getJSONObject(IFConfigKey.ADS_CONFIG),
                config.getJSONObject(IFConfigKey.ADS_WEIGHT_CONFIG));
    }

    /**
     * 顶层配置项, 没有时为 null
     */
    public <T> T getConfitValueByKey(String key, Class<T> _class) {
        return config.getObject(key, _class);
    }
}
