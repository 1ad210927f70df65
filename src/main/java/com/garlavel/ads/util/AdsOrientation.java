/*
 * Two orientations with fixed int values; each value is set once by the constructor and never
 * changes.
 */
package com.garlavel.ads.util;

/**
 * 广告方向, getValue() 为头条 AdSlot 的方向值 (竖屏 1, 横屏 2)。
 */
public enum AdsOrientation {
    PORTRAIT(1),
    LANDSCAPE(2);

    private int value;

    AdsOrientation(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
