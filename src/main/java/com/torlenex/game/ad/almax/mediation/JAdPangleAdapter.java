/*
 * Adapts the Pangle SDK (TTAdSdk) to the JAdBaseInterface used by the mediation layer, as one
 * lazily created instance. initAdSDK stores the activity, config and listener, requires a Pangle
 * app id, and then always calls TTAdSdk.init, whether or not the SDK reports that it is already
 * initialized. The anonymous init callback, on success, records the state, registers the Pangle
 * channel, replays any load that was deferred and reports the result; on failure it only records
 * and reports. Load methods re-read the config from JAdSDKContext and check it and the ad unit id.
 * They defer through a flag and initAdSDK while init has not succeeded, and otherwise post the
 * load to the UI thread through the Pangle managers.
 */
package com.torlenex.game.ad.almax.mediation;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.torlenex.game.ad.almax.api.JAdConfig;
import com.torlenex.game.ad.almax.base.JAdBaseInterface;
import com.torlenex.game.ad.almax.base.JAdInitStatusListener;
import com.torlenex.game.ad.almax.type.banner.JBannerAdListener;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdLoadListener;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdPangleManager;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdShowListener;
import com.torlenex.game.ad.almax.type.reward.JRewardAdLoadListener;
import com.torlenex.game.ad.almax.type.reward.JRewardAdPangleManager;
import com.torlenex.game.ad.almax.type.reward.JRewardAdShowListener;
import com.torlenex.game.common.utils.JLog;
import com.torlenex.game.datareport.core.api.JDataManager;

import java.util.HashMap;
import java.util.Map;

public class JAdPangleAdapter implements JAdBaseInterface {
    private static final String TAG = JAdPangleAdapter.class.getSimpleName();
    private JAdConfig mAdConfig;

    private Activity mActivity;

    /**
     * Only the load methods consult this; shows go to the managers regardless.
     */
    public Boolean isPangleInitSuccess = false;
    // Loads requested before the SDK finished initializing; replayed once it has.
    private Boolean isINeedLoad = false;
    /**
     * Unlike the Meta adapter, a failed init leaves these flags set and switches no platform, so
     * the next successful init still replays the deferred load.
     */
    private Boolean isRNeedLoad = false;

    private JAdInitStatusListener mInitListener;
    private JInterstitialAdLoadListener mInterstitialAdLoadListener;
    private JRewardAdLoadListener mRewardAdLoadListener;

    /**
     * Nested holder class gives lazy, lock-free single creation on the first getInstance call.
     */
    private static class SingletonHolder {
        private static JAdPangleAdapter instance = new JAdPangleAdapter();
    }

    private JAdPangleAdapter() {
    }

    public static JAdPangleAdapter getInstance() {
        return JAdPangleAdapter.SingletonHolder.instance;
    }

    @Override
    public void initAdSDK(Activity activity, JAdConfig adConfig, JAdInitStatusListener initListener) {
        mAdConfig = adConfig;
        mInitListener = initListener;
        mActivity = activity;
        // The fields are already stored when this returns. With no app id the callback never
        // fires, isPangleInitSuccess stays false, and every later load sets its flag and returns
        // here again.
        if (adConfig.init.pangle.appid == null) {
            JLog.i(TAG, "Pangle 初始化appid为空, 请检查初始化参数！！！");
            return;
        }

        // isInitSuccess is only logged; init is requested on every call, including each deferred
        // load.
        JLog.i(TAG, "TTSDK是否已经初始化：" + TTAdSdk.isInitSuccess());
        // The values are passed as written: single-process mode and coppa 0.
        TTAdSdk.init(activity, new TTAdConfig.Builder()
                .appId(adConfig.init.pangle.appid)
                .supportMultiProcess(false)
                .coppa(0)
                .build(), new TTAdSdk.InitCallback() {
            // Reads the mAdConfig field, meaning the config from the most recent initAdSDK call,
            // not the one captured when this init started.
            @Override
            public void success() {
                JLog.i(TAG, "Pangle 初始化成功！");
                isPangleInitSuccess = true;
                if (!mAdConfig.adChannelList.contains(JAdConfig.AdChannel.Pangle)) {
                    mAdConfig.adChannelList.add(JAdConfig.AdChannel.Pangle);
                }

                // Replayed loads run inside the callback, and because isPangleInitSuccess is
                // already true they go straight to runOnUiThread. Each flag is cleared first so
                // the replay cannot defer again.
                if (isINeedLoad) {
                    isINeedLoad = false;
                    interstitialLoad(mActivity, mInterstitialAdLoadListener);
                }

                if (isRNeedLoad) {
                    isRNeedLoad = false;
                    rewardLoad(mActivity, mRewardAdLoadListener);
                }

                Map<String, Object> props = new HashMap<>();
                props.put("s_moudle_version", JAdConfig.getSdkVersion());
                props.put("s_moudle_result", "true");
                JDataManager.thinking.eventTracking("s_moudle_ad_pangle_init", props);
            }

            // No fallback and no flag clearing; only the state flag and a "false" tracking event
            // change.
            @Override
            public void fail(int code, String msg) {
                JLog.i(TAG, "Pangle初始化失败：" + msg);
                isPangleInitSuccess = false;
                Map<String, Object> props = new HashMap<>();
                props.put("s_moudle_version", JAdConfig.getSdkVersion());
                props.put("s_moudle_result", "false");
                JDataManager.thinking.eventTracking("s_moudle_ad_pangle_init", props);
            }
        });

    }

