/*
 * Pairs each ad channel with a numeric code and a lowercase string key, and maps either form back
 * to a constant. The two lookups differ on unmatched input: codes give null, keys give UNkNOW.
 */
package com.garlavel.ads.util;

public enum  AdsChannel {
    VIVO(3568,"vivo"),
    TOUTIAO(3569,"toutiao"),
    GOOGLE(3570,"google"),
    XIAOMI(3571,"xiaomi"),
    OPPO(3572,"oppo"),
    UNkNOW(3578,"unknow");

    //内部变量
    private int value;

    //渠道key值
    private String channelKey;

    AdsChannel(int value ,String key) {
        this.value = value;
        this.channelKey = key;
    }

    /**
     * 获取广告配置值
     * @return
     */
    public final int getValue () {
        return value;
    }

    public final String channelKey(){
        return  channelKey;
    }


    /**
     * Unmatched codes return null, so callers must check the result before use.
     */
    public static final AdsChannel getChannelByValue(int value){
        switch (value) {
            case 3568:
                return VIVO;
            case 3569:
                return TOUTIAO;
            case 3570:
                return GOOGLE;
            case 3571:
                return XIAOMI;
            case 3572:
                return OPPO;
            case 3578:
                return UNkNOW;
        }

        return null;
    }

    /**
     * Matching is exact and case-sensitive, so a key that differs only in case yields UNkNOW. A
     * null key throws NullPointerException from the string switch.
     */
    public static final AdsChannel getChannelByKey(String key){
        switch (key) {
            case "vivo":
                return VIVO;
            case "toutiao":
                return TOUTIAO;
            case "google":
                return GOOGLE;
            case "xiaomi":
                return XIAOMI;
            case "oppo":
                return OPPO;
            default:
                return UNkNOW;
        }
    }
}
