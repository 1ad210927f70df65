package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.AdParams;
import com.vivo.mobilead.model.VivoAd;

/**
 * Stand-in for the vivo ad SDK (an ad service: no ad server is called). 
 * A native express ad: the caller puts getAdView() on screen.
 */
public class VivoNativeExpressAd extends VivoAd {
    public VivoNativeExpressAd(Activity activity, AdParams params, IAdListener listener) {
        super(activity, params.positionId, listener, "vivo 原生");
    }
}
