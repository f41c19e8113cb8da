/*
 * Loads and shows one AppLovin MAX interstitial ad through a process-wide singleton, reporting
 * every outcome to the caller's listeners and to the tracking managers. load builds a
 * MaxInterstitialAd, sets isLoading, starts a 65-second watchdog and requests an ad; the SDK
 * callbacks then cancel the watchdog and either report success or apply the failure policy. That
 * policy retries with exponential backoff on a main-looper handler, pauses requests for 30 minutes
 * after three code-204 failures in a row, and switches interstitials to the Facebook channel after
 * three failures mentioning the AppLovin host. The retry path through reloadInterstitialAd depends
 * on load having created mInterstitialAd.
 */
package com.torlenex.game.ad.almax.type.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.torlenex.game.ad.almax.api.JAdConfig;
import com.torlenex.game.ad.almax.base.JAdInitStatusListener;
import com.torlenex.game.ad.almax.mediation.JAdSDKContext;
import com.torlenex.game.common.utils.JLog;
import com.torlenex.game.common.utils.JUtils;
import com.torlenex.game.datareport.core.api.JDataManager;
import com.torlenex.game.datareport.core.api.JDataSDKEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * <数据加载及展示-interstitial by max>
 */
public class JInterstitialAdMaxManager implements MaxAdListener, MaxAdRevenueListener {
    private static final String TAG = JInterstitialAdMaxManager.class.getSimpleName();
    /**
     * Recreated on each valid load call, and by reloadInterstitialAd when it moves to adUnitId2;
     * isReady and both show paths read this instance.
     */
    private MaxInterstitialAd mInterstitialAd;
    /**
     * Backoff exponent for scheduled retries: incremented before each retry, and reset by a new
     * load, a successful load or the start of a 30-minute pause.
     */
    private int iRetryAttempt = 0;
    public JAdConfig mAdConfig;
    public Activity mActivity = null;
    private JInterstitialAdShowListener mInterstitialAdShowListener;
    private JInterstitialAdLoadListener mInterstitialAdLoadListener;
    /**
     * Count of consecutive load failures with code 204; any other failure code or a successful
     * load sets it back to 0.
     */
    private int iWarnNum = 0;
    /**
     * Time in epoch milliseconds when the third code-204 failure in a row started a pause; the
     * value load actually checks is the one persisted by saveDecisiontime.
     */
    private long iDecisionTime = 0;
    /**
     * At most one pending retry; it is kept here so a new load or a failed show can cancel it with
     * removeCallbacks.
     */
    private Runnable retryTask = null;
    /**
     * Pending 65-second timeout for the request in flight; startCallBackListenerTask replaces it
     * and stopCallBackListenerTask clears it.
     */
    private Runnable callBackTask = null;
    Boolean isAdmobOrFacebook = false;
    /**
     * True from a request until its success, failure or timeout; load refuses to start a second
     * request while it is set.
     */
    Boolean isLoading = false;
    /**
     * Bound to the main looper, so retries and timeouts always run on the main thread, whichever
     * thread created the singleton.
     */
    private Handler handler;
    private JAdInitStatusListener mInitStatusListener;
    /**
     * Consecutive failures whose message contains the AppLovin host name; at three, onAdLoadFailed
     * switches the channel and schedules no retry.
     */
    private int notConnectNum = 0;

