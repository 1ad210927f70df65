/*
 * Loads the app configuration and tells registered listeners whether it is ready or has failed.
 * init tries a bundled asset first. If the asset is absent or unreadable, it fetches JSON over
 * HTTP with Volley and caches the app_config string through IFUserDefault. On a network or parse
 * failure it falls back to that cached string, retrying the fetch while the cache is empty. The
 * parsed IFAppConfig then backs typed lookups such as the ads switch and control version.
 */
package com.garlavel.config;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.garlavel.ads.util.IFUtil;
import com.garlavel.config.model.IFAppConfig;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IFConfig配置获取类
 */
public class IFConfigManager {
    protected static String IFConfigDebug = "is_ifconfig_debug"; //为true时请求地址附加时间戳参数,避免取到缓存
    protected static String IFConfigHost = "ifconfig_host"; //配置服务器地址, 如 http://127.0.0.1:8080, 替换默认地址的主机部分

    protected static IFConfigManager instance = null;
    public static IFConfigManager getInstance() {
        if(instance == null) {
            instance = new IFConfigManager();
        }
        return instance;
    }

    protected Context context = null;

    /**
     * Stays null until one load path succeeds; until then the lookups below return null or their
     * defaults.
     */
    protected IFAppConfig configModel = null;
    // A listener may leave while it is being told (launchGameActivity): each loop tells the list as it stood.
    private CopyOnWriteArrayList<IFRemoteConfigListener> configListeners = new CopyOnWriteArrayList<>();
    /**
     * Counts retry fetches caused by an empty cache. Nothing in this class resets it, so at most
     * three retries happen over the manager's lifetime.
     */
    private int fetchRetryCount = 0;
    /**
     * Set true only once a model has been built from the asset, the network or the cache; failures
     * leave it false.
     */
    private boolean mIsConfigPrepared = false;
    private RequestQueue mRequestQueue = null;

    /**
     * Reads the bundled asset localAdsConfig.json first and fetches remotely when that asset is
     * missing or cannot be read. Listeners are notified synchronously here, so they must be added
     * before init to hear a local-asset result.
     */
    public void init(Context context) {
        this.context = context;

        // Set context for ads config
        IFAdsConfigManager.getInstance().setContext(this.context);

        try {
            InputStreamReader reader = new InputStreamReader(this.context.getResources().getAssets().open("localAdsConfig.json"));
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line = null;
            String result = "";
            // Each line is rejoined with a newline, so the text handed to IFAppConfig keeps the
            // asset's line breaks.
            while ((line = bufferedReader.readLine()) != null)
                result += line + "\n";
            reader.close();

            this.configModel = new IFAppConfig(result);

            if (this.configModel != null) {
                mIsConfigPrepared = true;
                for (IFRemoteConfigListener listener: configListeners) {
                    if (listener != null) {
                        listener.onResponse();
                    }
                }
            } else {
                // 配置获取失败
                for (IFRemoteConfigListener listener: configListeners) {
                    if (listener != null) {
                        listener.onError("获取本地配置失败");
                    }
                }
            }

        } catch (FileNotFoundException ex) {
            // A missing asset goes to the network without logging. Any other read or parse
            // exception is printed first and then also goes to the network.
            fetchAppConfig();
        } catch (Exception e) {
            e.printStackTrace();
            fetchAppConfig();
        }

    }



    public IFAppConfig getConfigModel() {
        return configModel;
    }

    public void addListener(IFRemoteConfigListener listener) {
        this.configListeners.add(listener);
    }

    public void removeListener(IFRemoteConfigListener listener) {
        this.configListeners.remove(listener);
    }

    public boolean isConfigPrepared() {
        return this.mIsConfigPrepared;
    }

