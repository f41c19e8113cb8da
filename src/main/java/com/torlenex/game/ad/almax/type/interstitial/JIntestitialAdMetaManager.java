/*
 * Loads and shows one Facebook Audience Network interstitial ad through a process-wide singleton,
 * and reports each step to caller listeners and to JDataManager.thinking tracking events. load()
 * builds the ad, sets isLoading, starts a 65-second timeout and registers this object as the SDK
 * listener. The SDK then calls onAdLoaded or onError, which stop the timeout and notify the stored
 * load listener. onError either schedules a retry of the same ad object with exponential backoff
 * on a main-thread Handler or hands interstitials to Pangle through JAdSDKContext. show() displays
 * the cached ad when it is loaded and not invalidated, while showWithSceneID() never displays one
 * and only reports and tracks whether one was cached. Later callbacks use the config and listeners
 * stored by the most recent load or show call.
 */
package com.torlenex.game.ad.almax.type.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.torlenex.game.ad.almax.api.JAdConfig;
import com.torlenex.game.ad.almax.base.JAdInitStatusListener;
import com.torlenex.game.ad.almax.mediation.JAdSDKContext;
import com.torlenex.game.common.utils.JLog;
import com.torlenex.game.common.utils.JUtils;
import com.torlenex.game.datareport.core.api.JDataManager;
import com.torlenex.game.datareport.core.api.JDataSDKEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The class is itself the SDK listener, so the single instance receives callbacks for whichever
 * InterstitialAd load() built last.
 */
public class JIntestitialAdMetaManager implements InterstitialAdListener {
    private final String TAG = JIntestitialAdMetaManager.class.getSimpleName();
    private Activity mActivity;

    /**
     * Built by load(); retries reuse it through fbInterstitialLoad(), and readiness is judged from
     * it.
     */
    private InterstitialAd mInterstitialAd;
    private JInterstitialAdLoadListener mInterstitialLoadListener;
    private JInterstitialAdShowListener mInterstitialShowListener;

    private JAdConfig mAdConfig;
    private JAdInitStatusListener mInitStatusListener;

    /**
     * Bound to the main looper, so retry and timeout runnables run on the main thread whichever
     * thread created the singleton.
     */
    private Handler iMhandler;
    /**
     * Counts consecutive failed loads for the backoff; reset to 0 by an accepted load(), by
     * onAdLoaded and when load() cancels a pending retry.
     */
    private int iMRetryAttempt = 0;
    /**
     * Pending retry posted by onError, or null; kept so load() and the show methods can cancel it.
     */
    private Runnable iMRetryTask = null;

    private Boolean isLoading = false;
    private Boolean isReady = false;

    /**
     * Pending 65-second timeout runnable, or null when no timeout is armed.
     */
    private Runnable iMCallBackTask = null;

    /**
     * Consecutive onError calls whose code is AdError.NETWORK_ERROR_CODE; any other error code or
     * a successful load sets it back to 0.
     */
    private int notMetaConnectNum = 0;

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance() call.
     */
    private static class SingletonHolder {
        private static JIntestitialAdMetaManager instance = new JIntestitialAdMetaManager();
    }

    private JIntestitialAdMetaManager() {

        // A non-main calling thread without a Looper gets one prepared; the handler below uses the
        // main looper either way.
        if (!JUtils.isMainThread()) {
            if ((Looper.myLooper() == null)) {
                Looper.prepare();
            }
        }
        iMhandler = new Handler(Looper.getMainLooper());
    }

    public static JIntestitialAdMetaManager getInstance() {
        return JIntestitialAdMetaManager.SingletonHolder.instance;
    }


    /**
     * Starts a request unless an ad is already cached or a request is already running, and reports
     * both of those cases to the listener and to tracking as load failures. Config and listeners
     * are stored before the checks, so even a rejected call replaces the ones later callbacks use.
     */
    public void load(Activity activity, final JAdConfig adConfig,
                     final JInterstitialAdLoadListener listener,
                     JAdInitStatusListener initStatusListener) {
        mAdConfig = adConfig;
        mInterstitialLoadListener = listener;
        mInitStatusListener = initStatusListener;

        if (isReady()) {
            JLog.i(TAG, "jsdk=10012 facebook interstitial ad is ready, not to reload");
            if (listener != null) {
                listener.onInterstitialLoadFail(adConfig.interstitial.facebook.adUnitId, "jsdk=10012 facebook interstitial ad is ready, not to reload");
            }

            Map<String, Object> map = new HashMap<>();
            map.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.facebook.adUnitId);

            loadfail(map, "jsdk=10012 facebook interstitial ad is ready, not to reload");
            return;
        }