    /**
     * Runs once, inside the holder class's static initializer, on whichever thread first calls
     * getInstance.
     */
    private JInterstitialAdMaxManager() {
        // A thread without a looper gets one prepared here. The handler below still uses the main
        // looper, so this step never changes where tasks run.
        if (!JUtils.isMainThread()) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        }

        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Lazy holder pattern: class initialization creates the instance on first access and the JVM
     * makes that creation thread-safe.
     */
    public static JInterstitialAdMaxManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static JInterstitialAdMaxManager instance = new JInterstitialAdMaxManager();
    }

    /**
     * Stores the config, activity and listeners before any check, so SDK callbacks and
     * intersAdInfo always use the arguments of the latest call, even one that is refused.
     */
    public void load(Activity activity, JAdConfig adConfig, JInterstitialAdLoadListener listener, JAdInitStatusListener statusListener) {
        mAdConfig = adConfig;
        mActivity = activity;
        mInterstitialAdLoadListener = listener;
        mInitStatusListener = statusListener;
        // A cached ad blocks a new request; the caller is told through onInterstitialLoadFail,
        // even though an ad is in fact available.
        if (isReady()) {
            JLog.i(TAG, "jsdk=10011 max interstitial ad is ready, not to reload");
            if (listener != null) {
                listener.onInterstitialLoadFail(adConfig.interstitial.max.adUnitId, "jsdk=10011 max interstitial ad is ready, not to reload");
            }
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.max.adUnitId);
            loadfail(properties, "jsdk=10011 max interstitial ad is ready, not to reload");
            return;
        }

        // Passes only when at least 30 minutes (1,800,000 ms) have passed since the persisted
        // pause time and fewer than three code-204 failures in a row are counted. When nothing is
        // stored, getDecisiontime returns 0, so the time test passes.
        if (System.currentTimeMillis() - getDecisiontime() >= 1800000 && iWarnNum < 3) {
            // A valid load overrides any backoff retry that is still pending, so that retry cannot
            // start a second request.
            if (retryTask != null) {
                handler.removeCallbacks(retryTask);
                retryTask = null;
                iRetryAttempt = 0;
            }
            if (isLoading) {
                JLog.i(TAG, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
                if (listener != null) {
                    listener.onInterstitialLoadFail(adConfig.interstitial.max.adUnitId, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
                }
                Map<String, Object> properties = new HashMap<String, Object>();
                properties.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.max.adUnitId);
                loadfail(properties, "jsdk=10031 max interstitial ad is loading, this call to load is invalid");
                return;
            }
            JLog.i(TAG, "max 开始请求......");
            // Always builds a new ad object for the primary adUnitId, even if an earlier retry had
            // moved to adUnitId2.
            mInterstitialAd = new MaxInterstitialAd(mAdConfig.interstitial.max.adUnitId, activity);
            mInterstitialAd.setListener(this);
            mInterstitialAd.setRevenueListener(this);
            // isLoading is set and the watchdog started before loadAd, so a callback that comes
            // back at once finds the state it expects.
            isLoading = true;
            requestActionTrack();
            startCallBackListenerTask();
            iRetryAttempt = 0;
            mInterstitialAd.loadAd();
        } else {
            JLog.i(TAG, "jsdk=10021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            if (listener != null) {
                listener.onInterstitialLoadFail(adConfig.interstitial.max.adUnitId, "jsdk=10021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            }
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.max.adUnitId);
            loadfail(properties, "jsdk=10021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            iWarnNum = 0;
            return;
        }

    }

    /**
     * Returns a boxed Boolean; false until load has created an ad object.
     */
    public Boolean isReady() {
        if (mInterstitialAd != null) {
            return mInterstitialAd.isReady();
        }
        return false;
    }

    public void show(Activity activity, JAdConfig adConfig, JInterstitialAdShowListener showListener, JAdInitStatusListener statusListener) {
        mActivity = activity;
        mAdConfig = adConfig;
        mInterstitialAdShowListener = showListener;
        mInitStatusListener = statusListener;
        // Unlike showWithSceneID, this path shows a cached ad whatever network filled it.
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            isAdmobOrFacebook = false;
            // Listeners are attached again so that display, hide and click callbacks for this ad
            // reach this manager.
            mInterstitialAd.setListener(this);
            mInterstitialAd.setRevenueListener(this);
            mInterstitialAd.showAd();
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
            properties.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.max.adUnitId);
            properties.put("s_moudle_version", JAdConfig.getSdkVersion());
            properties.put("s_ad_ready", "true");
            properties.put("s_ad_plan", "s_ad_plan_max");
            JDataManager.thinking.eventTracking("s_ad_show_action", properties);
        } else {
            JLog.i(TAG, "没有缓存");
            // When nothing is cached, the pending watchdog and retry are both cancelled and the
            // request in flight is given up. No further loading happens until load is called again.
            stopCallBackListenerTask();
            isLoading = false;
            if (retryTask != null) {
                handler.removeCallbacks(retryTask);
                retryTask = null;
            }
            if (showListener != null) {
                showListener.onInterstitialAdShowError(intersAdInfo(null), "max interstitial ad not ready!");
            }
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
            properties.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.max.adUnitId);
            properties.put("s_moudle_version", JAdConfig.getSdkVersion());
            properties.put("s_ad_ready", "false");
            properties.put("s_ad_plan", "s_ad_plan_max");
            JDataManager.thinking.eventTracking("s_ad_show_action", properties);
        }
    }


    /**
     * Reports each decision with the scene id. A cached ad filled by Facebook or AdMob is refused
     * here but kept cached, so that plain show can still display it.
     */
    public void showWithSceneID(JAdConfig.SceneID sceneId, Activity activity, JAdConfig adConfig, JInterstitialAdShowListener showListener, JAdInitStatusListener statusListener) {
        mActivity = activity;
        mAdConfig = adConfig;
        mInterstitialAdShowListener = showListener;
        mInitStatusListener = statusListener;
        if (isReady()) {
            if (isAdmobOrFacebook) {
                if (showListener != null) {
                    showListener.onInterstitialAdShowError(intersAdInfo(null), "max interstitial ad channel is facebook or admob, not show");
                }
                JLog.i(TAG, "有fb or admob渠道缓存，本场景不做展示！");
                Map<String, Object> properties = new HashMap<String, Object>();
                properties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
                properties.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.max.adUnitId);
                properties.put("s_moudle_version", JAdConfig.getSdkVersion());
                properties.put("s_ad_ready", "true");
                properties.put("s_ad_sceneid", sceneId.toString());
                properties.put(JDataSDKEvent.S_AD_Key_AdSource, "Facebook or Admob");
                properties.put("s_ad_plan", "s_ad_plan_max");
                JDataManager.thinking.eventTracking("s_ad_show_action", properties);
            } else {
                JLog.i(TAG, "有非fb or admob渠道缓存，本场景直接展示！");
                Map<String, Object> properties = new HashMap<String, Object>();
                properties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
                properties.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.max.adUnitId);
                properties.put("s_moudle_version", JAdConfig.getSdkVersion());
                properties.put("s_ad_ready", "true");
                properties.put("s_ad_sceneid", sceneId.toString());
                properties.put("s_ad_plan", "s_ad_plan_max");
                JDataManager.thinking.eventTracking("s_ad_show_action", properties);
                isAdmobOrFacebook = false;
                // mInterstitialAd is non-null here, because isReady returned true only when it
                // exists.
                mInterstitialAd.setListener(this);
                mInterstitialAd.setRevenueListener(this);
                mInterstitialAd.showAd();
            }
        } else {
            JLog.i(TAG, "无缓存，本场景无展示！");
            // Same clean-up as show when nothing is cached: the watchdog and retry are cancelled
            // and isLoading is cleared.
            stopCallBackListenerTask();
            isLoading = false;
            if (retryTask != null) {
                handler.removeCallbacks(retryTask);
                retryTask = null;
            }
            if (showListener != null) {
                showListener.onInterstitialAdShowError(intersAdInfo(null), "max interstitial ad not ready");
            }
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
            properties.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.max.adUnitId);
            properties.put("s_moudle_version", JAdConfig.getSdkVersion());
            properties.put("s_ad_sceneid", sceneId.toString());
            properties.put("s_ad_ready", "false");
            properties.put("s_ad_plan", "s_ad_plan_max");
            JDataManager.thinking.eventTracking("s_ad_show_action", properties);
        }

    }


    // MAX Ad Listener
    @Override
    public void onAdLoaded(@NonNull MaxAd maxAd) {
        // Success clears every failure counter, so the code-204 run, the host-failure run and the
        // backoff all start from zero again.
        isLoading = false;
        iRetryAttempt = 0;
        notConnectNum = 0;
        iWarnNum = 0;

        // Each load marks whether its ad came from Facebook or AdMob; the show paths also reset it.
        isAdmobOrFacebook = maxAd.getNetworkName().equals("Facebook")
                || maxAd.getNetworkName().contains("AdMob");
        // Cancels the watchdog first, so a late timeout cannot report failure for an ad that has
        // loaded.
        stopCallBackListenerTask();
        JAdConfig adConfig = intersAdInfo(maxAd);
        if (mInterstitialAdLoadListener != null) {
            mInterstitialAdLoadListener.onInterstitialLoadSuccess(adConfig);
        }

        if (null != mInitStatusListener) {
            JLog.i("回调初始化load成功");
            mInitStatusListener.adReadyNotify(adConfig);
        }
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("s_moudle_version", JAdConfig.getSdkVersion());
        properties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        properties.put(JDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
        properties.put(JDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
        properties.put("s_ad_plan", "s_ad_plan_max");
        JDataManager.thinking.eventTracking("s_ad_load_success", properties);

    }

    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        isLoading = false;
        // Only code 204 extends the run; any other code breaks it, so the pause needs three
        // code-204 failures in a row.
        if (error.getCode() == 204) {
            iWarnNum++;
        } else {
            iWarnNum = 0;
        }
        stopCallBackListenerTask();
        if (mInterstitialAdLoadListener != null) {
            mInterstitialAdLoadListener.onInterstitialLoadFail(adUnitId, error.getMessage());
        }

        // A failure without the host in its message resets the count, so only an unbroken run of
        // three triggers the channel switch.
        notConnectNum = error.getMessage().contains("ms.applovin.com") ? notConnectNum + 1 : 0;

        Map<String, Object> properties = new HashMap<String, Object>();
        // The waterfall details are optional: if reading them throws, the event is sent without an
        // ad source.
        try {
            List<Map<String, Object>> companyArr = new ArrayList<Map<String, Object>>();
            for (MaxNetworkResponseInfo integration : error.getWaterfall().getNetworkResponses()) {
                Map<String, Object> prop = new HashMap<String, Object>();
                prop.put("s_ad_network_name", integration.getMediatedNetwork().getName());
                prop.put("s_ad_network_version", integration.getMediatedNetwork().getSdkVersion());
                companyArr.add(prop);
            }
            properties.put(JDataSDKEvent.S_AD_Key_AdSource, companyArr);
        } catch (Exception e) {
        }
        properties.put("s_ad_load_fail_num_test", String.valueOf(notConnectNum));

        properties.put(JDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
        loadfail(properties, error.getMessage());


        // The channel switch takes priority over both the pause and the retry, and neither of them
        // is scheduled when it happens. It is assumed that mAdConfig was set by an earlier call.
        if (mAdConfig.interstitial.facebook.adUnitId != null && notConnectNum >= 3) {
            JAdSDKContext.getInstance().switchPlatform(JAdConfig.AdChannel.Facebook, JAdConfig.AdType.interstitialAd);
        } else {
            // On the third code-204 failure no retry is scheduled; the time is persisted so that
            // load refuses requests for the next 30 minutes.
            if (iWarnNum >= 3) {
                iRetryAttempt = 0;
                iDecisionTime = System.currentTimeMillis();
                saveDecisiontime(iDecisionTime);
            } else {
                iRetryAttempt++;
                // The delay doubles per attempt up to a cap: attempt 1 waits 2 s, attempt 3 waits
                // 8 s, and attempt 7 and later wait 2^7 = 128 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(7, iRetryAttempt)));
                retryTask = new Runnable() {

                    @Override
                    public void run() {
                        // Clears its own field on entry, so a load or show made while the reload
                        // runs does not cancel an already finished task.
                        handler.removeCallbacks(retryTask);
                        retryTask = null;
                        // A retry marks the request as loading and starts a fresh 65-second
                        // watchdog, the same as a manual load.
                        isLoading = true;
                        requestActionTrack();
                        startCallBackListenerTask();
                        JLog.i(TAG, "max 插屏正在重试第" + String.valueOf(iRetryAttempt) + "次，较上次失败回调延迟时间为：" + String.valueOf((int) Math.pow(2, Math.min(7, iRetryAttempt))) + "s");
                        reloadInterstitialAd();
                    }
                };
                handler.postDelayed(retryTask, delayMillis);
            }
        }
    }

    /**
     * Used by retries. When adUnitId2 is configured, every retry moves to it: the first retry
     * builds a new ad object for it, and later retries reload that same object.
     */
    public void reloadInterstitialAd() {
        if (mAdConfig.interstitial.max.adUnitId2 != null) {
            if (!mInterstitialAd.getAdUnitId().equals(mAdConfig.interstitial.max.adUnitId2)) {
                mInterstitialAd = new MaxInterstitialAd(mAdConfig.interstitial.max.adUnitId2, mActivity);
                mInterstitialAd.setListener(this);
                mInterstitialAd.setRevenueListener(this);
                JLog.d(TAG, "当前max 插屏重试广告位：" + mInterstitialAd.getAdUnitId());
                mInterstitialAd.loadAd();
            } else {
                JLog.d(TAG, "当前max 插屏重试广告位：" + mInterstitialAd.getAdUnitId());
                mInterstitialAd.loadAd();
            }
        } else {
            JLog.d(TAG, "当前max 插屏重试广告位：" + mInterstitialAd.getAdUnitId());
            mInterstitialAd.loadAd();
        }
    }

    @Override
    public void onAdDisplayed(@NonNull MaxAd maxAd) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("s_moudle_version", JAdConfig.getSdkVersion());
        properties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        properties.put(JDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
        properties.put(JDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
        properties.put("s_ad_plan", "s_ad_plan_max");
        JDataManager.thinking.eventTracking("s_ad_show_success", properties);
    }

    @Override
    public void onAdHidden(@NonNull MaxAd maxAd) {
        JAdConfig adConfig = intersAdInfo(maxAd);
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdClosed(adConfig);
        }
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("s_moudle_version", JAdConfig.getSdkVersion());
        properties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        properties.put(JDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
        properties.put(JDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
        properties.put("s_ad_plan", "s_ad_plan_max");
        JDataManager.thinking.eventTracking("s_ad_closed", properties);
    }

    @Override
    public void onAdClicked(@NonNull MaxAd maxAd) {
        JAdConfig adConfig = intersAdInfo(maxAd);
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdClicked(adConfig);
        }
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("s_moudle_version", JAdConfig.getSdkVersion());
        properties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        properties.put(JDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
        properties.put(JDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
        properties.put("s_ad_plan", "s_ad_plan_max");
        JDataManager.thinking.eventTracking("s_ad_click", properties);
        // After an AdMob ad is clicked, the config's primary adUnitId is overwritten with
        // adUnitId2, so later load calls, which read that field, request the second unit.
        if ((maxAd.getNetworkName().contains("AdMob")) && mAdConfig.interstitial.max.adUnitId2 != null) {
            mAdConfig.interstitial.max.adUnitId = mAdConfig.interstitial.max.adUnitId2;
        }
    }

    @Override
    public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
        JAdConfig adConfig = intersAdInfo(maxAd);
        if (mInterstitialAdShowListener != null) {
            mInterstitialAdShowListener.onInterstitialAdShowError(adConfig, maxError.getMessage());
        }
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("s_moudle_version", JAdConfig.getSdkVersion());
        properties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        properties.put(JDataSDKEvent.S_AD_Key_AdSource, maxAd.getNetworkName());
        properties.put(JDataSDKEvent.S_AD_Key_AdUnit, maxAd.getAdUnitId());
        properties.put("s_ad_msg", maxError.getMessage());
        properties.put("s_ad_plan", "s_ad_plan_max");
        JDataManager.thinking.eventTracking("s_ad_show_fail", properties);
    }

    @Override
    public void onAdRevenuePaid(@NonNull MaxAd maxAd) {
        // The listener is notified before the revenue check, so it also receives ads whose revenue
        // is -1.
        JAdConfig adConfig = intersAdInfo(maxAd);
        if (null != mInitStatusListener) {
            mInitStatusListener.adRevenue(adConfig);
        }
        try {
            // EN is used when no activity has been stored; otherwise the SDK configuration's
            // country code replaces it.
            String country = "EN";
            if (mActivity != null) {
                country = AppLovinSdk.getInstance(mActivity).getConfiguration().getCountryCode();
            }
            // A revenue of -1 is not forwarded to either tracker.
            if (maxAd.getRevenue() == -1) {
                return;
            }
            JDataManager.thinking.adRevenue(
                    maxAd.getRevenue(),
                    country,
                    maxAd.getNetworkName(),
                    maxAd.getAdUnitId(),
                    maxAd.getFormat().getLabel(),
                    maxAd.getPlacement());
            Map<String, Object> properties = new HashMap<>();
            properties.put("country", country);
            properties.put("adUnitId", maxAd.getAdUnitId());
            properties.put("adType", maxAd.getFormat().getLabel());
            properties.put("adPlacement", maxAd.getNetworkPlacement());
            // Per-impression revenue times 1000 gives eCPM: a revenue of 0.002 is reported as
            // "2.0".
            properties.put("adEcpm", String.valueOf(maxAd.getRevenue() * 1000));
            JDataManager.appsflyer.adRevenue(properties, maxAd.getNetworkName(), maxAd.getRevenue());
        } catch (Exception e) {
        }

    }

    // 请求埋点
    public void requestActionTrack() {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("s_moudle_version", JAdConfig.getSdkVersion());
        properties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        properties.put("s_ad_plan", "s_ad_plan_max");
        JDataManager.thinking.eventTracking("s_ad_request_test", properties);
    }

    // AdConfig
    public JAdConfig intersAdInfo(MaxAd ad) {
        // Returns a new config object describing one ad, never the stored mAdConfig.
        JAdConfig adConfig = new JAdConfig();
        adConfig.adType = JAdConfig.AdType.interstitialAd;
        // With an ad, its unit, network and placement are copied, and revenue only when it is not
        // -1. With null, only the configured primary unit id is filled in, and that needs
        // mAdConfig to be set.
        if (ad != null) {
            adConfig.adUnitId = ad.getAdUnitId();
            adConfig.networkName = ad.getNetworkName();
            adConfig.networkPlacement = ad.getNetworkPlacement();
            if (ad.getRevenue() != -1) {
                adConfig.adRevenue = ad.getRevenue();
            }
        } else {
            adConfig.adUnitId = mAdConfig.interstitial.max.adUnitId;
        }
        return adConfig;
    }

    /**
     * Replaces any earlier timeout, so at most one is ever pending. The timeout is stopped by a
     * load success or failure, or when a show finds nothing cached.
     */
    public void startCallBackListenerTask() {
        stopCallBackListenerTask();
        long delayMillis = TimeUnit.SECONDS.toMillis(65);
        callBackTask = new Runnable() {
            @Override
            public void run() {
                // On firing it reports failure and clears isLoading, so a later load may start
                // again. It cancels nothing in the SDK and schedules no retry.
                handler.removeCallbacks(callBackTask);
                callBackTask = null;
                JLog.i(TAG, "jsdk=10041 max request timeout!!! time is 65s");
                if (mInterstitialAdLoadListener != null) {
                    mInterstitialAdLoadListener.onInterstitialLoadFail(mAdConfig.interstitial.max.adUnitId, "jsdk=10041 max request timeout!!! time is 65s");
                }
                isLoading = false;
                Map<String, Object> properties = new HashMap<String, Object>();
                // Guards the config lookup, so the timeout event is still sent if the unit id
                // cannot be read.
                try {
                    properties.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.max.adUnitId);
                } catch (Exception e) {
                }
                loadfail(properties, "jsdk=10041 max request timeout!!! time is 65s");

            }
        };
        handler.postDelayed(callBackTask, delayMillis);
    }

    public void stopCallBackListenerTask() {
        if (callBackTask != null) {
            JLog.i("取消回调倒计时！！！！！！");
            handler.removeCallbacks(callBackTask);
            callBackTask = null;
        }
    }

    //保存决策过程的时间
    private void saveDecisiontime(long time) {
        try {
            // Writes synchronously with commit. Any failure, for example when no activity is
            // stored, is swallowed, and then no pause is recorded.
            SharedPreferences.Editor decisiontime = mActivity.getSharedPreferences("decisiontime", Context.MODE_PRIVATE).edit();
            decisiontime.putLong("dtime", time);
            decisiontime.commit();
        } catch (Exception e) {
        }
    }

    //读取决策过程的时间
    private long getDecisiontime() {
        long time = 0;
        try {
            // Returns 0 when nothing is stored or the read fails, and load reads 0 as no active
            // pause.
            time = mActivity.getSharedPreferences("decisiontime", Context.MODE_PRIVATE).getLong("dtime", 0);
        } catch (Exception e) {
        }
        return time;
    }

    //加载失败埋点
    private void loadfail(Map<String, Object> properties, String msg) {
        // Adds the shared fields to the caller's map, which is changed in place.
        properties.put("s_moudle_version", JAdConfig.getSdkVersion());
        properties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        properties.put("s_ad_msg", msg);
        properties.put("s_ad_plan", "s_ad_plan_max");
        JDataManager.thinking.eventTracking("s_ad_load_fail_test", properties);
    }

}
