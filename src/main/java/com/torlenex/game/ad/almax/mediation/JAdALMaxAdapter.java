/*
 * Connects the JAdBaseInterface calls to the AppLovin MAX SDK. initAdSDK stores the config and
 * init listener in this singleton and starts SDK initialization. When the SDK calls back, the
 * adapter reports the country code and sends a tracking event that lists the mediated networks.
 * Every load and show method checks that a config was stored and that the matching unit id is
 * non-null. If both hold, it posts the work to the Activity's UI thread and hands the stored
 * config and init listener to the banner, interstitial or reward manager. A call made before
 * initAdSDK only logs and returns, so its listener is never called.
 */
package com.torlenex.game.ad.almax.mediation;

import android.app.Activity;

import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.torlenex.game.ad.almax.api.JAdConfig;
import com.torlenex.game.ad.almax.base.JAdBaseInterface;
import com.torlenex.game.ad.almax.base.JAdInitStatusListener;
import com.torlenex.game.ad.almax.type.banner.JBannerAdAdapter;
import com.torlenex.game.ad.almax.type.banner.JBannerAdListener;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdLoadListener;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdMaxManager;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdShowListener;
import com.torlenex.game.ad.almax.type.reward.JRewardAdLoadListener;
import com.torlenex.game.ad.almax.type.reward.JRewardAdMaxManager;
import com.torlenex.game.ad.almax.type.reward.JRewardAdShowListener;
import com.torlenex.game.common.utils.JLog;
import com.torlenex.game.datareport.core.api.JDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JAdALMaxAdapter implements JAdBaseInterface {
    private static final String TAG = "JAdALMaxAdapter";

    /**
     * Null until initAdSDK runs; it is the object the caller passed in, so later edits to that
     * config affect later loads and shows.
     */
    private JAdConfig mAdConfig;
    /**
     * Given to every manager together with the per-call listener, so the managers receive both.
     */
    private JAdInitStatusListener mInitListener;

    private JAdALMaxAdapter() {
    }

    public static JAdALMaxAdapter getInstance() {
        return JAdALMaxAdapter.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static JAdALMaxAdapter instance = new JAdALMaxAdapter();
    }

    @Override
    public void initAdSDK(Activity activity, JAdConfig adConfig, JAdInitStatusListener initListener) {
        this.mAdConfig = adConfig;
        this.mInitListener = initListener;

        //设置 mediation provideer
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        //初始化max
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized
                // 回调始终返回成功，consent 状态为 UNKNOWN 时埋点记为失败
                if (configuration.getConsentDialogState() != AppLovinSdkConfiguration.ConsentDialogState.UNKNOWN){
                    initListener.adSDKInitResult(true,configuration.getCountryCode());
                    // initStates runs after the listener call, so the app hears the init result
                    // before the tracking event is sent.
                    JAdALMaxAdapter.this.initStates(true, activity);

                }else{
                    initListener.adSDKInitResult(true,configuration.getCountryCode());
                    JAdALMaxAdapter.this.initStates(false, activity);
                }
            }
        });


        //设置账号ID到广告
        String uid = JDataManager.thinking.distinctId();
        // Runs right after initializeSdk is called, not inside its callback, so the identifier is
        // set whether or not init has finished. A null id from the tracking SDK leaves the
        // identifier unset.
        if (uid != null){
            AppLovinSdk.getInstance(activity).setUserIdentifier(uid);
        }

    }

    /**
     * Sends one s_moudle_ad_max_init tracking event per call, with s_moudle_result as the string
     * "true" or "false". On success it also lists each mediated network's name and SDK version
     * under s_moudle_network; for example, three available networks give a list of three maps.
     */
    public void initStates(Boolean isOK, Activity activity) {
        if (isOK) {

            //初始化完成-埋点信息搜集
            Map<String, Object> moudleViewParam = new HashMap<String, Object>();

            moudleViewParam.put("s_moudle_version", JAdConfig.getSdkVersion());
            moudleViewParam.put("s_moudle_result", "true");

            try {
                List<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
                // Any exception while reading the networks is swallowed, so the event still goes
                // out, just without the s_moudle_network key.
                List<MaxMediatedNetworkInfo> mediatedNetworks = AppLovinSdk.getInstance(activity).getAvailableMediatedNetworks();

                for (MaxMediatedNetworkInfo networkInfo : mediatedNetworks) {
                    //搜集版本信息
                    Map<String, Object> agentMap = new HashMap<String, Object>();
                    agentMap.put("s_moudle_network_name", networkInfo.getName());
                    agentMap.put("s_moudle_network_version", networkInfo.getSdkVersion());
                    arrayList.add(agentMap);
                }
                moudleViewParam.put("s_moudle_network", arrayList);
            } catch (Exception e) {
            }
            // Only the success event is written to the local log.
            JLog.i(TAG, moudleViewParam.toString());
            JDataManager.thinking.eventTracking("s_moudle_ad_max_init", moudleViewParam);

        } else {
            //初始化失败-埋点信息搜集
            Map<String, Object> moudleViewParam = new HashMap<String, Object>();

            moudleViewParam.put("s_moudle_version", JAdConfig.getSdkVersion());
            moudleViewParam.put("s_moudle_result", "false");
            JDataManager.thinking.eventTracking("s_moudle_ad_max_init", moudleViewParam);

        }

    }

    @Override
    public void bannerShow(Activity activity, JBannerAdListener bannerAdListener) {
        // A null config means initAdSDK has not run on this singleton; the request is dropped
        // after a log line, and bannerAdListener is never called.
        if (this.mAdConfig == null){
            JLog.i(TAG, "未初始化传参！！！");
            return;
        }
        // Only null is rejected; an empty unit id still reaches JBannerAdAdapter.
        if (this.mAdConfig.banner.adUnitId == null) {
            JLog.i(TAG, "banner 广告位为空！！！");
            return;
        }
        // When called from another thread, the show runs later on the UI thread; when called on
        // the UI thread, it runs at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JBannerAdAdapter.getInstance().show(activity,JAdALMaxAdapter.this.mAdConfig,bannerAdListener,JAdALMaxAdapter.this.mInitListener);
            }
        });

    }

    @Override
    public void bannerHidden(Activity activity) {
        // Unlike show, hiding has no config check and is posted even before init.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JBannerAdAdapter.getInstance().hidden(activity);
            }
        });
    }

    @Override
    public void interstitialLoad(Activity activity, JInterstitialAdLoadListener interstitialAdLoadListener) {
        if (this.mAdConfig == null){
            JLog.i(TAG, "未初始化传参！！！");
            return;
        }
        // Load and both show methods check only interstitial.max.adUnitId, so the Facebook and
        // Pangle unit ids play no part in whether a request goes through.
        if (this.mAdConfig.interstitial.max.adUnitId == null) {
            JLog.i(TAG, "max interstital 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JInterstitialAdMaxManager.getInstance().load(activity,JAdALMaxAdapter.this.mAdConfig, interstitialAdLoadListener, JAdALMaxAdapter.this.mInitListener);
            }
        });

    }

    @Override
    public void interstitialShow(Activity activity, JInterstitialAdShowListener interstitialAdShowListener) {
        if (this.mAdConfig == null){
            JLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if (this.mAdConfig.interstitial.max.adUnitId == null) {
            JLog.i(TAG, "interstital 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JInterstitialAdMaxManager.getInstance().show(activity,JAdALMaxAdapter.this.mAdConfig, interstitialAdShowListener, JAdALMaxAdapter.this.mInitListener);
            }
        });
    }

    @Override
    public void interstitialShowWithSceneID(JAdConfig.SceneID sceneID, Activity activity, JInterstitialAdShowListener interstitialAdShowListener) {
        if (this.mAdConfig == null){
            JLog.i(TAG, "未初始化传参！！！");
            return;
        }
        // The scene variant uses the same checks as plain show and passes sceneID to the manager
        // unchanged.
        if (this.mAdConfig.interstitial.max.adUnitId == null) {
            JLog.i(TAG, "interstital 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JInterstitialAdMaxManager.getInstance().showWithSceneID(sceneID,activity,JAdALMaxAdapter.this.mAdConfig, interstitialAdShowListener, JAdALMaxAdapter.this.mInitListener);
            }
        });
    }

    @Override
    public void rewardLoad(Activity activity, JRewardAdLoadListener rewardAdLoadListener) {
        if (this.mAdConfig == null){
            JLog.i(TAG, "未初始化传参！！！");
            return;
        }
        // Reward load and show are checked on reward.max.adUnitId in the same way.
        if (this.mAdConfig.reward.max.adUnitId == null) {
            JLog.i(TAG, "reward 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JRewardAdMaxManager.getInstance().load(activity,JAdALMaxAdapter.this.mAdConfig, rewardAdLoadListener, JAdALMaxAdapter.this.mInitListener);
            }
        });
    }

    @Override
    public void rewardShow(Activity activity, JRewardAdShowListener rewardAdShowListener) {
        if (this.mAdConfig == null){
            JLog.i(TAG, "未初始化传参！！！");
            return;
        }
        if (this.mAdConfig.reward.max.adUnitId == null) {
            JLog.i(TAG, "reward 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mAdConfig and mInitListener are read inside the Runnable, so the manager gets
                // the values held when it runs, not when the request was posted.
                JRewardAdMaxManager.getInstance().show(activity,JAdALMaxAdapter.this.mAdConfig, rewardAdShowListener, JAdALMaxAdapter.this.mInitListener);
            }
        });
    }
}
