package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Toutiao ad SDK (an ad service: no ad server is called). 
 */
public interface TTAdConstant {
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
