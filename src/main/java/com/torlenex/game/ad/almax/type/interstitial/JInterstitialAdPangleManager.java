/*
 * Loads and shows one Pangle full-screen video ad as an interstitial through a single shared
 * instance, passing SDK callbacks to the caller's load and show listeners and logging each step to
 * the tracking service. load records the caller's state, starts a 65-second timeout and sends the
 * request; the SDK answers through onFullScreenVideoAdLoad, which caches the ad, or onError, which
 * schedules a retry with growing delay on a main-thread handler. show and showWithSceneID play the
 * cached ad, or, with nothing cached, cancel the timeout and retry and report a show error.
 * onAdClose drops the cached ad so a later load can fetch a new one. Every call replaces the
 * stored activity, config and listeners, so callbacks go to whichever caller called last.
 */
package com.torlenex.game.ad.almax.type.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.torlenex.game.ad.almax.api.JAdConfig;
import com.torlenex.game.ad.almax.base.JAdInitStatusListener;
import com.torlenex.game.common.utils.JLog;
import com.torlenex.game.common.utils.JUtils;
import com.torlenex.game.datareport.core.api.JDataManager;
import com.torlenex.game.datareport.core.api.JDataSDKEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class JInterstitialAdPangleManager implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    private final String TAG = JInterstitialAdPangleManager.class.getSimpleName();

    private TTAdNative mTTAdNative;
    /**
     * The one cached ad; non-null from a successful load until onAdClose, and it alone decides
     * isReady.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    private Activity mActivity;
    private JAdConfig mAdConfig;

    private JInterstitialAdLoadListener mInterstitialLoadListener;
    private JInterstitialAdShowListener mInterstitialShowListener;
    private JAdInitStatusListener mInitStatusListener;

    /**
     * When built on a non-main thread with no looper, one is prepared for that thread, but the
     * handler always uses the main looper, so timeout and retry runnables run on the main thread.
     */
    private JInterstitialAdPangleManager(){
        if (!JUtils.isMainThread() && Looper.myLooper() == null) { //当前执行的线程不是主线程，且没有初始化looper对象
            Looper.prepare();
        }
        iPhandler = new Handler(Looper.getMainLooper());
    }
    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates the instance once even when threads race.
     */
    private static class SingletonHolder {
        private static JInterstitialAdPangleManager instance = new JInterstitialAdPangleManager();
    }
    public static JInterstitialAdPangleManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Built in load from the unit id and reused unchanged by every retry.
     */
    private AdSlot mAdSlot;

    /**
     * adConfig and its interstitial.pangle chain must be non-null here, since they are read
     * without a guard in both early-return branches and when building the slot.
     */
    public void load(Activity activity, JAdConfig adConfig, JInterstitialAdLoadListener interstitialAdLoadListener, JAdInitStatusListener initStatusListener) {

        mActivity = activity;
        mAdConfig = adConfig;
        mInterstitialLoadListener = interstitialAdLoadListener;
        mInitStatusListener = initStatusListener;

        // While an ad is cached a new request is refused and reported as a failure, so the cached
        // ad is kept until it is closed.
        if(isReady()){
            JLog.i(TAG, "jsdk=10013 pangle interstitial ad is ready, not to reload");
            if (interstitialAdLoadListener != null) {
                interstitialAdLoadListener.onInterstitialLoadFail(adConfig.interstitial.pangle.adUnitId, "jsdk=10013 pangle interstitial ad is ready, not to reload");
            }
            Map<String, Object> reqparams = new HashMap<>();
            reqparams.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.pangle.adUnitId);
            loadfail(reqparams, "jsdk=10013 pangle interstitial ad is ready, not to reload");
            return;
        }

        // A pending backoff retry is cancelled and the attempt count reset, so a load during
        // backoff requests at once instead of waiting out the delay.
        if(iPRetryTask != null){
            iPhandler.removeCallbacks(iPRetryTask);
            iPRetryTask = null;
            iPRetryAttempt = 0;
        }
        
        // During backoff isLoading is false, because onError cleared it, so only a request
        // actually in flight reaches this rejection.
        if(isLoading) {
            JLog.i(TAG, "jsdk=10033 pangle interstitial ad is loading, this call to load is invalid");
            if (interstitialAdLoadListener != null) {
                interstitialAdLoadListener.onInterstitialLoadFail(adConfig.interstitial.pangle.adUnitId, "jsdk=10033 pangle interstitial ad is loading, this call to load is invalid");
            }
            Map<String, Object> reqparams = new HashMap<>();
            reqparams.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.pangle.adUnitId);
            loadfail(reqparams, "jsdk=10033 pangle interstitial ad is loading, this call to load is invalid");
            return;
        }

        // A new native loader is made for each load, bound to this activity; retries reuse it
        // through TTAdNativeLoad.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        mAdSlot = new AdSlot.Builder().setCodeId(adConfig.interstitial.pangle.adUnitId).build();

        // Set before the request so overlapping load calls are rejected with 10033 until a
        // callback, a show with nothing cached or the timeout clears it.
        isLoading = true;
        JLog.i(TAG, "pangle 开始请求......");
        // Tracking event first, then the timeout, then the request, so a fast SDK callback always
        // finds a timeout to cancel.
        requestActionTrack();
        startCallBackListenerTask();
        iPRetryAttempt = 0;
        mTTAdNative.loadFullScreenVideoAd(mAdSlot, this);
    }

    /**
     * mAdConfig.interstitial.pangle must be non-null on both branches, since the unit id is read
     * without a guard.
     */
    public void show(Activity activity, JAdConfig adConfig, JInterstitialAdShowListener interstitialAdShowListener, JAdInitStatusListener initStatusListener) {
        mActivity = activity;
        mAdConfig = adConfig;
        mInterstitialShowListener = interstitialAdShowListener;
        mInitStatusListener = initStatusListener;

        // The cached ad is not cleared here, so isReady stays true and load keeps refusing until
        // onAdClose runs.
        if (mTTFullScreenVideoAd != null) {

            Map<String, Object> reqparams = new HashMap<>();
            reqparams.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
            reqparams.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.pangle.adUnitId);
            reqparams.put("s_moudle_version", JAdConfig.getSdkVersion());
            reqparams.put("s_ad_ready", "true");
            reqparams.put("s_ad_plan", "s_ad_plan_pangle");
            JDataManager.thinking.eventTracking("s_ad_show_action", reqparams);

            // The listener is attached before showing so that show, click and close events come
            // back to this instance.
            mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
            mTTFullScreenVideoAd.showFullScreenVideoAd(activity);

        } else {
            // With nothing cached, the timeout and any pending retry are cancelled and the
            // request in flight is given up. Loading resumes only when load is called again.
            stopCallBackListenerTask();
            isLoading = false;
            if(iPRetryTask != null){
                iPhandler.removeCallbacks(iPRetryTask);
                iPRetryTask = null;
            }

            JLog.i(TAG, "pangle无缓存！！！");
            if (interstitialAdShowListener != null){
                interstitialAdShowListener.onInterstitialAdShowError(this.intersAdInfo(), "pangle interstitial ad not ready!");
            }
            Map<String, Object> reqparams = new HashMap<>();
            reqparams.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
            reqparams.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.pangle.adUnitId);
            reqparams.put("s_moudle_version", JAdConfig.getSdkVersion());
            reqparams.put("s_ad_ready", "false");
            reqparams.put("s_ad_plan", "s_ad_plan_pangle");
            JDataManager.thinking.eventTracking("s_ad_show_action", reqparams);
        }
    }

    /**
     * Behaves like show, but the check goes through isReady and the scene id is added to both
     * tracking events.
     */
    public void showWithSceneID(JAdConfig.SceneID sceneID, Activity activity, JAdConfig adConfig, JInterstitialAdShowListener interstitialAdShowListener, JAdInitStatusListener initStatusListener) {
        mActivity = activity;
        mAdConfig = adConfig;
        mInterstitialShowListener = interstitialAdShowListener;
        mInitStatusListener = initStatusListener;

        if (isReady()) {

            Map<String, Object> reqparams = new HashMap<>();
            reqparams.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
            reqparams.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.pangle.adUnitId);
            reqparams.put("s_moudle_version", JAdConfig.getSdkVersion());
            reqparams.put("s_ad_ready", "true");
            reqparams.put("s_ad_sceneid", sceneID.toString());
            reqparams.put("s_ad_plan", "s_ad_plan_pangle");
            JDataManager.thinking.eventTracking("s_ad_show_action", reqparams);

            mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
            mTTFullScreenVideoAd.showFullScreenVideoAd(activity);

        }else {
            JLog.i(TAG, "pangle 无缓存，本场景无展示！");
            stopCallBackListenerTask();
            isLoading = false;
            if(iPRetryTask != null){
                iPhandler.removeCallbacks(iPRetryTask);
                iPRetryTask = null;
            }
            if (interstitialAdShowListener != null) {
                interstitialAdShowListener.onInterstitialAdShowError(this.intersAdInfo(), "pangle interstitial ad not ready!");
            }
            Map<String, Object> reqparams = new HashMap<>();
            reqparams.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
            reqparams.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.interstitial.pangle.adUnitId);
            reqparams.put("s_moudle_version", JAdConfig.getSdkVersion());
            reqparams.put("s_ad_sceneid", sceneID.toString());
            reqparams.put("s_ad_ready", "false");
            reqparams.put("s_ad_plan", "s_ad_plan_pangle");
            JDataManager.thinking.eventTracking("s_ad_show_action", reqparams);
        }
    }

    /**
     * Counts consecutive load errors with code -2; any other error code or a successful load
     * resets it to zero.
     */
    private int notPangleConnectNum = 0;
    @Override
    public void onError(int code, String message) {
        isLoading = false;
        if(code == -2){
            notPangleConnectNum ++;
        }else {
            notPangleConnectNum = 0;
        }
        // A callback arrived, so the pending 65-second timeout is cancelled before it can report a
        // second failure.
        stopCallBackListenerTask();


        Map<String, Object> reqparams = new HashMap<>();
        reqparams.put(JDataSDKEvent.S_AD_Key_AdSource, "s_pangle");
        // If the unit id lookup throws, the prefix assignment below it is skipped and the raw SDK
        // message is reported unchanged.
        try {
            reqparams.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.pangle.adUnitId);
            message = "code:"+String.valueOf(code)+"; message:"+message;
        }catch (Exception e){}
        reqparams.put("s_ad_load_fail_num_test", String.valueOf(notPangleConnectNum));
        loadfail(reqparams, message);
        JLog.i(TAG, "pangle 插屏load error:" + message);

        if (mInterstitialLoadListener != null) {
            try {
                mInterstitialLoadListener.onInterstitialLoadFail(mAdConfig.interstitial.pangle.adUnitId, message);
            }catch (Exception e){}
        }

        // After three consecutive -2 errors Pangle is removed from the shared config's channel
        // list and no retry is scheduled; mAdConfig must be non-null here.
        if(notPangleConnectNum >= 3){
            if (mAdConfig.adChannelList.contains(JAdConfig.AdChannel.Pangle)) {
                mAdConfig.adChannelList.remove(JAdConfig.AdChannel.Pangle);
            }
            return;
        }

        iPRetryAttempt++;
        // Delay is 2 to the power of the attempt, capped at 7: attempt 1 waits 2 s, attempt 3
        // waits 8 s, and attempt 7 or later waits 128 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(7, iPRetryAttempt)));
        // The retry clears its own reference, sets isLoading, re-arms the timeout and reissues the
        // stored slot; it does not reset the attempt count, so repeated errors keep raising the
        // delay.
        iPRetryTask= new Runnable() {
            @Override
            public void run() {

                iPhandler.removeCallbacks(iPRetryTask);
                iPRetryTask = null;
                isLoading = true;
                requestActionTrack();
                startCallBackListenerTask();
                JLog.i(TAG, "pangle插屏正在重试第"+String.valueOf(iPRetryAttempt)+"次，较上次失败回调延迟时间为："+String.valueOf((int)Math.pow(2, Math.min(7, iPRetryAttempt)))+"s");
                TTAdNativeLoad();
            }
        };
        iPhandler.postDelayed(iPRetryTask, delayMillis);

    }
    /**
     * Reset to zero by load and by a successful load, and raised only in onError.
     */
    private int iPRetryAttempt = 0;
    private Runnable iPRetryTask = null;
    private Runnable iPCallBackTask = null;
    /**
     * Reuses the loader and slot from the last load, so it needs load to have run first.
     */
    public void TTAdNativeLoad(){
        mTTAdNative.loadFullScreenVideoAd(mAdSlot, this);
    }

    /**
     * Resetting both counters here means the next error's backoff starts again at 2 s and the -2
     * count restarts.
     */
    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        mTTFullScreenVideoAd = ttFullScreenVideoAd;
        isLoading = false;
        iPRetryAttempt = 0;
        notPangleConnectNum = 0;
        stopCallBackListenerTask();

        if (mInitStatusListener != null) {
            // The init-status listener is told before the load listener, both with a newly built
            // JAdConfig.
            mInitStatusListener.adReadyNotify(intersAdInfo());
        }

        if (mInterstitialLoadListener != null) {
            mInterstitialLoadListener.onInterstitialLoadSuccess(intersAdInfo());
        }

        Map<String, Object> reqparams = new HashMap<>();
        reqparams.put("s_moudle_version", JAdConfig.getSdkVersion());
        reqparams.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        reqparams.put(JDataSDKEvent.S_AD_Key_AdSource, "s_pangle");
        reqparams.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.pangle.adUnitId);
        reqparams.put("s_ad_plan", "s_ad_plan_pangle");
        JDataManager.thinking.eventTracking("s_ad_load_success", reqparams);
    }

    @Override
    public void onFullScreenVideoCached() {

    }

    /**
     * Only tracks the impression; the show listener has no show-success method and is not called.
     */
    @Override
    public void onAdShow() {
        Map<String, Object> reqparams = new HashMap<>();
        reqparams.put("s_moudle_version", JAdConfig.getSdkVersion());
        reqparams.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        reqparams.put(JDataSDKEvent.S_AD_Key_AdSource, "s_pangle");
        try {  reqparams.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.pangle.adUnitId);  }catch (Exception e){}
        reqparams.put("s_ad_plan", "s_ad_plan_pangle");
        JDataManager.thinking.eventTracking("s_ad_show_success", reqparams);
    }

    /**
     * The show listener hears of the click before it is tracked.
     */
    @Override
    public void onAdVideoBarClick() {
        if (mInterstitialShowListener != null) {
            mInterstitialShowListener.onInterstitialAdClicked(this.intersAdInfo());
        }
        Map<String, Object> reqparams = new HashMap<>();
        reqparams.put("s_moudle_version", JAdConfig.getSdkVersion());
        reqparams.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        reqparams.put(JDataSDKEvent.S_AD_Key_AdSource, "s_pangle");
        try {
            reqparams.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.pangle.adUnitId);
        } catch (Exception e) {
        }
        reqparams.put("s_ad_plan", "s_ad_plan_pangle");
        JDataManager.thinking.eventTracking("s_ad_click", reqparams);
    }

    /**
     * Notifies the show listener, tracks the close, then releases the cached ad.
     */
    @Override
    public void onAdClose() {
        if (mInterstitialShowListener != null) {
            mInterstitialShowListener.onInterstitialAdClosed(this.intersAdInfo());
        }

        Map<String, Object> reqparams = new HashMap<>();
        reqparams.put("s_moudle_version", JAdConfig.getSdkVersion());
        reqparams.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        reqparams.put(JDataSDKEvent.S_AD_Key_AdSource, "s_pangle");
        try {  reqparams.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.pangle.adUnitId);  }catch (Exception e){}
        reqparams.put("s_ad_plan", "s_ad_plan_pangle");
        JDataManager.thinking.eventTracking("s_ad_closed", reqparams);

        // After this isReady is false; nothing reloads here, so the caller must call load for a
        // new ad.
        mTTFullScreenVideoAd = null;
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onSkippedVideo() {

    }

    /**
     * True whenever an ad object is cached, including one that is on screen and not yet closed.
     */
    public Boolean isReady(){
        if (mTTFullScreenVideoAd != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a new JAdConfig on each call; if mAdConfig or its chain is null, the unit id stays
     * unset and the exception is swallowed.
     */
    public JAdConfig intersAdInfo(){
        JAdConfig adconfig = new JAdConfig();
        adconfig.adType = JAdConfig.AdType.interstitialAd;
        try{
            adconfig.adUnitId = mAdConfig.interstitial.pangle.adUnitId;
        }catch (Exception e){}
        adconfig.networkName= "s_pangle";
        return adconfig;
    }

    /**
     * Sent before the first request in load and before each retry, so it counts real request
     * attempts.
     */
    public void requestActionTrack(){
        Map<String, Object> reqparams = new HashMap<>();
        reqparams.put("s_moudle_version", JAdConfig.getSdkVersion());
        reqparams.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        try {  reqparams.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.pangle.adUnitId);  }catch (Exception e){}
        reqparams.put("s_ad_plan", "s_ad_plan_pangle");
        JDataManager.thinking.eventTracking("s_ad_request_test", reqparams);
    }

    /**
     * Set true just before each request and cleared by either callback, the timeout, or a show
     * with nothing cached.
     */
    private Boolean isLoading = false;
    private Handler iPhandler;

    /**
     * Any earlier timeout is cancelled first, so at most one is pending. After 65 s with no
     * callback it reports a load failure and clears isLoading, but it neither cancels the SDK
     * request nor schedules a retry.
     */
    public void startCallBackListenerTask(){
        stopCallBackListenerTask();
        long delayMillis = TimeUnit.SECONDS.toMillis(65);
        iPCallBackTask = new Runnable() {
            @Override
            public void run() {
                iPhandler.removeCallbacks(iPCallBackTask);
                iPCallBackTask = null;
                JLog.i(TAG, "jsdk=10043 pangle request timeout!!! time is 65s");
                if (mInterstitialLoadListener != null) {
                    mInterstitialLoadListener.onInterstitialLoadFail(mAdConfig.interstitial.pangle.adUnitId, "jsdk=10043 pangle request timeout!!! time is 65s");
                }

                isLoading = false;

                Map<String, Object> reqparams = new HashMap<>();
                try {  reqparams.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.interstitial.pangle.adUnitId);  }catch (Exception e){}
                loadfail(reqparams, "jsdk=10043 pangle request timeout!!! time is 65s");
            }
        };
        iPhandler.postDelayed(iPCallBackTask, delayMillis);
    }

    /**
     * Does nothing when no timeout is pending, so callers may call it unconditionally.
     */
    public void stopCallBackListenerTask(){
        if(iPCallBackTask != null) {
            JLog.i("pangle 取消回调倒计时！！！！！！");
            iPhandler.removeCallbacks(iPCallBackTask);
            iPCallBackTask = null;
        }
    }

    /**
     * Adds the shared keys to the caller's map, which is changed in place, and sends it as the
     * load-failure event.
     */
    private void loadfail(Map<String, Object> reqparams, String msg){
        reqparams.put("s_moudle_version", JAdConfig.getSdkVersion());
        reqparams.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Insert);
        reqparams.put("s_ad_msg", msg);
        reqparams.put("s_ad_plan", "s_ad_plan_pangle");
        JDataManager.thinking.eventTracking("s_ad_load_fail_test", reqparams);
    }
}
