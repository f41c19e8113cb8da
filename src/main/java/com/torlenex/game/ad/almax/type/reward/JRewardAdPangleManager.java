/*
 * Keeps one rewarded video ad loaded and shows it on request, reporting each step to the caller's
 * listeners and to analytics events. load() starts a request and marks it as loading. The SDK
 * answers on this same object through onError or onRewardVideoAdLoad, and playback callbacks
 * arrive here once show() attaches the ad. Failed requests are retried after growing delays, and a
 * 65-second timeout guards each request; both are posted on a main-looper Handler. The cached ad,
 * the loading flag and the retry counters live in the single shared instance, so every call sees
 * the state left by the previous one.
 */
package com.torlenex.game.ad.almax.type.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.torlenex.game.ad.almax.api.JAdConfig;
import com.torlenex.game.ad.almax.base.JAdInitStatusListener;
import com.torlenex.game.common.utils.JLog;
import com.torlenex.game.common.utils.JUtils;
import com.torlenex.game.datareport.core.api.JDataManager;
import com.torlenex.game.datareport.core.api.JDataSDKEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts as both the load listener and the playback listener, so every SDK callback lands on the one
 * instance and reads the config and listeners stored by the latest load or show call.
 */
public class JRewardAdPangleManager implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {

    private final String TAG = JRewardAdPangleManager.class.getSimpleName();
    private TTAdNative mTTAdNative;
    private AdSlot mAdSlot;
    private Activity mActivity;
    /**
     * A non-null value means an ad is ready. It is set on a successful load and cleared only when
     * the ad closes, so load refuses to request again while it holds a value.
     */
    private TTRewardVideoAd mTTRewardVideoAd;
    private JAdConfig mAdConfig;
    private JRewardAdLoadListener mRewardLoadListener;
    private JRewardAdShowListener mRewardShowListener;
    private JAdInitStatusListener mInitStatusListener;
    /**
     * Whether the SDK verified the reward for the ad now playing. It is passed on close and then
     * reset to false.
     */
    private Boolean isReward = false;

    /**
     * The JVM builds the instance the first time getInstance touches this holder, so the
     * constructor runs on whichever thread calls first.
     */
    private static class SingletonHolder {
        private static JRewardAdPangleManager instance = new JRewardAdPangleManager();
    }

    private JRewardAdPangleManager() {

        // Prepares a looper for a background caller that has none, but the handler always binds to
        // the main looper, so retry and timeout tasks run on the main thread.
        if (!JUtils.isMainThread() && Looper.myLooper() == null) {
            Looper.prepare();
        }
        rPhandler = new Handler(Looper.getMainLooper());
    }

    public static JRewardAdPangleManager getInstance() {
        return  SingletonHolder.instance;
    }
    /**
     * Starts one request unless an ad is already cached or a request is in flight. Both rejected
     * cases are reported to the load listener through onRewardLoadFile and logged as a load-fail
     * event.
     */
    public void load(final Activity activity, final JAdConfig adConfig, final JRewardAdLoadListener rewardAdLoadListener, JAdInitStatusListener initStatusListener) {

        // Config and listeners are stored before the checks, so even a rejected call replaces the
        // listeners that later callbacks use.
        mAdConfig = adConfig;
        mActivity = activity;
        mRewardLoadListener = rewardAdLoadListener;
        mInitStatusListener = initStatusListener;

        if (mTTRewardVideoAd != null) {
            JLog.i(TAG,"jsdk=20013 pangle reward ad is ready, not to reload");
            if (mRewardLoadListener != null) {
                mRewardLoadListener.onRewardLoadFile(adConfig.reward.pangle.adUnitId, "jsdk=20013 pangle reward ad is ready, not to reload");
            }
            Map<String, Object> eventProperties = new HashMap<>();
            eventProperties.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.pangle.adUnitId);
            loadfail(eventProperties,"jsdk=20013 pangle reward ad is ready, not to reload");
            return;
        }

        // A fresh load supersedes any backoff retry left waiting by an earlier error and restarts
        // the attempt count.
        if (rPRetryTask != null) {
            rPhandler.removeCallbacks(rPRetryTask);
            rPRetryTask = null;
            rPRetryAttempt = 0;
        }

