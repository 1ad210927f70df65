/*
 * Result of a remote config fetch: onResponse on success, onError with a message otherwise.
 */
package com.garlavel.config;

/**
 * 配置获取结果回调
 */
public interface IFRemoteConfigListener {
    void onResponse();

    void onError(String error);
}
