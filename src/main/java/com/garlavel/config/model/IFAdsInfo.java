/*
 * Wraps one parsed JSON object keyed by channel and reads a channel's entry, either typed or as a
 * string.
 */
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
     * 渠道的值; 没有时 id 为 "" (用 meta-data 的 id), 开关为 true (打开)
     */
    public <T> T getChanelValue(AdsChannel channel, Class<T> _class) {
        if (info.get(channel.channelKey()) == null) {
            // A missing key yields Boolean.TRUE when Boolean.class is asked for, and the empty
            // string cast to T for any other class.
            return _class.cast(_class == Boolean.class ? Boolean.TRUE : "");
        }
        return info.getObject(channel.channelKey(), _class);
    }

    /**
     * 渠道有非空的值 (广告id) 时为 true
     */
    public boolean isAdsEnable(AdsChannel channel) {
        // A missing key gives null and an empty value gives an empty string; both count as
        // disabled.
        String value = info.getString(channel.channelKey());
        return value != null && !value.isEmpty();
    }
}
