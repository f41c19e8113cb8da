/*
 * Keeps one shared object that stores the activity, ad config and the latest load and show
 * listeners, and passes each ad request on to a platform adapter. Reward and interstitial calls
 * choose the adapter from the first entry of the config's channel list, or the Max adapter when
 * the list is empty. These calls do nothing but log until initAdSDK has stored a config. Banner
 * and init calls always go to the Max adapter. switchPlatform reloads on another channel using the
 * activity and load listener kept from earlier calls.
 */
package com.torlenex.game.ad.almax.mediation;

import android.app.Activity;

import com.torlenex.game.ad.almax.api.JAdConfig;
import com.torlenex.game.ad.almax.base.JAdBaseInterface;
import com.torlenex.game.ad.almax.base.JAdInitStatusListener;
import com.torlenex.game.ad.almax.type.banner.JBannerAdListener;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdLoadListener;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdShowListener;
import com.torlenex.game.ad.almax.type.reward.JRewardAdLoadListener;
import com.torlenex.game.ad.almax.type.reward.JRewardAdShowListener;
import com.torlenex.game.common.utils.JLog;

public class JAdSDKContext {
    private static final String TAG = JAdSDKContext.class.getSimpleName();

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the instance
     * is created lazily without explicit locking.
     */
    private static class SingletonHolder {
        private static JAdSDKContext instance = new JAdSDKContext();
    }

    private JAdSDKContext() {
    }

    public static JAdSDKContext getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Last activity passed to initAdSDK or to any reward or interstitial call; switchPlatform
     * reuses it.
     */
    private Activity mActivity = null;
    /**
     * Set only by initAdSDK; while it is null, every reward and interstitial call logs and returns
     * without loading or showing.
     */
    public JAdConfig mAdconfig = null;
    public JAdInitStatusListener mInitListener = null;
    /**
     * Load listeners are kept so switchPlatform can reload on another channel without the caller
     * passing them again.
     */
    private JInterstitialAdLoadListener mInterstitialAdLoadListener = null;
    private JInterstitialAdShowListener mInterstitialAdShowListener = null;
    private JRewardAdLoadListener mRewardAdLoadListener = null;
    private JRewardAdShowListener mRewardAdShowListener = null;
    /**
     * Adapter picked by the most recent reward or interstitial call; it is chosen again on every
     * such call.
     */
    private JAdBaseInterface mBaseInterface = null;

    /**
     * Empty; nothing is stored or initialized here.
     */
    public void onCreate(Activity activity){

    }

    /**
     * Fields are stored before delegating so later reward and interstitial calls pass the config
     * check; init itself always goes to the Max adapter, whatever the channel list holds.
     */
    public void initAdSDK(Activity activity, JAdConfig adconfig, JAdInitStatusListener initStatusListener) {
        this.mInitListener = initStatusListener;
        this.mActivity = activity;
        this.mAdconfig = adconfig;

        JAdALMaxAdapter.getInstance().initAdSDK(activity, adconfig, initStatusListener);
    }

    /**
     * 显示Banner广告
     *
     * @param activity
     * @param bannerADListener 回调
     */
    public void bannerAdShow(Activity activity, JBannerAdListener bannerADListener) {
        // Banner calls skip the config check and the channel list and always use the Max adapter.
        JAdALMaxAdapter.getInstance().bannerShow(activity, bannerADListener);
    }

    /**
     * 隐藏Banner广告
     *
     * @param activity
     */
    public void bannerAdHidden(Activity activity) {
        JAdALMaxAdapter.getInstance().bannerHidden(activity);
    }

    /**
     * 预加载激励视频广告
     *
     * @param activity             上下文
     * @param rewardADLoadListener ad 加载回调
     */
    public void rewardAdLoad(Activity activity, JRewardAdLoadListener rewardADLoadListener) {
        // The activity and listener are stored before the config check, so even a call made before
        // init leaves them for a later switchPlatform.
        mActivity = activity;
        mRewardAdLoadListener = rewardADLoadListener;
        if (mAdconfig == null) {
            JLog.i(TAG, "SDK未初始化！");
            return;
        }
        // Only the first listed channel is used; for example [Facebook, Max] selects the Meta
        // adapter, and an empty list selects the Max adapter.
        if (mAdconfig.adChannelList.isEmpty()) {
            mBaseInterface = adPlatform(JAdConfig.AdChannel.Max);
        } else {
            mBaseInterface = adPlatform(mAdconfig.adChannelList.get(0));
        }
        mBaseInterface.rewardLoad(activity, rewardADLoadListener);
    }

