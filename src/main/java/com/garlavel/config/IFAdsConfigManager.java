/*
 * Answers ad questions from two JSON objects handed to init: one keyed by ad label with
 * per-channel ids and switches, one keyed by ad type with per-channel weights. Channel checks
 * first consult the global ads switch and control version held by IFConfigManager, which also
 * supplies the context used for the app version. Missing config gives empty strings, empty lists
 * or an enabled result rather than errors.
 */
package com.garlavel.config;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsType;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.config.model.IFAdsInfo;
import com.garlavel.config.model.WeightInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 *  IFAds广告配置解析类
 */
public class IFAdsConfigManager {
    protected static IFAdsConfigManager instance = null;
    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static IFAdsConfigManager getInstance() {
        if(instance == null) {
            instance = new IFAdsConfigManager();
        }
        return instance;
    }

    protected JSONObject adsIdConfig = null;
    protected JSONObject adsWeightConfig = null;
    protected Context context = null;

    public void init(JSONObject adsIdConfig, JSONObject adsWeightConfig) {
        this.adsIdConfig = adsIdConfig;
        this.adsWeightConfig = adsWeightConfig;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns null when init has not supplied the id config or the label has no string value, so
     * each caller picks its own default.
     */
    private IFAdsInfo getAdsInfo(String label) {
        if (adsIdConfig == null) {
            return null;
        }

        if (adsIdConfig.getString(label) == null) {
            return null;
        }

        return new IFAdsInfo(adsIdConfig.getString(label));
    }


    public String getAdsAppId(AdsChannel type) {
        IFAdsInfo adsInfo = getAdsInfo(IFConfigKey.ADS_APP_ID);
        if (adsInfo == null) {
            return "";
        }

        return adsInfo.getChanelValue(type,String.class);
    }


    public String getAdsId(String label, AdsChannel type) {
        IFAdsInfo adsInfo = getAdsInfo(label);
        if (adsInfo == null) {
            return "";
        }

        return adsInfo.getChanelValue(type,String.class);
    }


    /**
     * Checks run in order. An off global switch gives false. When the installed version code is at
     * least the control version, TOUTIAO is refused. Only then does a per-channel ads_switch entry
     * decide, and a missing entry means enabled. Example: version 10002 against the default 10000
     * blocks TOUTIAO even with every switch on.
     */
    public boolean isAdSwitchOpen(AdsChannel type) {
        if (!IFConfigManager.getInstance().isAdSwitchOpen() ) {
            return false;
        }

        if (IFUtil.getVersionCode(context) >= IFConfigManager.getInstance().getCurrentControlVersionNumber()) {
            if (type == AdsChannel.TOUTIAO) {
                return  false;
            }
        }

        IFAdsInfo adsInfo = getAdsInfo(IFConfigKey.ADS_SWITCH);
        if (adsInfo == null) {
            return true;
        }

        return adsInfo.getChanelValue(type,Boolean.class);
    }


    /**
     * Applies the same two gates as isAdSwitchOpen, then the label's own entry decides, again
     * enabled when the label is missing.
     */
    public boolean isAdsEnable(AdsChannel type, String label) {
        if (!IFConfigManager.getInstance().isAdSwitchOpen() ) {
            return false;
        }

        if (IFUtil.getVersionCode(context) >= IFConfigManager.getInstance().getCurrentControlVersionNumber()) {
            if (type == AdsChannel.TOUTIAO) {
                return  false;
            }
        }

        IFAdsInfo adsInfo = getAdsInfo(label);
        if (adsInfo == null) {
            return true;
        }

        return adsInfo.isAdsEnable(type);
    }


    public ArrayList<WeightInfo> getAdsWeightList(AdsType adsType ) {
        ArrayList<WeightInfo> weightList = new ArrayList<WeightInfo>();

        if (adsWeightConfig == null) {
            return weightList;
        }

        String key = adsType.getName();

        JSONObject adWeight =   adsWeightConfig.getJSONObject(key);
        if (adWeight != null) {
            // Each key of the type's object becomes one WeightInfo. Keys matching no channel
            // become UNkNOW, so {"abc":10,"xyz":5} yields two UNkNOW entries weighted 10 and 5.
            Iterator<String> iterator = adWeight.keySet().iterator();
            while (iterator.hasNext()) {
                WeightInfo info = new WeightInfo();
                String k = iterator.next();
                info.setChannel(AdsChannel.getChannelByKey(k));
                Integer value = adWeight.getInteger(k);
                info.setChannelWeight(value);
                weightList.add(info);
            }
        }

        // The order comes from WeightInfo's own compareTo.
        Collections.sort(weightList);

        return weightList;
    }
}
