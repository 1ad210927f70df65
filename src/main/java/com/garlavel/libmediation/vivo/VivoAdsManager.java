/*
 * Singleton front for two ad channels: IFTTAdsManager as AdsChannel.TOUTIAO and IFVivoAdsManager
 * as AdsChannel.VIVO. Preloading, hiding, removal and settings calls go to both channels. Show
 * calls first ask getShowAdsChanel to pick one, using the weight list in IFAdsConfigManager and
 * each channel's loaded state. For the splash it listens to both channels, starts both splash
 * setups, and starts the VIVO splash again after a TOUTIAO failure. It forwards close and failure
 * to the CommonSplashListener held in the base class. The remove-ads flag stops splash setup and
 * disables both channels in initIFAds.
 */
package com.garlavel.libmediation.vivo;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

import com.garlavel.ads.listener.IFAdsListener;
import com.garlavel.ads.listener.IFSplashAdsListener;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsErrorCode;
import com.garlavel.ads.util.AdsOrientation;
import com.garlavel.ads.util.AdsType;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.config.IFAdsConfigManager;
import com.garlavel.config.model.WeightInfo;
import com.garlavel.toutiao.ads.IFTTAdsManager;
import com.garlavel.vivosdk.ads.IFVivoAdsManager;

import java.util.List;

public class VivoAdsManager extends AdsManagerBase implements IFSplashAdsListener {
	protected static VivoAdsManager instance = null;
	/**
	 * Number of splash failures PermissionCheckActivity waits for before it gives up on the splash
	 * and starts the game.
	 */
	private static int splashAdsChannelCount = 2;
	private static String KEY_APP_ORIENTATION = "application_orientation" ;

	/**
	 * In seconds, compared with the seconds elapsed since initIFAds ran.
	 */
	private static long ResumeInterstitialAdsDelayTime = 120 ;  // 应用跳入后台/前台再回来，多久时间显示插屏
 
	/**
	 * Seconds since the epoch at the last initIFAds; it stays 0 until then, so before initIFAds
	 * the resume interstitial check always passes.
	 */
	private long managerInitTimestimp = 0 ;

	private AdsChannel preferenceChanel = AdsChannel.TOUTIAO;
	
	public static VivoAdsManager getInstance() {
		if (VivoAdsManager.instance == null) {
			VivoAdsManager.instance = new VivoAdsManager();
		}
		return VivoAdsManager.instance;
    }
	
	protected VivoAdsManager() {	
		isDebugMode = false; // 线上使用false
	}
	
	//初始化加载广告配置信息
	private void initAdsSDK(Application app) {
		// Setting baseContext here is what lets the remove-ads flag in the base class be read and
		// written.
		baseContext = app.getApplicationContext();
		String orientation = IFUtil.getMetaData(baseContext, KEY_APP_ORIENTATION );
		AdsOrientation adsOrientation = AdsOrientation.PORTRAIT;
		// Only the meta-data value "landscape" selects landscape; a missing value or any other
		// value gives portrait.
		if(orientation  != null && orientation.equals("landscape")) {
			adsOrientation = AdsOrientation.LANDSCAPE ;
		}
		setAdsOrientation(adsOrientation);
		isSDKInitialized = true;
		IFVivoAdsManager.getInstance().initAdsSDK(app);	//初始化基础配置
		IFTTAdsManager.getInstance().initAdsSDK(app.getApplicationContext());
	}

	/**
	 * Kept so onSplashFailed can start the fallback splash on the same activity.
	 */
	private  Activity splashContext = null ;

	public void initIFSplashAds(Activity activity) {
		// Before initAdsSDK has set baseContext, this check reads false, so the first splash call
		// proceeds.
		if(isAdsRemoved())
			return;

		if (!isSDKInitialized)
			initAdsSDK(activity.getApplication());
		splashContext = activity ;
		IFTTAdsManager.getInstance().setSplashAdsListener(this);
		// Set before the Toutiao splash starts: its failure can start the VIVO splash at once.
		IFVivoAdsManager.getInstance().setSplashAdsListener(this);
		IFTTAdsManager.getInstance().initIFSplashAds(activity);

		IFVivoAdsManager.getInstance().initIFSplashAds(activity);

	}
	public void initIFAds(Activity activity) {

		// The channels may already be up for the splash: switched off, their calls do nothing.
		if(isAdsRemoved()) {
			IFTTAdsManager.getInstance().isChannelAdsEnable = false;
			IFVivoAdsManager.getInstance().isChannelAdsEnable = false;
			return;
		}

		if (!isSDKInitialized)
			initAdsSDK(activity.getApplication());
		managerInitTimestimp = System.currentTimeMillis() / 1000 ;
		// Passes the listener stored by setAdsListener, or null if it was not called first; a
		// later setAdsListener call does not reach the channels.
		IFVivoAdsManager.getInstance().initIFAds(activity ,listener);
		IFTTAdsManager.getInstance().initIFAds(activity ,listener);
	}

