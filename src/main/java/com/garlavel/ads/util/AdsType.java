/*
 * Ad formats, mapped both ways between an int and the enum constant; because getValue is the
 * ordinal, reordering the constants changes every value callers exchange.
 */
package com.garlavel.ads.util;

/**
 * 广告类型。getValue() 为序号, getName() 为权重配置的 key, 也是发给 Unity 的 adType。
 */
public enum AdsType {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    SPLASH("splash"),
    REWARDED("video"),
    NATIVE("native"),
    DRAWFEED("drawfeed");

    private String name;

    AdsType(String name) {
        this.name = name;
    }

    public final int getValue() {
        return ordinal();
    }

    public final String getName() {
        return name;
    }

    /**
     * Returns null for a value that is no ordinal.
     */
    public static final AdsType getTypeByValue(int value) {
        // The bounds check keeps values()[value] from throwing; for example 3 gives REWARDED,
        // while 6 or -1 give null.
        if (value < 0 || value >= values().length) {
            return null;
        }
        return values()[value];
    }
}