    // fetch config from server
    public void fetchAppConfig() {
        // One queue serves every fetch and retry.
        if (mRequestQueue == null) {
            // Uses the application context, which lasts as long as the process, so the queue holds
            // no Activity.
            mRequestQueue = Volley.newRequestQueue(this.context.getApplicationContext());
        }
        String url = "https://cdn.config-host.example/app/appid/" + this.context.getPackageName() + ".json";
        String host = IFUtil.getMetaData(this.context, IFConfigHost);
        if (host != null) {
            // Host meta-data replaces everything before the path: host H and package P give
            // H/app/appid/P.json.
            url = host + url.substring(url.indexOf("/app/appid/"));
        }
        String isDebug = IFUtil.getMetaData(this.context, IFConfigDebug);

        if (isDebug != null && isDebug.equals("true")) {
            // Appends ?v=1 followed by the current milliseconds, so every debug request has a
            // distinct URL.
            url += "?v=1" + System.currentTimeMillis();
        }

        // A null body makes Volley send a GET. Both callbacks run on Volley's delivery thread, the
        // main thread by default, and listeners are told there.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    //  将配置写入本地 ，供本地使用
                    String appConfigStr =   response.getString(IFConfigKey.APP_CONFIG);

                    // The raw string is cached before parsing, so later fetchLocalAppConfig calls
                    // see the newest server copy.
                    IFUserDefault.getInstance(context).setStringForKey(IFConfigKey.APP_CONFIG, appConfigStr);
                    configModel = new IFAppConfig(appConfigStr);
                    if (configModel != null) {
                        mIsConfigPrepared = true;
                        for (IFRemoteConfigListener listener: configListeners) {
                            if (listener != null) {
                                listener.onResponse();
                            }
                        }
                    } else {
                        fetchLocalAppConfig();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("IFConfigManager解析数据失败",e.getMessage());
                    // A response without an app_config string lands here and, like the error
                    // callback below, falls back to the cache.
                    fetchLocalAppConfig();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("IFConfigManager",error.getMessage(),error);
                fetchLocalAppConfig();
            }
        });
        mRequestQueue.add(jsonObjectRequest);
    }


    // fetch config from local cache
    public void fetchLocalAppConfig() {
        String appConfigStr = IFUserDefault.getInstance(context).getStringForKey(IFConfigKey.APP_CONFIG,"");
        // An empty cache means nothing has ever been stored. Listeners hear onError only on the
        // first such miss, while the retries continue.
        if (appConfigStr.isEmpty()) {
            if (fetchRetryCount == 0) {
               if (configListeners.size() > 0) {
                   for (IFRemoteConfigListener listener: configListeners) {
                       if (listener != null) {
                           listener.onError("获取本地配置失败");
                       }
                   }
               }
            }

            // The counter rises after fetchAppConfig queues its request and before any response
            // arrives. Trace: at 0 it notifies and fetches, at 1 and 2 it fetches again, and at 3
            // it stops, leaving mIsConfigPrepared false.
            if(fetchRetryCount < 3) {
                fetchAppConfig();
                fetchRetryCount ++;
            }
            return;
        }
        // A string cached by an earlier fetch becomes the config and is reported as a success.
        configModel = new IFAppConfig(appConfigStr);
        if (configModel != null) {
            mIsConfigPrepared = true;
            for (IFRemoteConfigListener listener: configListeners) {
                if (listener != null) {
                    listener.onResponse();
                }
            }
        }
    }




    public <T> T getConfitValueByKey(String key,Class<T> _class) {
        if (configModel == null) {
            return  null;
        }
        return  configModel.getConfitValueByKey(key,_class);
    }

    /**
     * A missing key or a missing config reads as switched off.
     */
    public boolean getSwitchState(String key) {
        Boolean state = getConfitValueByKey(key,Boolean.class);
        if (state == null) {
            return false;
        } else  {
            return  state;
        }
    }


    /**
     * 获取广告的开关项
     *
     * @return true：打开  false: 关闭
     */
    public boolean isAdSwitchOpen() {
        return getSwitchState(IFConfigKey.ADS_SWITCH);
    }





    //获取控制版本号
    public int getCurrentControlVersionNumber() {
        // With no control_version entry, 10000 applies, so only version codes of 10000 or more
        // trip the TOUTIAO gate in IFAdsConfigManager.
        int defaultVersion = 10000;
        Integer versionCode = getConfitValueByKey(IFConfigKey.CONTROL_VERSION_KEY,Integer.class);
        if (versionCode == null) {
            return  defaultVersion;
        } else {
            return  versionCode;
        }

    }
}