	private IFAdsListener listener = null ;
	public void setAdsListener(IFAdsListener listener)  {
		this.listener = listener ;
	}

	public static int getSplashAdsChannelCount() {
		return splashAdsChannelCount;
	}

	public void setCommonSplashListener(CommonSplashListener commonSplashListener) {
		this.commonSplashListener = commonSplashListener;
	}

	private void setAdsOrientation(AdsOrientation orientation) {
		IFTTAdsManager.getInstance().setAdsOrientation(orientation);
		IFVivoAdsManager.getInstance().setAdsOrientation(orientation);
	}
	
	public void preloadAllAds() {
		IFVivoAdsManager.getInstance().preloadAllAds();
		IFTTAdsManager.getInstance().preloadAllAds();
	}
	
	public void preload(int type) {
		IFVivoAdsManager.getInstance().preload(type);
		IFTTAdsManager.getInstance().preload(type);
	}

	public void setPreferenceChanel(AdsChannel preferenceChanel) {
		this.preferenceChanel = preferenceChanel;
	}

	/**
	 * Any result other than TOUTIAO, VIVO included, is shown by IFVivoAdsManager.
	 */
	public void show(int type) {
		AdsChannel channel = getShowAdsChanel(type);
		if (channel == AdsChannel.TOUTIAO)
			IFTTAdsManager.getInstance().show(type);
		else
			IFVivoAdsManager.getInstance().show(type);
	}
 
	public void showBannerAds() {
		AdsChannel channel = getShowAdsChanel(AdsType.BANNER.getValue());
		if (channel == AdsChannel.TOUTIAO)
			IFTTAdsManager.getInstance().showBannerAds();
		else
			IFVivoAdsManager.getInstance().showBannerAds();
	}
	 
	public void showNative(int x, int y, int width,int hegiht) {
		AdsChannel channel = getShowAdsChanel(AdsType.NATIVE.getValue());
		if (channel == AdsChannel.TOUTIAO)
			IFTTAdsManager.getInstance().showNative(x,y,width,hegiht);
		else
			IFVivoAdsManager.getInstance().showNative(x,y,width,hegiht);
	}
	
	public void hideNative() {
		IFTTAdsManager.getInstance().hideNative();
		IFVivoAdsManager.getInstance().hideNative();
	}
	
	public void showInterstitialAds() {
		AdsChannel channel = getShowAdsChanel(AdsType.INTERSTITIAL.getValue());
		if (channel == AdsChannel.TOUTIAO)
			IFTTAdsManager.getInstance().showInterstitialAds();
		else
			IFVivoAdsManager.getInstance().showInterstitialAds();
	}
	
	public void showDrawFeedVideoAds() {
		IFTTAdsManager.getInstance().showDrawFeedVideoAds();
	}

	// Picks the first weighted channel with a loaded ad, else the first enabled channel
	public AdsChannel getShowAdsChanel(int type) {	
	
		AdsChannel chaneTemp = AdsChannel.UNkNOW ;
		AdsType adstype = AdsType.getTypeByValue(type);
       	List<WeightInfo> weightList = IFAdsConfigManager.getInstance().getAdsWeightList(adstype);
		// Walks the list in order. chaneTemp stays UNkNOW unless the current entry's channel has
		// this ad type loaded. Example: for [VIVO, TOUTIAO] with only the TOUTIAO ad loaded, the
		// second entry returns TOUTIAO.
		for(int i=0;i != weightList.size();i++) {
			AdsChannel channel = weightList.get(i).getChannel();
			switch(channel) {
				case VIVO:
					if (IFVivoAdsManager.getInstance().isAdsLoaded(type))
					chaneTemp = channel ;
					break;

				case TOUTIAO:
					if (IFTTAdsManager.getInstance().isAdsLoaded(type))
					chaneTemp = channel ;
					break;
				default:
					break;
			}
			if (chaneTemp != AdsChannel.UNkNOW)
				return chaneTemp;
		}

		// Second pass: nothing is loaded, so the first channel whose ad switch is open is chosen
		// even though its ad is not ready.
		if (weightList.size() > 0 ) {
			for(int i=0;i != weightList.size();i++) {
				AdsChannel channel = weightList.get(i).getChannel();
				if (IFAdsConfigManager.getInstance().isAdSwitchOpen(channel))
					return channel ;
			}
		}
		// With no weight entries, or no open switch among them, the choice depends on rewarded
		// availability in IFTTAdsManager, whatever the requested type.
		if (IFTTAdsManager.getInstance().isRewardAdsAvailable())
			return AdsChannel.TOUTIAO;
		else
			return AdsChannel.VIVO;
	}