    /**
     * 显示激励视频广告
     *
     * @param activity             上下文
     * @param rewardADShowListener ad 展示回调
     */
    public void rewardAdShow(Activity activity, JRewardAdShowListener rewardADShowListener) {
        mActivity = activity;
        mRewardAdShowListener = rewardADShowListener;
        if (mAdconfig == null) {
            JLog.i(TAG, "SDK未初始化！");
            return;
        }
        if (mAdconfig.adChannelList.isEmpty()) {
            mBaseInterface = adPlatform(JAdConfig.AdChannel.Max);
        } else {
            mBaseInterface = adPlatform(mAdconfig.adChannelList.get(0));
        }
        mBaseInterface.rewardShow(activity, rewardADShowListener);
    }

    /**
     * 预加载插屏广告
     *
     * @param activity                 上下文
     * @param interstitialADLoadListener ad 加载回调
     */
    public void interstitialAdLoad(Activity activity, JInterstitialAdLoadListener interstitialADLoadListener) {
        mActivity = activity;
        mInterstitialAdLoadListener = interstitialADLoadListener;
        if (mAdconfig == null) {
            JLog.i(TAG, "SDK未初始化！");
            return;
        }
        if (mAdconfig.adChannelList.isEmpty()) {
            mBaseInterface = adPlatform(JAdConfig.AdChannel.Max);
        } else {
            mBaseInterface = adPlatform(mAdconfig.adChannelList.get(0));
        }
        mBaseInterface.interstitialLoad(activity, interstitialADLoadListener);
    }

    /**
     * 显示插屏广告
     *
     * @param activity               上下文
     * @param interstitialADShowListener ad 展示回调
     */
    public void interstitialAdShow(Activity activity, JInterstitialAdShowListener interstitialADShowListener) {
        // Show calls pick the adapter the same way as load calls, so load and show reach the same
        // platform as long as the channel list is unchanged.
        mActivity = activity;
        mInterstitialAdShowListener = interstitialADShowListener;
        if (mAdconfig == null) {
            JLog.i(TAG, "SDK未初始化！");
            return;
        }
        if (mAdconfig.adChannelList.isEmpty()) {
            mBaseInterface = adPlatform(JAdConfig.AdChannel.Max);
        } else {
            mBaseInterface = adPlatform(mAdconfig.adChannelList.get(0));
        }
        mBaseInterface.interstitialShow(activity, interstitialADShowListener);
    }

    /**
     * 显示插屏广告
     *
     * @param adSceneID                  场景
     * @param activity                   上下文
     * @param interstitialADShowListener 广告展示回调
     */
    public void interstitialAdShowWithSceneID(JAdConfig.SceneID adSceneID, Activity activity, JInterstitialAdShowListener interstitialADShowListener) {
        mActivity = activity;
        mInterstitialAdShowListener = interstitialADShowListener;
        if (mAdconfig == null) {
            JLog.i(TAG, "SDK未初始化！");
            return;
        }
        if (mAdconfig.adChannelList.isEmpty()) {
            mBaseInterface = adPlatform(JAdConfig.AdChannel.Max);
        } else {
            mBaseInterface = adPlatform(mAdconfig.adChannelList.get(0));
        }
        // The scene ID is passed to the adapter unchanged.
        mBaseInterface.interstitialShowWithSceneID(adSceneID, activity, interstitialADShowListener);
    }

    public String getSDKVersion() {
        return JAdConfig.getSdkVersion();
    }

    /**
     * 平台切换
     */
    public void switchPlatform(JAdConfig.AdChannel adChannel, JAdConfig.AdType adType) {
        // Only interstitial and reward types trigger a reload; any other type does nothing. The
        // listener passed is whatever the last load call of that type stored, or null if there was
        // none.
        switch (adType) {
            case interstitialAd:
                adPlatform(adChannel).interstitialLoad(this.mActivity, this.mInterstitialAdLoadListener);
                break;
            case rewardAd:
                adPlatform(adChannel).rewardLoad(this.mActivity, this.mRewardAdLoadListener);
                break;
        }
    }

    /**
     * 平台选择
     *
     * @param adChannel 平台渠道
     * @return
     */
    public JAdBaseInterface adPlatform(JAdConfig.AdChannel adChannel) {
        // Stays null if the channel matches none of the three cases.
        JAdBaseInterface adInterface = null;
        switch (adChannel) {
            case Max:
                // Each adapter is its own singleton, so repeated selection returns the same
                // instance.
                adInterface = JAdALMaxAdapter.getInstance();
                break;
            case Facebook:
                adInterface = JAdMetaAdapter.getInstance();
                break;
            case Pangle:
                adInterface = JAdPangleAdapter.getInstance();
                break;
        }
        return adInterface;
    }

}
