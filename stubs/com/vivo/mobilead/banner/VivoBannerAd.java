package com.vivo.mobilead.banner;

import android.app.Activity;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.AdParams;
import com.vivo.mobilead.model.VivoAd;

/**
 * Stand-in for the vivo ad SDK (an ad service: no ad server is called). 
 * A banner: the caller puts getAdView() on screen.
 */
public class VivoBannerAd extends VivoAd {
    public VivoBannerAd(Activity activity, AdParams params, IAdListener listener) {
        super(activity, params.positionId, listener, "vivo Banner");
    }
}