        // A retry still waiting in the handler is dropped and the backoff restarted, because this
        // call takes its place.
        if (iMRetryTask != null) {
            iMhandler.removeCallbacks(iMRetryTask);
            iMRetryTask = null;
            iMRetryAttempt = 0;
        }

        // isLoading stays true from the request below until onError, onAdLoaded, a show or the 65s
        // timeout clears it.
        if (isLoading) {
            JLog.i(TAG, "jsdk=10032 facebook interstitial ad is loading, this call to load is invalid");
            if (listener != null) {
                listener.onInterstitialLoadFail(adConfig.interstitial.facebook.adUnitId, "jsdk=10032 facebook interstitial ad is loading, this call to load is invalid");
            }

            Map<String, Object> map = new HashMap<>();
            map.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.facebook.adUnitId);

            loadfail(map, "jsdk=10032 facebook interstitial ad is loading, this call to load is invalid");
            return;
        }

        JLog.i(TAG, "facebook 开始请求......");
        // A new ad object is built for every accepted call and replaces the previous one.
        mInterstitialAd = new InterstitialAd(activity, adConfig.interstitial.facebook.adUnitId);
        isLoading = true;
        requestActionTrack();
        // The timeout is armed before loadAd, so a request that never calls back still ends in a
        // failure report after 65 seconds.
        startCallBackListenerTask();
        iMRetryAttempt = 0;
        // The SDK reports the outcome to this object through onAdLoaded or onError.
        mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig().withAdListener(this).build());
    }


    /**
     * Either displays the cached ad or reports a show error, and records s_ad_show_action with
     * s_ad_ready set to true or false.
     */
    public void show(Activity activity, final JAdConfig adConfig,
                     final JInterstitialAdShowListener listener,
                     JAdInitStatusListener initStatusListener) {
        mActivity = activity;
        mAdConfig = adConfig;
        mInterstitialShowListener = listener;
        mInitStatusListener = initStatusListener;

        // Any show attempt stops the timeout and any pending retry and gives up a request in
        // flight. If no ad is ready, nothing loads again until load() is called.
        stopCallBackListenerTask();
        isLoading = false;

        if (iMRetryTask != null) {
            iMhandler.removeCallbacks(iMRetryTask);
            iMRetryTask = null;
        }

        // Same test as isReady(), written inline.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded() && !mInterstitialAd.isAdInvalidated()) {

            Map<String, Object> map = new HashMap<>();
            map.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
            map.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.facebook.adUnitId);

            map.put("s_moudle_version", JAdConfig.getSdkVersion());
            map.put("s_ad_ready", "true");
            map.put("s_ad_plan", "s_ad_plan_facebook");
            JDataManager.thinking.eventTracking("s_ad_show_action", map);
            // The display, clicks and closing are reported later through onInterstitialDisplayed,
            // onAdClicked and onInterstitialDismissed.
            mInterstitialAd.show(mInterstitialAd.buildShowAdConfig().build());
        } else {
            if (listener != null) {
                listener.onInterstitialAdShowError(adConfig, "facebook interstitial ad not ready or invalidated");
            }

            Map<String, Object> map = new HashMap<>();
            map.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
            map.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.facebook.adUnitId);

            map.put("s_moudle_version", JAdConfig.getSdkVersion());
            map.put("s_ad_ready", "false");
            map.put("s_ad_plan", "s_ad_plan_facebook");
            JDataManager.thinking.eventTracking("s_ad_show_action", map);
        }
    }

    /**
     * 展示插屏广告
     *
     * @param sceneID
     * @param activity
     * @param adConfig
     * @param interstitialAdShowListener
     * @param initStatusListener
     */
    public void showWithSceneID(JAdConfig.SceneID sceneID, Activity activity, final JAdConfig adConfig,
                                final JInterstitialAdShowListener interstitialAdShowListener,
                                JAdInitStatusListener initStatusListener) {
        mActivity = activity;
        mAdConfig = adConfig;
        mInterstitialShowListener = interstitialAdShowListener;
        mInitStatusListener = initStatusListener;


        // With a cached ad this method still reports a show error and returns without showing it,
        // leaving the ad, its timeout and any retry untouched; the event carries the scene id and
        // s_ad_ready true.
        if (isReady()) {
            if (interstitialAdShowListener != null) {
                interstitialAdShowListener.onInterstitialAdShowError(intersAdInfo(), "interstitial ad channel is s_facebook, not show");
            }
            JLog.i(TAG, "有s_facebook渠道缓存，本场景不做展示！");

            Map<String, Object> map = new HashMap<>();
            map.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
            map.put("s_moudle_version", JAdConfig.getSdkVersion());
            map.put("s_ad_ready", "true");

            // sceneID must be non-null, since toString() is called on it in both branches.
            map.put("s_ad_sceneid", sceneID.toString());

            map.put(JDataSDKEvent.S_AD_Key_AdSource, "s_facebook");
            map.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.facebook.adUnitId);
            map.put("s_ad_plan", "s_ad_plan_facebook");
            JDataManager.thinking.eventTracking("s_ad_show_action", map);
            return;

        }

        JLog.i(TAG, "facebook 无缓存，本场景无展示！");
        // Timeout and retry are stopped, and a request in flight given up, only when no ad is
        // cached.
        stopCallBackListenerTask();
        isLoading = false;

        if (iMRetryTask != null) {
            iMhandler.removeCallbacks(iMRetryTask);
            iMRetryTask = null;
        }

        // The listener gets a show error with or without a cached ad; only the message and the
        // tracked s_ad_ready value differ.
        if (interstitialAdShowListener != null) {
            interstitialAdShowListener.onInterstitialAdShowError(intersAdInfo(), "facebook interstitial ad not ready or invalidated");
        }

        Map<String, Object> map = new HashMap<>();
        map.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        map.put("s_moudle_version", JAdConfig.getSdkVersion());
        map.put("s_ad_sceneid", sceneID.toString());

        map.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.facebook.adUnitId);

        map.put("s_ad_ready", "false");
        map.put("s_ad_plan", "s_ad_plan_facebook");
        JDataManager.thinking.eventTracking("s_ad_show_action", map);
    }


    /**
     * False before the first load(), and also while the SDK reports the ad as not yet loaded or
     * invalidated.
     */
    public boolean isReady() {
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded() && !mInterstitialAd.isAdInvalidated();
    }


    /**
     * AdListener
     */
    @Override
    public void onLoggingImpression(Ad ad) {

    }

    //This AdListener interface will get called if an error has occurred
    @Override
    public void onError(Ad ad, AdError error) {
        // Clearing isLoading first lets a new load() be accepted even while the retry scheduled
        // below is pending.
        isLoading = false;

        // Only network errors build the streak; for example, two network errors followed by any
        // other error leave the count at 0.
        if (error.getErrorCode() == AdError.NETWORK_ERROR_CODE) {
            notMetaConnectNum += 1;

        } else {
            notMetaConnectNum = 0;

        }
        stopCallBackListenerTask();

        Map<String, Object> map = new HashMap<>();
        map.put(JDataSDKEvent.S_AD_Key_AdSource, "s_facebook");
        // A failing getPlacementId() is ignored, so the failure event is still sent, just without
        // the unit id.
        try {
            map.put(JDataSDKEvent.S_AD_Key_AdUnit, ad.getPlacementId());
        } catch (Exception ignore) {

        }
        map.put("s_ad_load_fail_num_test", String.valueOf(notMetaConnectNum));

        loadfail(map, error.getErrorMessage());

        if (mInterstitialLoadListener != null) {
            try {
                // The unit id reported here comes from the Ad passed in by the SDK, not from
                // mAdConfig.
                mInterstitialLoadListener.onInterstitialLoadFail(ad.getPlacementId(), error.getErrorMessage());
            } catch (Exception ignore) {

            }

        }

        //错误码1000连续3次且有pangle配置时，切换到pangle渠道
        if (!(mAdConfig.interstitial.pangle.adUnitId  == null) && notMetaConnectNum >= 3) {

            // Removing Facebook changes the channel list of the caller's JAdConfig object, and the
            // return below means no retry is scheduled after switching.
            if (mAdConfig.adChannelList.contains(JAdConfig.AdChannel.Facebook)) {
                mAdConfig.adChannelList.remove(JAdConfig.AdChannel.Facebook);
            }

            JAdSDKContext.getInstance().switchPlatform(JAdConfig.AdChannel.Pangle, JAdConfig.AdType.interstitialAd);
            return;
        }


        //开始重试机制
        iMRetryAttempt++;
        // The delay doubles with each attempt and caps at 2^7 seconds: attempt 1 waits 2 s,
        // attempt 3 waits 8 s, and attempt 7 or later waits 128 000 ms.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(7, iMRetryAttempt)));

        // The retry bypasses load(), so it sets isLoading, sends the request event and arms the
        // timeout itself, then reuses the existing ad object.
        iMRetryTask = new Runnable() {
            @Override
            public void run() {
                // Clearing the field marks that no retry is pending while this retry's request
                // runs.
                iMhandler.removeCallbacks(iMRetryTask);
                iMRetryTask = null;

                isLoading = true;
                requestActionTrack();
                startCallBackListenerTask();
                JLog.i(TAG, "facebook 插屏正在重试第"
                        + String.valueOf(iMRetryAttempt)
                        + "次，较上次失败回调延迟时间为："
                        + String.valueOf((int) Math.pow(2, Math.min(7, iMRetryAttempt)))
                        + "s");
                fbInterstitialLoad();
            }
        };
        iMhandler.postDelayed(iMRetryTask, delayMillis);
    }

    /**
     * Sends the request again on the current ad object; does nothing until load() has built one.
     */
    public void fbInterstitialLoad() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig().withAdListener(this).build());
        }

    }

    //Called when the ad is successfully loaded and ready to be displayed.
    @Override
    public void onAdLoaded(Ad ad) {

        // A success ends both the backoff and the network-error streak, so the next failure starts
        // again with a 2-second delay.
        isLoading = false;

        iMRetryAttempt = 0;
        notMetaConnectNum = 0;
        stopCallBackListenerTask();

        // The init-status listener is told first, then the load listener, each with a newly built
        // JAdConfig describing this ad.
        if (mInitStatusListener != null) {
            mInitStatusListener.adReadyNotify(intersAdInfo());
        }
        if (mInterstitialLoadListener != null) {
            mInterstitialLoadListener.onInterstitialLoadSuccess(intersAdInfo());

        }
        //tas
        Map<String, Object> map = new HashMap<>();
        map.put("s_moudle_version", JAdConfig.getSdkVersion());
        map.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        map.put(JDataSDKEvent.S_AD_Key_AdSource, "s_facebook");
        try {
            map.put(JDataSDKEvent.S_AD_Key_AdUnit, ad.getPlacementId());
        } catch (Exception ignore) {
        }
        map.put("s_ad_plan", "s_ad_plan_facebook");
        JDataManager.thinking.eventTracking("s_ad_load_success", map);


    }

    //Called when the ad is clicked.
    @Override
    public void onAdClicked(Ad ad) {
        // Uses the show listener stored by the last show call; the click is tracked even when none
        // is set.
        if (mInterstitialShowListener != null) {
            mInterstitialShowListener.onInterstitialAdClicked(intersAdInfo());
        }

        //tas 广告点击
        Map<String, Object> map = new HashMap<>();
        map.put("s_moudle_version", JAdConfig.getSdkVersion());
        map.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        map.put(JDataSDKEvent.S_AD_Key_AdSource, "s_facebook");
        try {
            map.put(JDataSDKEvent.S_AD_Key_AdUnit, ad.getPlacementId());
        } catch (Exception ignore) {
        }
        map.put("s_ad_plan", "s_ad_plan_facebook");
        JDataManager.thinking.eventTracking("s_ad_click", map);


    }

    //Called when the interstitial ad is displayed.
    @Override
    public void onInterstitialDisplayed(Ad ad) {

        //tas 广告展示成功
        Map<String, Object> map = new HashMap<>();
        // No listener is called here; the display is only recorded as s_ad_show_success.
        map.put("s_moudle_version", JAdConfig.getSdkVersion());
        map.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        map.put(JDataSDKEvent.S_AD_Key_AdSource, "s_facebook");
        try {
            map.put(JDataSDKEvent.S_AD_Key_AdUnit, ad.getPlacementId());
        } catch (Exception ignore) {
        }
        map.put("s_ad_plan", "s_ad_plan_facebook");
        JDataManager.thinking.eventTracking("s_ad_show_success", map);

    }

    //Called when the ad disappears.
    @Override
    public void onInterstitialDismissed(Ad ad) {

        // This method starts no new load; another ad is cached only once load() is called again.
        if (mInterstitialShowListener != null) {
            mInterstitialShowListener.onInterstitialAdClosed(intersAdInfo());
        }

        //tas 广告关闭
        Map<String, Object> map = new HashMap<>();
        map.put("s_moudle_version", JAdConfig.getSdkVersion());
        map.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        map.put(JDataSDKEvent.S_AD_Key_AdSource, "s_facebook");
        try {
            map.put(JDataSDKEvent.S_AD_Key_AdUnit, ad.getPlacementId());
        } catch (Exception ignore) {
        }
        map.put("s_ad_plan", "s_ad_plan_facebook");
        JDataManager.thinking.eventTracking("s_ad_closed", map);

    }


    /**
     * Builds a new JAdConfig on each call. If mAdConfig or its nested fields are null, the
     * exception is swallowed and adUnitId is left unset, while the ad type and network name are
     * still filled in.
     */
    public JAdConfig intersAdInfo() {
        JAdConfig interstitialAdConfig = new JAdConfig();
        interstitialAdConfig.adType = JAdConfig.AdType.interstitialAd;
        try {
            interstitialAdConfig.adUnitId = mAdConfig.interstitial.facebook.adUnitId;
        } catch (Exception e) {

        }
        interstitialAdConfig.networkName = "s_facebook";
        return interstitialAdConfig;
    }

    //请求打点tas
    public void requestActionTrack() {
        // Sent for the first request and for each retry, so s_ad_request_test counts include
        // retries.
        Map<String, Object> map = new HashMap<>();
        map.put("s_moudle_version", JAdConfig.getSdkVersion());
        map.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        try {
            map.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.facebook.adUnitId);
        } catch (Exception ignore) {

        }
        map.put("s_ad_plan", "s_ad_plan_facebook");
        JDataManager.thinking.eventTracking("s_ad_request_test", map);
    }

    //65秒请求超时计时
    public void startCallBackListenerTask() {
        // Any earlier timeout is cancelled first, so no more than one timeout is pending at a
        // time.
        stopCallBackListenerTask();

        long delayMillis = TimeUnit.SECONDS.toMillis(65);
        iMCallBackTask = new Runnable() {
            @Override
            public void run() {
                iMhandler.removeCallbacks(iMCallBackTask);
                iMCallBackTask = null;
                JLog.i(TAG, "jsdk=10042 facebook request timeout!!! time is 65s");
                // The timeout reports a failure but neither cancels the SDK request nor schedules
                // a retry, so a late onAdLoaded can still mark the ad ready and report success.
                if (mInterstitialLoadListener != null) {
                    mInterstitialLoadListener.onInterstitialLoadFail(mAdConfig.interstitial.facebook.adUnitId, "jsdk=10042 facebook request timeout!!! time is 65s");
                }
                isLoading = false;

                Map<String, Object> map = new HashMap<>();
                try {
                    map.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.facebook.adUnitId);
                } catch (Exception ignore) {

                }
                loadfail(map, "jsdk=10042 facebook request timeout!!! time is 65s");

            }
        };
        iMhandler.postDelayed(iMCallBackTask, delayMillis);
    }


    //删除倒计时
    public void stopCallBackListenerTask() {
        // Does nothing when no timeout is armed.
        if (iMCallBackTask != null) {
            JLog.i("取消回调倒计时！！！！！！");
            iMhandler.removeCallbacks(iMCallBackTask);
            iMCallBackTask = null;
        }
    }

    /**
     * Adds the common version, type and plan keys and the message to the map it receives, changing
     * that map, and sends it as s_ad_load_fail_test.
     */
    private void loadfail(Map<String, Object> map, String msg) {
        map.put("s_moudle_version", JAdConfig.getSdkVersion());
        map.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        map.put("s_ad_plan", "s_ad_plan_facebook");
        map.put("s_ad_msg", msg);
        JDataManager.thinking.eventTracking("s_ad_load_fail_test", map);
    }
}
