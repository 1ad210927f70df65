/*
 * Shared state for the ad manager: SDK and enable flags, the splash listener, and the application
 * context used to store a remove-ads flag in IFUserDefault. The flag works only once baseContext
 * is set; before that, isAdsRemoved reports false and setAdsRemoved does nothing.
 */
package com.garlavel.libmediation.vivo;

import android.content.Context;

import com.garlavel.config.IFUserDefault;

public class AdsManagerBase {
	
	protected boolean isSDKInitialized = false;
	protected boolean isAdsEnable = true;
	
	protected CommonSplashListener commonSplashListener = null;

	//context
	protected Context baseContext = null;
	
	protected boolean isActivated = true;

	protected boolean isDebugMode = false;
	
	public boolean nativeEnvironmentPrepared = false;
	private static String KEY_REMOVE_ADS = "KEY_REMOVE_ADS";

	void setAdsRemoved(boolean adsRemoved) {

		if (baseContext != null) {

			IFUserDefault.getInstance(baseContext).setBooleanForKey(KEY_REMOVE_ADS,adsRemoved);
		}
		
	}

	boolean isAdsRemoved() {

		if(baseContext == null)
			return false;

		return IFUserDefault.getInstance(baseContext).getBooleanForKey(KEY_REMOVE_ADS,false);

	}
	public void showFloatBallAds()  {
	};
	public void removeFloatBallAds() {
	};
	protected AdsManagerBase() {
	}
}
