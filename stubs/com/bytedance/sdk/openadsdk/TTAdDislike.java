package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Toutiao ad SDK (an ad service: no ad server is called). 
 */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
