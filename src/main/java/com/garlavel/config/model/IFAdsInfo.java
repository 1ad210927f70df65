package com.garlavel.config.model;

import com.alibaba.fastjson.JSONObject;
import com.garlavel.ads.util.AdsChannel;

/**
 * 一个配置项下各渠道的值, 如 {"toutiao": "...", "vivo": "..."}。
 */
public class IFAdsInfo {
    private JSONObject info;

    public IFAdsInfo(String json) {
        info = JSONObject.parseObject(json);
    }

    /**
     * 渠道的值, 没有时为 null
     */
    public <T> T getChanelValue(AdsChannel channel, Class<T> _class) {
        return info.getObject(channel.channelKey(), _class);
    }

    /**
     * 渠道有非空的值 (广告id) 时为 true
     */
    public boolean isAdsEnable(AdsChannel channel) {
        String value = info.getString(channel.channelKey());
        return value != null && !value.isEmpty();
    }
}
