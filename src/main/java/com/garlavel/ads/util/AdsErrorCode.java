/*
 * Causes an ad load or show can fail with, handed to the channel listeners' failed callbacks.
 */
package com.garlavel.ads.util;

/**
 * 广告错误码, 监听器收到的是 toString()。
 */
public enum AdsErrorCode {
    SWITCH_OFF,
    SERVER_ERROR,
    UNSPECIFIED,
    VIDEO_DOWNLOAD_ERROR,
    NETWORK_TIMEOUT,
    VIDEO_NOT_AVAILABLE
}