        if (isLoading) {
            JLog.i(TAG, "jsdk=20033 pangle reward ad is loading, this call to load is invalid");

            if (mRewardLoadListener != null) {
                mRewardLoadListener.onRewardLoadFile(adConfig.reward.pangle.adUnitId, "jsdk=20033 pangle reward ad is loading, this call to load is invalid");
            }

            Map<String, Object> eventProperties = new HashMap<>();
            eventProperties.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.pangle.adUnitId);
            loadfail(eventProperties,"jsdk=20033 pangle reward ad is loading, this call to load is invalid");
            return;
        }

        JLog.i(TAG, "pangle reward 开始请求......");
        // A new loader is created for this activity. Retries reuse it, together with the slot
        // built below, through TTAdRewardLoad.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        isLoading = true;
        // Each request, first or retry, logs a request event and arms the 65-second timeout.
        rRequestActionTrack();
        rStartCallBackListenerTask();
        rPRetryAttempt = 0;
        mAdSlot = new AdSlot.Builder()
                .setCodeId(adConfig.reward.pangle.adUnitId)
                .build();
        mTTAdNative.loadRewardVideoAd(this.mAdSlot, this);

    }

    /**
     * Plays the cached ad if there is one. The show event carries s_ad_ready as true or false, so
     * both outcomes are counted.
     */
    public void show(final Activity activity, final JAdConfig adConfig, final JRewardAdShowListener rewardAdShowListener, JAdInitStatusListener initStatusListener) {
        mAdConfig = adConfig;
        mActivity = activity;
        mRewardShowListener = rewardAdShowListener;
        mInitStatusListener = initStatusListener;
        if (mTTRewardVideoAd != null) {
            Map<String, Object> eventProperties = new HashMap<>();
            eventProperties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
            eventProperties.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.pangle.adUnitId);
            eventProperties.put("s_moudle_version", JAdConfig.getSdkVersion());
            eventProperties.put("s_ad_ready", "true");
            eventProperties.put("s_ad_plan", "s_ad_plan_pangle");
            JDataManager.thinking.eventTracking("s_ad_show_action", eventProperties);
            // The listener is attached only here, so playback callbacks such as onAdClose reach
            // this instance for this showing.
            mTTRewardVideoAd.setRewardAdInteractionListener(this);
            mTTRewardVideoAd.showRewardVideoAd(activity);
        } else {
            // With nothing cached, this stops the timeout and any pending retry and gives up the
            // request in flight. It does not start a new load.
            rStopCallBackListenerTask();
            isLoading = false;

            if (rPRetryTask != null) {
                rPhandler.removeCallbacks(rPRetryTask);
                rPRetryTask = null;
            }

            JLog.i(TAG, "pangle无缓存！！！");
            if (rewardAdShowListener != null) {
                rewardAdShowListener.onRewardAdShowError(rewardAdInfo(), "pangle reward ad 无缓存");
            }

            Map<String, Object> eventProperties = new HashMap<>();
            eventProperties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
            eventProperties.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.pangle.adUnitId);
            eventProperties.put("s_moudle_version", JAdConfig.getSdkVersion());
            eventProperties.put("s_ad_ready", "false");
            eventProperties.put("s_ad_plan", "s_ad_plan_pangle");
            JDataManager.thinking.eventTracking("s_ad_show_action", eventProperties);
        }

    }

    /* reward pangle error */
    private Boolean isLoading = false;
    /**
     * Counts consecutive errors with code -2. Any other error code, or a success, resets it to
     * zero.
     */
    private int notPangleConnectNum = 0;

    /**
     * Retries made since the last fresh load or success; this drives the backoff delay.
     */
    private int rPRetryAttempt = 0;
    /**
     * The pending retry, kept so that load, show or the next retry can cancel it.
     */
    private Runnable rPRetryTask = null;
    private Handler rPhandler;

    /**
     * Clears the loading flag, stops the timeout and reports the failure to analytics and the
     * listener. It then either drops the channel or schedules a retry.
     */
    @Override
    public void onError(int code, String message) {
        isLoading = false;
        if (code == -2) {
            notPangleConnectNum += 1;
        } else {
            notPangleConnectNum = 0;
        }
        rStopCallBackListenerTask();
        Map<String, Object> eventProperties = new HashMap<>();
        eventProperties.put(JDataSDKEvent.S_AD_Key_AdSource, "s_pangle");
        // If reading the ad unit throws, the message keeps the SDK's text without the code prefix.
        try {
            eventProperties.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.pangle.adUnitId);
            message = "code:" + String.valueOf(code) + "; message:" + message;
        } catch (Exception e) {

        }
        eventProperties.put("s_ad_load_fail_num_test", String.valueOf(notPangleConnectNum));
        loadfail(eventProperties, message);
        JLog.i(TAG, "pangle 激励load error:" + message);

        if (mRewardLoadListener != null) {
            try {
                mRewardLoadListener.onRewardLoadFile(mAdConfig.reward.pangle.adUnitId, message);
            } catch (Exception e) {

            }
        }

        // After three -2 codes in a row, the Pangle channel is removed from the config's channel
        // list and no retry is scheduled. For example, -2, -2, -2 stops here, while -2, -2
        // followed by any other code resets the count and keeps retrying.
        if (notPangleConnectNum >= 3) {
            if (mAdConfig.adChannelList.contains(JAdConfig.AdChannel.Pangle)) {
                mAdConfig.adChannelList.remove(JAdConfig.AdChannel.Pangle);
            }
            return;
        }

        rPRetryAttempt ++;
        // The delay is 2^min(7, attempt) seconds: attempt 1 waits 2 s, attempt 3 waits 8 s, and
        // from attempt 7 on it stays at 128 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(7, rPRetryAttempt)));
        rPRetryTask = new Runnable() {
            @Override
            public void run() {

                // Clears its own reference first, so that load and show see no pending retry. It
                // then repeats the loading flag, request event and timeout that load sets up.
                rPhandler.removeCallbacks(rPRetryTask);
                rPRetryTask = null;
                isLoading = true;
                rRequestActionTrack();
                rStartCallBackListenerTask();
                JLog.i(TAG, "pangle 激励正在重试第" + String.valueOf(rPRetryAttempt) + "次，较上次失败回调延迟时间为：" + String.valueOf((int) Math.pow(2, Math.min(7, rPRetryAttempt))) + "s");
                TTAdRewardLoad();
            }
        };
        rPhandler.postDelayed(rPRetryTask, delayMillis);
    }

    /**
     * Reissues the request with the loader and slot from the last load call, so load must have run
     * at least once before this is called.
     */
    public void TTAdRewardLoad() {
        mTTAdNative.loadRewardVideoAd(this.mAdSlot, this);
    }

    /**
     * Caches the ad and resets both retry counters, so a later failure starts its backoff from 2 s
     * again.
     */
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

        mTTRewardVideoAd = ttRewardVideoAd;
        isLoading = false;
        rPRetryAttempt = 0;
        notPangleConnectNum = 0;
        rStopCallBackListenerTask();
        // The init-status listener is told first, then the load listener.
        if (mInitStatusListener != null) {
            mInitStatusListener.adReadyNotify(rewardAdInfo());
        }
        if (mRewardLoadListener != null) {
            mRewardLoadListener.onRewardLoadSuccess(rewardAdInfo());
        }
        // s_ad_load_success
        Map<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("s_moudle_version", JAdConfig.getSdkVersion());
        eventProperties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        eventProperties.put(JDataSDKEvent.S_AD_Key_AdSource, "s_pangle");
        eventProperties.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.pangle.adUnitId);
        eventProperties.put("s_ad_plan", "s_ad_plan_pangle");
        JDataManager.thinking.eventTracking("s_ad_load_success", eventProperties);

    }

    @Override
    public void onRewardVideoCached() {

    }

    @Override
    public void onAdShow() {

        Map<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("s_moudle_version", JAdConfig.getSdkVersion());
        eventProperties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        eventProperties.put(JDataSDKEvent.S_AD_Key_AdSource, "s_pangle");
        try {
            eventProperties.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.pangle.adUnitId);
        } catch (Exception ignored) {}
        eventProperties.put("s_ad_plan", "s_ad_plan_pangle");
        JDataManager.thinking.eventTracking("s_ad_show_success", eventProperties);

    }

    @Override
    public void onAdVideoBarClick() {

        if (mRewardShowListener != null) {
            mRewardShowListener.onRewardAdClicked(this.rewardAdInfo());
        }
        Map<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("s_moudle_version", JAdConfig.getSdkVersion());
        eventProperties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        eventProperties.put(JDataSDKEvent.S_AD_Key_AdSource, "s_pangle");
        try {
            eventProperties.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.pangle.adUnitId);
        } catch (Exception ignored) {}
        eventProperties.put("s_ad_plan", "s_ad_plan_pangle");
        JDataManager.thinking.eventTracking("s_ad_click", eventProperties);

    }

    /**
     * Hands the reward result gathered during playback to the show listener, then clears the
     * cached ad so the next load can request a new one.
     */
    @Override
    public void onAdClose() {

        if (mRewardShowListener != null) {
            mRewardShowListener.onRewardAdClosed(this.rewardAdInfo(), isReward);
        }
        Map<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("s_moudle_version", JAdConfig.getSdkVersion());
        eventProperties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        eventProperties.put(JDataSDKEvent.S_AD_Key_AdSource, "s_pangle");
        try {
            eventProperties.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.pangle.adUnitId);
        } catch (Exception ignored) {}
        eventProperties.put("s_ad_plan", "s_ad_plan_pangle");
        JDataManager.thinking.eventTracking("s_ad_closed", eventProperties);

        mTTRewardVideoAd = null;
        isReward = false;

    }

    @Override
    public void onVideoComplete() {

    }

    /**
     * Reports the playback failure but leaves the cached ad in place, so a later show call still
     * finds it.
     */
    @Override
    public void onVideoError() {
        if (mRewardShowListener != null) {
            mRewardShowListener.onRewardAdShowError(rewardAdInfo(), "jsdk pangle reward ad show error");
        }
        Map<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("s_moudle_version", JAdConfig.getSdkVersion());
        eventProperties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        eventProperties.put(JDataSDKEvent.S_AD_Key_AdSource, "s_pangle");
        eventProperties.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.pangle.adUnitId);
        eventProperties.put("s_ad_plan", "s_ad_plan_pangle");
        JDataManager.thinking.eventTracking("s_ad_show_fail", eventProperties);

    }

    /**
     * Only the verify flag is kept; the amount, name and error arguments are ignored.
     */
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMessage) {
        isReward = rewardVerify;
    }

    @Override
    public void onSkippedVideo() {

    }

    /**
     * Builds a new descriptor on every call. If reading the stored config throws, the catch leaves
     * its ad unit unset.
     */
    public JAdConfig rewardAdInfo() {

        JAdConfig adConfig = new JAdConfig();
        adConfig.adType = JAdConfig.AdType.rewardAd;
        try {
            adConfig.adUnitId = mAdConfig.reward.pangle.adUnitId;
        } catch (Exception e) {

        }
        adConfig.networkName = "s_pangle";
        return adConfig;
    }

    /**
     * Adds the common fields to the caller's map and sends it as the load-fail event. Callers put
     * the ad unit in first when they have it.
     */
    private void loadfail(Map<String, Object> pro, String errorMsg) {
        pro.put("s_moudle_version", JAdConfig.getSdkVersion());
        pro.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        pro.put("s_ad_msg", errorMsg);
        pro.put("s_ad_plan", "s_ad_plan_pangle");
        JDataManager.thinking.eventTracking("s_ad_load_fail_test", pro);
    }

    // 穿山甲激励请求时机事件
    public void rRequestActionTrack() {
        Map<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("s_moudle_version", JAdConfig.getSdkVersion());
        eventProperties.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        eventProperties.put("s_ad_plan", "s_ad_plan_pangle");
        JDataManager.thinking.eventTracking("s_ad_request_test", eventProperties);
    }

    // 穿山甲激励请求超时限制方案
    private Runnable rPCallBackTask = null;
    /**
     * Replaces any earlier timeout with a new 65-second one. If no success or error stops it in
     * time, it reports a failure and clears the loading flag so load can run again, but it
     * schedules no retry.
     */
    public void rStartCallBackListenerTask() {
        rStopCallBackListenerTask();
        long delayMillis = TimeUnit.SECONDS.toMillis(65);
        rPCallBackTask = new Runnable() {
            @Override
            public void run() {

                rPhandler.removeCallbacks(rPCallBackTask);
                rPCallBackTask = null;
                JLog.i(TAG, "jsdk=20043 pangle request timeout!!! time is 65s");
                if (mRewardLoadListener != null) {
                    mRewardLoadListener.onRewardLoadFile(mAdConfig.reward.pangle.adUnitId, "jsdk=20043 pangle request timeout!!! time is 65s");
                }
                isLoading = false;
                Map<String, Object> eventProperties = new HashMap<>();
                try {
                    eventProperties.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.pangle.adUnitId);
                } catch (Exception ignored) {

                }
                loadfail(eventProperties, "jsdk=20043 pangle request timeout!!! time is 65s");
            }
        };
        rPhandler.postDelayed(rPCallBackTask, delayMillis);
    }

    /**
     * Does nothing when no timeout is pending, so it can be called on every path.
     */
    public void rStopCallBackListenerTask() {
        if (rPCallBackTask != null) {
            JLog.i("pangle reward 取消回调倒计时！！！！！！");
            rPhandler.removeCallbacks(rPCallBackTask);
            rPCallBackTask = null;
        }
    }

}