	public boolean showRewardedAds() {
		// The chosen channel is tried first and the other one is the fallback; the result is false
		// only when neither shows an ad.
		if (getShowAdsChanel(AdsType.REWARDED.getValue()) == AdsChannel.TOUTIAO) {
			if (IFTTAdsManager.getInstance().showRewardedAds())
				return true ;
			else if (IFVivoAdsManager.getInstance().showRewardedAds())
				return true;
			else
				return false;
		} else {
			if (IFVivoAdsManager.getInstance().showRewardedAds())
				return true;
			else if (IFTTAdsManager.getInstance().showRewardedAds())
				return true;
			else
				return false ;
		}
	} 
	
	public void removeBannerAds() {
		IFTTAdsManager.getInstance().removeBannerAds();
		IFVivoAdsManager.getInstance().removeBannerAds();
	}
	
	public void setBannerAdsVisibility(boolean show) {
		IFTTAdsManager.getInstance().setBannerAdsVisibility(show);
		IFVivoAdsManager.getInstance().setBannerAdsVisibility(show);
	}

	public void setLayout(int layout) {
		IFTTAdsManager.getInstance().setLayout(layout);
		IFVivoAdsManager.getInstance().setLayout(layout);
	}

	public void setAdsActive(boolean active) {
		IFTTAdsManager.getInstance().setAdsActive(active);
		IFVivoAdsManager.getInstance().setAdsActive(active);
	}
	public void setDebugMode(boolean debugMode) {
		IFTTAdsManager.getInstance().setDebugMode(debugMode);
		IFVivoAdsManager.getInstance().setDebugMode(debugMode);
	}
	public void dispatchTouchEvent(MotionEvent event) {
		IFVivoAdsManager.getInstance().dispatchTouchEvent(event);
	}
	public boolean isRewardAdsAvailable() {
		// True if either channel has a rewarded ad, which does not say which channel
		// showRewardedAds will try first.
		return IFTTAdsManager.getInstance().isRewardAdsAvailable() || IFVivoAdsManager.getInstance().isRewardAdsAvailable();
	}
	
	public boolean isInterstitialShowing() {
		return IFTTAdsManager.getInstance().isInterstitialShowing() || IFVivoAdsManager.getInstance().isInterstitialShowing();
	}
	 
	public boolean isInterstitialLoaded() {
		return IFTTAdsManager.getInstance().isAdsLoaded(AdsType.INTERSTITIAL.getValue()) || IFVivoAdsManager.getInstance().isAdsLoaded(AdsType.INTERSTITIAL.getValue());
	}

	/**
	 * Example: initIFAds at 1000 s and a resume at 1100 s gives 100, not above 120, so nothing
	 * shows; at 1121 s the interstitial shows through the channel getShowAdsChanel picks.
	 */
	public void showResumeInterstitialAds() {
		long now = System.currentTimeMillis() / 1000;
		if (now - managerInitTimestimp > ResumeInterstitialAdsDelayTime)
			showInterstitialAds();
	}

	@Override
	public void onSplashLoaded(AdsChannel  channel) {
	}

	@Override
	public void onSplashFailed(AdsChannel  channel, AdsErrorCode errorCode) {
		// Only a TOUTIAO failure starts the VIVO splash, and only if that channel is activated and
		// enabled; a VIVO failure starts nothing further.
		if ((channel == AdsChannel.TOUTIAO) && (IFVivoAdsManager.getInstance().isActivated()) &&  IFVivoAdsManager.getInstance().isChannelAdsEnable) {
			IFVivoAdsManager.getInstance().initIFSplashAds(splashContext);
			IFVivoAdsManager.getInstance().showSplashAds();
		}
		// Every failure from either channel reaches the listener, which counts them against
		// getSplashAdsChannelCount.
		if(commonSplashListener != null)
			commonSplashListener.onSplashFailed();
	}

	@Override
	public void onSplashClicked(AdsChannel  channel) {
	}
	@Override
	public void onSplashExpanded(AdsChannel  channel) {
	}
	@Override
	public void onSplashCollapsed(AdsChannel  channel) {
		// A collapsed splash counts as closed; click and expand events are ignored.
		if(commonSplashListener != null)
			commonSplashListener.onSplashClosed();
	}

	public void showSplashAds() {

	}
}