    @Override
    public void interstitialLoad(final Activity activity, final JInterstitialAdLoadListener interstitialAdLoadListener) {
        // A null config means JAdSDKContext was never given parameters; the caller's listener is
        // not notified on this or the next return.
        mAdConfig = JAdSDKContext.getInstance().mAdconfig;
        if (mAdConfig == null) {
            JLog.i(TAG, "未初始化传参！！！");
            return;
        }

        if (mAdConfig.interstitial.pangle.adUnitId == null) {
            JLog.i(TAG, "interstital pangle 广告位为空！！！");
            return;
        }

        mActivity = activity;
        mInterstitialAdLoadListener = interstitialAdLoadListener;

        // Example: the first interstitialLoad with no init sets isINeedLoad, calls init, and
        // returns; success then calls this method again with the saved activity and listener.
        if (!isPangleInitSuccess) {
            isINeedLoad = true;
            initAdSDK(mActivity, JAdSDKContext.getInstance().mAdconfig, JAdSDKContext.getInstance().mInitListener);
            return;
        }

        // The runnable reads the mAdConfig field at run time, so a later call that replaces it
        // first changes what the manager receives.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JInterstitialAdPangleManager.getInstance().load(activity, mAdConfig, interstitialAdLoadListener, mInitListener);
            }
        });
    }

    /**
     * No init check; a null config or ad unit id returns silently.
     */
    @Override
    public void interstitialShow(final Activity activity, final JInterstitialAdShowListener interstitialAdShowListener) {
        mAdConfig = JAdSDKContext.getInstance().mAdconfig;
        if (mAdConfig == null) {
            JLog.i(TAG, "未初始化传参！！！");
            return;
        }

        if (mAdConfig.interstitial.pangle.adUnitId == null) {
            JLog.i(TAG, "pangle interstital 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JInterstitialAdPangleManager.getInstance().show(activity, mAdConfig, interstitialAdShowListener, mInitListener);
            }
        });
    }

    /**
     * Same guards as interstitialShow, with the scene id passed through to the manager.
     */
    @Override
    public void interstitialShowWithSceneID(final JAdConfig.SceneID sceneID, final Activity activity, final JInterstitialAdShowListener interstitialAdShowListener) {
        mAdConfig = JAdSDKContext.getInstance().mAdconfig;
        if (mAdConfig == null) {
            JLog.i(TAG, "未初始化传参！！！");
            return;
        }

        if (mAdConfig.interstitial.pangle.adUnitId == null) {
            JLog.i(TAG, "pangle interstital 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JInterstitialAdPangleManager.getInstance().showWithSceneID(sceneID, activity, mAdConfig, interstitialAdShowListener, mInitListener);
            }
        });
    }

    /**
     * Mirrors interstitialLoad, using the reward ad unit and isRNeedLoad.
     */
    @Override
    public void rewardLoad(final Activity activity, final JRewardAdLoadListener rewardAdLoadListener) {
        mAdConfig = JAdSDKContext.getInstance().mAdconfig;
        if (mAdConfig == null) {
            JLog.i(TAG, "未初始化传参！！！");
            return;
        }

        if (mAdConfig.reward.pangle.adUnitId == null) {
            JLog.i(TAG, "pangle reward 广告位为空！！！");
            return;
        }

        mActivity = activity;
        mRewardAdLoadListener = rewardAdLoadListener;

        if (!isPangleInitSuccess) {
            isRNeedLoad = true;
            initAdSDK(mActivity, JAdSDKContext.getInstance().mAdconfig, JAdSDKContext.getInstance().mInitListener);
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JRewardAdPangleManager.getInstance().load(activity, mAdConfig, rewardAdLoadListener, mInitListener);
            }
        });
    }

    /**
     * Shows the reward ad without checking init state; the guards match rewardLoad's.
     */
    @Override
    public void rewardShow(final Activity activity, final JRewardAdShowListener rewardAdShowListener) {
        mAdConfig = JAdSDKContext.getInstance().mAdconfig;
        if (mAdConfig == null) {
            JLog.i(TAG, "未初始化传参！！！");
            return;
        }

        if (mAdConfig.reward.pangle.adUnitId == null) {
            JLog.i(TAG, "pangle reward 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JRewardAdPangleManager.getInstance().show(activity, mAdConfig, rewardAdShowListener, mInitListener);
            }
        });
    }

    /**
     * Banners are not handled by this adapter; both banner calls are empty.
     */
    @Override
    public void bannerShow(Activity activity, JBannerAdListener bannerAdListener) {

    }

    @Override
    public void bannerHidden(Activity activity) {

    }


}
