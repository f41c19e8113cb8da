/*
 * Adapts the Audience Network SDK to the JAdBaseInterface that the mediation layer calls, as one
 * lazily created instance. initAdSDK stores the activity, config and init listener, then either
 * starts SDK initialization with this object as the callback or, if the SDK is already up, marks
 * success and runs fbload at once. A load requested before initialization has succeeded sets
 * isINeedLoad or isRNeedLoad, keeps its activity and listener in fields and calls initAdSDK. After
 * a successful init, fbload replays those pending loads; after a failed one, onInitialized hands
 * each pending ad type to Pangle through JAdSDKContext.switchPlatform. Each load and show re-reads
 * the config from JAdSDKContext, returns early when it or the ad unit id is null, and posts the
 * real work to the UI thread through the Meta manager singletons.
 */
package com.torlenex.game.ad.almax.mediation;

import android.app.Activity;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.torlenex.game.ad.almax.api.JAdConfig;
import com.torlenex.game.ad.almax.base.JAdBaseInterface;
import com.torlenex.game.ad.almax.base.JAdInitStatusListener;
import com.torlenex.game.ad.almax.type.banner.JBannerAdListener;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdLoadListener;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdShowListener;
import com.torlenex.game.ad.almax.type.interstitial.JIntestitialAdMetaManager;
import com.torlenex.game.ad.almax.type.reward.JRewardAdLoadListener;
import com.torlenex.game.ad.almax.type.reward.JRewardAdMetaManager;
import com.torlenex.game.ad.almax.type.reward.JRewardAdShowListener;
import com.torlenex.game.common.utils.JAppStatus;
import com.torlenex.game.common.utils.JLog;
import com.torlenex.game.datareport.core.api.JDataManager;

import java.util.HashMap;
import java.util.Map;

public class JAdMetaAdapter  implements JAdBaseInterface, AudienceNetworkAds.InitListener{
    private static final String TAG = JAdMetaAdapter.class.getSimpleName();
    private JAdConfig mAdConfig;

    /**
     * Set true when the SDK reports success or was already initialized, and false on a failed
     * init; only the load methods check it, the show methods do not.
     */
    public Boolean isFBInitSuccess = false;
    // Loads requested before the SDK finished initializing; replayed once it has.
    private Boolean isINeedLoad = false;
    /**
     * Reward counterpart of isINeedLoad; read on failure to pick which ad types move to Pangle.
     */
    private Boolean isRNeedLoad = false;
    private JAdInitStatusListener mInitListener;
    private Activity mActivity;
    /**
     * Kept only so fbload can replay a deferred load with the caller's original listener; a later
     * deferred load overwrites it.
     */
    private JInterstitialAdLoadListener mInterstitialAdLoadListener;
    private JRewardAdLoadListener mRewardAdLoadListener;

    /**
     * The JVM initializes this nested class on the first getInstance call, so the instance is
     * created lazily and exactly once without locking.
     */
    private static class SingletonHolder {
        private static JAdMetaAdapter instance = new JAdMetaAdapter();
    }

    private JAdMetaAdapter() {
    }

    public static JAdMetaAdapter getInstance() {
        return JAdMetaAdapter.SingletonHolder.instance;
    }

    /**
     * All three fields are overwritten on every call, including calls made from the load methods
     * with JAdSDKContext's config and listener; on the already-initialized path, pending loads are
     * replayed synchronously before this returns.
     */
    @Override
    public void initAdSDK(Activity activity, JAdConfig adConfig, JAdInitStatusListener initListener) {
        mAdConfig = adConfig;
        mInitListener = initListener;
        mActivity = activity;
        JLog.i(TAG, "Facebook 开始初始化！！！");
        if (!AudienceNetworkAds.isInitialized(activity)) {
            if (JAppStatus.isDebug(activity)) {
                AdSettings.turnOnSDKDebugger(activity);
            }
            AudienceNetworkAds.buildInitSettings(activity).withInitListener(this).initialize();
        }else{
            isFBInitSuccess = true;
            fbload();
        }

    }

    /**
     * On success, pending loads are replayed through fbload before the init event is tracked; both
     * branches send the same event with the SDK version and "true" or "false" as the result.
     */
    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        if (result.isSuccess()) {
            JLog.i(TAG, "fb 初始化成功！");
            isFBInitSuccess = true;
            fbload();
            Map<String, Object> props = new HashMap<>();
            props.put("s_moudle_version", JAdConfig.getSdkVersion());
            props.put("s_moudle_result", "true");
            JDataManager.thinking.eventTracking("s_moudle_ad_fb_init", props);
        }
        else {
            JLog.i(TAG, "fb 初始化失败！");
            isFBInitSuccess = false;
            // Example: interstitialLoad runs before init, sets isINeedLoad, init then fails, so
            // interstitial ads switch to Pangle. The flags are not cleared here.
            if (isINeedLoad) {
                JAdSDKContext.getInstance().switchPlatform(JAdConfig.AdChannel.Pangle, JAdConfig.AdType.interstitialAd);
            }

            if (isRNeedLoad) {
                JAdSDKContext.getInstance().switchPlatform(JAdConfig.AdChannel.Pangle, JAdConfig.AdType.rewardAd);
            }
            Map<String, Object> props = new HashMap<>();
            props.put("s_moudle_version", JAdConfig.getSdkVersion());
            props.put("s_moudle_result", "false");
            JDataManager.thinking.eventTracking("s_moudle_ad_fb_init", props);
        }
    }

    /**
     * The contains check keeps the Facebook channel from being added twice when init succeeds more
     * than once. Each flag is cleared before its load is replayed; the replayed load sees
     * isFBInitSuccess true and goes straight to the manager.
     */
    public void  fbload(){
        if (!mAdConfig.adChannelList.contains(JAdConfig.AdChannel.Facebook)) {
            mAdConfig.adChannelList.add(JAdConfig.AdChannel.Facebook);
        }

        if (isINeedLoad) {
            isINeedLoad = false;
            interstitialLoad(mActivity, mInterstitialAdLoadListener);
        }

        if (isRNeedLoad) {
            isRNeedLoad = false;
            rewardLoad(mActivity, mRewardAdLoadListener);
        }
    }

    @Override
    public void interstitialLoad(final Activity activity, final JInterstitialAdLoadListener interstitialAdLoadListener) {
        // The config comes from JAdSDKContext, not from the one passed to initAdSDK; null means
        // the context has not been set up, and the listener is not called.
        mAdConfig = JAdSDKContext.getInstance().mAdconfig;
        if (mAdConfig == null) {
            JLog.i(TAG, "未初始化传参！！！");
            return;
        }

        if (mAdConfig.interstitial.facebook.adUnitId == null) {
            JLog.i(TAG, "interstital facebook 广告位为空！！！");
            return;
        }
        mActivity = activity;
        mInterstitialAdLoadListener = interstitialAdLoadListener;
        // Deferral path: the listener is not called now; the load happens later from fbload, or
        // the ad type moves to Pangle if init fails.
        if (!isFBInitSuccess) {
            isINeedLoad = true;
            initAdSDK(mActivity, JAdSDKContext.getInstance().mAdconfig, JAdSDKContext.getInstance().mInitListener);
            return;
        }

        // The runnable reads the mAdConfig field when it runs, so a later call that replaces the
        // field before then changes what the manager receives.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JIntestitialAdMetaManager.getInstance().load(activity, mAdConfig, interstitialAdLoadListener, mInitListener);
            }
        });
    }

    /**
     * Does not check isFBInitSuccess or queue anything; on a null config or ad unit id it returns
     * without notifying the listener.
     */
    @Override
    public void interstitialShow(final Activity activity, final JInterstitialAdShowListener interstitialAdShowListener) {
        mAdConfig = JAdSDKContext.getInstance().mAdconfig;
        if (mAdConfig == null) {
            JLog.i(TAG, "未初始化传参！！！");
            return;
        }

        if (mAdConfig.interstitial.facebook.adUnitId == null) {
            JLog.i(TAG, "interstital facebook 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JIntestitialAdMetaManager.getInstance().show(activity, mAdConfig, interstitialAdShowListener, mInitListener);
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

        if (mAdConfig.interstitial.facebook.adUnitId == null) {
            JLog.i(TAG, "facebook interstital 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JIntestitialAdMetaManager.getInstance().showWithSceneID(sceneID, activity, mAdConfig, interstitialAdShowListener, mInitListener);
            }
        });
    }

    /**
     * Mirrors interstitialLoad, using the reward ad unit id and isRNeedLoad.
     */
    @Override
    public void rewardLoad(final Activity activity, final JRewardAdLoadListener rewardAdLoadListener) {
        mAdConfig = JAdSDKContext.getInstance().mAdconfig;
        if (mAdConfig == null) {
            JLog.i(TAG, "未初始化传参！！！");
            return;
        }

        if (mAdConfig.reward.facebook.adUnitId == null) {
            JLog.i(TAG, "reward facebook 广告位为空！！！");
            return;
        }
        mActivity = activity;
        mRewardAdLoadListener = rewardAdLoadListener;
        if (!isFBInitSuccess) {
            isRNeedLoad = true;
            initAdSDK(mActivity, JAdSDKContext.getInstance().mAdconfig, JAdSDKContext.getInstance().mInitListener);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JRewardAdMetaManager.getInstance().load(activity, mAdConfig, rewardAdLoadListener, mInitListener);
            }
        });
    }

    /**
     * Like interstitialShow, it skips the init check and is silent on a null config or reward ad
     * unit.
     */
    @Override
    public void rewardShow(final Activity activity, final JRewardAdShowListener rewardAdShowListener) {
        mAdConfig = JAdSDKContext.getInstance().mAdconfig;
        if (mAdConfig == null) {
            JLog.i(TAG, "未初始化传参！！！");
            return;
        }

        if (mAdConfig.reward.facebook.adUnitId == null) {
            JLog.i(TAG, "reward facebook 广告位为空！！！");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JRewardAdMetaManager.getInstance().show(activity, mAdConfig, rewardAdShowListener, mInitListener);
            }
        });
    }

    /**
     * No banner support here; both banner calls do nothing.
     */
    @Override
    public void bannerShow(Activity activity, JBannerAdListener bannerAdListener) {

    }

    @Override
    public void bannerHidden(Activity activity) {

    }
}
