/*
 * Wraps the Facebook ads SDK's RewardedVideoAd behind one shared instance that loads, shows and
 * tracks rewarded ads and also receives the SDK's callbacks. load() creates the ad object, sets
 * isLoading and starts a 65-second timeout. onAdLoaded or onError ends that attempt, and onError
 * then either schedules a backed-off reload through fbRewardLoad() or hands rewarded ads to
 * another channel. show() drops any pending load or retry and plays the ad only when isReady()
 * holds. Every later callback uses the config and listeners stored by the most recent load or show
 * call, and each step also sends a tracking event through JDataManager.
 */
package com.torlenex.game.ad.almax.type.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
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
 * The class is its own RewardedVideoAdListener, so the SDK calls the overrides below directly. All
 * mutable state lives in this one instance and no access to it is synchronized.
 */
public class JRewardAdMetaManager implements RewardedVideoAdListener{
    private final String TAG = JRewardAdMetaManager.class.getSimpleName();
    private RewardedVideoAd rewardedVideoAd;
    private Activity mActivity;
    private JAdConfig mAdConfig;
    private JRewardAdLoadListener mRewardLoadListener;
    private JRewardAdShowListener mRewardShowListener;
    private JAdInitStatusListener mInitStatusListener;

    /**
     * The holder class delays creating the instance until getInstance() first touches it, and JVM
     * class initialisation runs the constructor once.
     */
    private static class SingletonHolder{
        private static JRewardAdMetaManager instance = new JRewardAdMetaManager();
    }
    private JRewardAdMetaManager(){
        //当前线程没有Looper时先准备Looper
        if(!JUtils.isMainThread() && Looper.myLooper() == null){
            Looper.prepare();
        }
        // The Handler is bound to the main looper, so the retry and timeout tasks posted through
        // it run on the main thread, whichever thread built the instance.
        rMhandler = new Handler(Looper.getMainLooper());
    }
    public static JRewardAdMetaManager getInstance(){
        return SingletonHolder.instance;
    }
    /**
     * Counts retries since the last success or fresh load and drives the exponential backoff in
     * onError.
     */
    private int rMRetryAttempt = 0;
    private Runnable rMRetryTask = null;
    private Boolean isLoading = false;
    private Boolean isReady = false;
    private Boolean isReward = false;
    private Runnable rMCallBackTask = null;
    private Handler rMhandler;
    /**
     * Counts consecutive NETWORK_ERROR_CODE failures. Any other error or a successful load resets
     * it to 0, and the channel switch in onError needs it to reach 3.
     */
    private int notMetaConnectNum = 0;
    /**
     * 加载facebook 激励广告
     * @param activity
     * @param adConfig
     * @param rewardAdLoadListener
     */
    public void load(Activity activity, JAdConfig adConfig, JRewardAdLoadListener rewardAdLoadListener, JAdInitStatusListener initStatusListener){
        // These are stored before any early return, so later SDK callbacks report to these
        // listeners and this config even when the call itself is rejected.
        mAdConfig = adConfig;
        mActivity = activity;
        mRewardLoadListener = rewardAdLoadListener;
        mInitStatusListener = initStatusListener;

        // A loaded, still-valid ad is reported as a load failure rather than replaced. On this
        // path any retry that is already scheduled stays scheduled.
        if(isReady()){
            String errorMsg = "jsdk=20012 facebook reward ad is ready, not to reload";
            JLog.i(TAG, errorMsg);
            if(rewardAdLoadListener != null){
                rewardAdLoadListener.onRewardLoadFile(adConfig.reward.facebook.adUnitId, errorMsg);
            }
            Map<String ,Object> param = new HashMap<>();
            param.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.facebook.adUnitId);
            loadfail(param, errorMsg);
            return;
        }
        // A fresh load cancels a scheduled retry and restarts the backoff from attempt 0.
        if (rMRetryTask != null) {
            rMhandler.removeCallbacks(rMRetryTask);
            rMRetryTask = null;
            rMRetryAttempt = 0;
        }

        if (isLoading) {
            // Skip if already loading.
            String errorMsg = "jsdk=20032 facebook reward ad is loading, this call to load is invalid";
            JLog.i(TAG, errorMsg);
            if(rewardAdLoadListener != null){
                rewardAdLoadListener.onRewardLoadFile(adConfig.reward.facebook.adUnitId, errorMsg);
            }
            Map<String ,Object> param = new HashMap<>();
            param.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.facebook.adUnitId);
            loadfail(param, errorMsg);

            return;
        }
        JLog.i(TAG, "facebook reward 开始请求......");
        // Each load builds a new ad object bound to the unit id in the config passed in, and
        // fbRewardLoad later reuses this same object.
        rewardedVideoAd = new RewardedVideoAd(activity, adConfig.reward.facebook.adUnitId);
        isLoading = true;
        //请求行为埋点
        rRequestActionTrack();
        //启动回调倒计时
        rStartCallBackListenerTask();
        rMRetryAttempt = 0;
        // Passing this as the listener means onAdLoaded or onError below ends the attempt. The
        // timeout started above reports a failure if neither arrives within 65 seconds.
        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(this).build());
    }
    /**
     * 显示adIUnitId这个id标识的激励广告
     * @param activity
     * @param adConfig
     * @param rewardAdShowListener
     */
    public void show(Activity activity, JAdConfig adConfig, JRewardAdShowListener rewardAdShowListener, JAdInitStatusListener initStatusListener){
        mActivity = activity;
        mAdConfig = adConfig;
        mRewardShowListener = rewardAdShowListener;
        mInitStatusListener = initStatusListener;

        //停止回调超时任务, giving up a request in flight
        rStopCallBackListenerTask();
        isLoading = false;
        if (rMRetryTask != null) {
            rMhandler.removeCallbacks(rMRetryTask);
            rMRetryTask = null;
        }
        // The ready check comes after load state is cleared, so show never waits for a pending
        // load. If the ad is not ready, the caller gets onRewardAdShowError and no reload is
        // started here.
        if (isReady()) {
            //展示行为埋点  --- start
            Map<String ,Object> pShow = new HashMap<>();
            pShow.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
            pShow.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.facebook.adUnitId);
            pShow.put("s_moudle_version", JAdConfig.getSdkVersion());
            pShow.put("s_ad_ready", "true");
            pShow.put("s_ad_plan", "s_ad_plan_facebook");
            JDataManager.thinking.eventTracking("s_ad_show_action", pShow);
            //展示行为埋点  --- end
            rewardedVideoAd.show(rewardedVideoAd.buildShowAdConfig().build());
        }else {
            if(rewardAdShowListener != null){
                rewardAdShowListener.onRewardAdShowError(adConfig, "facebook reward ad not ready or invalidated");
            }
            //不能正常播放埋点  --- start
            Map<String ,Object> pNotShow = new HashMap<>();
            pNotShow.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
            pNotShow.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.facebook.adUnitId);
            pNotShow.put("s_moudle_version", JAdConfig.getSdkVersion());
            pNotShow.put("s_ad_ready", "false");
            pNotShow.put("s_ad_plan", "s_ad_plan_facebook");
            JDataManager.thinking.eventTracking("s_ad_show_action", pNotShow);
            //不能正常播放埋点  --- end
        }
    }
//是否可播放
    public Boolean isReady(){
        // Ready means an ad object exists, has finished loading and has not been marked
        // invalidated by the SDK. This is false before the first load and after onDestroy.
        if(rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated()){
            return true;
        }
        return false;
    }
    @Override
    public void onRewardedVideoCompleted() {
        // This is set when the video completes and read by onRewardedVideoClosed, so the close
        // callback can tell whether the reward was earned.
        isReward = true;
        if(mRewardShowListener != null){
            mRewardShowListener.onRewardAdShowSuccess(rewardAdInfo());
        }
        // 广告发放奖励埋点SDK  --- start
        Map<String ,Object> showsuccess = new HashMap<>();
        showsuccess.put("s_moudle_version", JAdConfig.getSdkVersion());
        showsuccess.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        showsuccess.put(JDataSDKEvent.S_AD_Key_AdSource, "s_facebook");
        // mAdConfig must have been set by an earlier load or show, because it is dereferenced here
        // without a guard.
        showsuccess.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.facebook.adUnitId);
        showsuccess.put("s_ad_plan", "s_ad_plan_facebook");
        JDataManager.thinking.eventTracking("s_ad_show_success", showsuccess);
        // 广告发放奖励埋点SDK  --- end
    }

    @Override
    public void onRewardedVideoClosed() {
        if(mRewardShowListener != null){
            mRewardShowListener.onRewardAdClosed(rewardAdInfo(), isReward);
        }
        // 关闭广告上报埋点SDK  --- start
        Map<String ,Object> closed = new HashMap<>();
        closed.put("s_moudle_version", JAdConfig.getSdkVersion());
        closed.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        closed.put(JDataSDKEvent.S_AD_Key_AdSource, "s_facebook");
        closed.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.facebook.adUnitId);
        closed.put("s_ad_plan", "s_ad_plan_facebook");
        JDataManager.thinking.eventTracking("s_ad_closed", closed);
        // 关闭广告上报埋点SDK  --- end
        isReward = false;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Clearing isLoading here lets a direct load() call go ahead while a backoff retry is
        // still waiting.
        isLoading = false;
        // Only network errors count toward the switch. For example, network, network, then another
        // kind of error leaves the count at 0, while three network errors in a row bring it to 3.
        if (adError.getErrorCode() == AdError.NETWORK_ERROR_CODE){
            notMetaConnectNum++;
        }else {
            notMetaConnectNum = 0;
        }
        //停止倒计时任务
        rStopCallBackListenerTask();
        Map<String ,Object> param = new HashMap<>();
        param.put(JDataSDKEvent.S_AD_Key_AdSource, "s_facebook");
        try {
            // The guard covers a null ad or a failing getPlacementId. In that case the event is
            // still sent, just without the unit key.
            param.put(JDataSDKEvent.S_AD_Key_AdUnit, ad.getPlacementId());
        }catch (Exception e){
        }
        param.put("s_ad_load_fail_num_test", String.valueOf(notMetaConnectNum));

        loadfail(param, adError.getErrorMessage());
        //回调请求失败
        if(mRewardLoadListener != null){
            try {
                mRewardLoadListener.onRewardLoadFile(ad.getPlacementId(), adError.getErrorMessage());
            }catch (Exception e){
            }
        }
        // From the third such failure on, with a Pangle reward unit configured, Facebook is dropped
        // from adChannelList and rewarded ads switch to Pangle. No retry is scheduled on this path.
        if(mAdConfig.reward.pangle.adUnitId != null && notMetaConnectNum >= 3){//服务connect服失败处理 --> 切换下个平台
            //从可用平台中移除facebook
            if(mAdConfig.adChannelList.contains(JAdConfig.AdChannel.Facebook)){
                mAdConfig.adChannelList.remove(JAdConfig.AdChannel.Facebook);
            }
            JAdSDKContext.getInstance().switchPlatform(JAdConfig.AdChannel.Pangle, JAdConfig.AdType.rewardAd);
        }else { //指数回调请求处理
            // The backoff doubles with each retry and is capped at 2^7 seconds: attempt 1 waits 2
            // s, attempt 3 waits 8 s, and attempt 7 or later waits 128 s.
            rMRetryAttempt++;
            long delayMills = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(7, rMRetryAttempt)));
            rMRetryTask = new Runnable() {
                @Override
                public void run() {
                    // The task clears its own reference first, so a later load or show sees no
                    // pending retry. It then marks loading and restarts the timeout before sending
                    // the request again.
                    rMhandler.removeCallbacks(rMRetryTask);
                    rMRetryTask = null;
                    isLoading = true;
                    rRequestActionTrack();
                    //启动回调倒计时
                    rStartCallBackListenerTask();
                    JLog.i(TAG, "facebook 激励正在重试第"+String.valueOf(rMRetryAttempt)+"次，较上次失败回调延迟时间为：" + (int)Math.pow(2, Math.min(7, rMRetryAttempt)) + "s");
                    fbRewardLoad();
                }
            };
            rMhandler.postDelayed(rMRetryTask, delayMills);
        }
    }
    /**
     * 加载facebook激励广告
     */
    public void fbRewardLoad(){
        // This reuses the ad object from the last load. If onDestroy has nulled it, nothing is
        // requested, and only the timeout started by the retry task later clears isLoading.
        if(rewardedVideoAd != null){
            rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(JRewardAdMetaManager.this).build());
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Success clears both counters, so the next failure starts the backoff at 2 s and the
        // network-error count at 1.
        isLoading = false;
        //恢复失败回调间隔
        rMRetryAttempt = 0;
        notMetaConnectNum = 0;
        //关闭加载倒计时
        rStopCallBackListenerTask();
        //初始化成功
        if (mInitStatusListener != null) {
            // The init listener is notified before the load listener, and both receive separately
            // built info objects.
            mInitStatusListener.adReadyNotify(rewardAdInfo());
        }
        if(mRewardLoadListener != null){
            //激励广告加载成功回调
            mRewardLoadListener.onRewardLoadSuccess(rewardAdInfo());
        }
        // 加载成功埋点SDK  --- start
        Map<String ,Object> loadS = new HashMap<>();
        loadS.put("s_moudle_version", JAdConfig.getSdkVersion());
        loadS.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        loadS.put(JDataSDKEvent.S_AD_Key_AdSource, "s_facebook");
        try {
            loadS.put(JDataSDKEvent.S_AD_Key_AdUnit, ad.getPlacementId());
        }catch (Exception e){
        }
        loadS.put("s_ad_plan", "s_ad_plan_facebook");
        JDataManager.thinking.eventTracking("s_ad_load_success", loadS);
        // 加载成功埋点SDK  --- end
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Click callbacks go to the show listener stored by the latest show call, not the load
        // listener.
        if(mRewardShowListener != null){
            mRewardShowListener.onRewardAdClicked(rewardAdInfo());
        }
        // 广告被点击上报埋点SDK  --- start
        Map<String ,Object> showclick = new HashMap<>();
        showclick.put("s_moudle_version", JAdConfig.getSdkVersion());
        showclick.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        showclick.put(JDataSDKEvent.S_AD_Key_AdSource, "s_facebook");
        try {
            showclick.put(JDataSDKEvent.S_AD_Key_AdUnit, ad.getPlacementId());
        }catch (Exception e){
        }
        showclick.put("s_ad_plan", "s_ad_plan_facebook");
        JDataManager.thinking.eventTracking("s_ad_click", showclick);
        // 广告被点击上报埋点SDK  --- end
    }

    /**
     * Impressions are neither forwarded nor tracked.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
    }
    public JAdConfig rewardAdInfo(){
        // Builds a new JAdConfig on each call, carrying the unit id from the stored config. If
        // mAdConfig or its nested reward fields are null, the exception is swallowed and adUnitId
        // keeps its default.
        JAdConfig rAdInfo = new JAdConfig();
        rAdInfo.adType = JAdConfig.AdType.rewardAd;
        try {
            rAdInfo.adUnitId = mAdConfig.reward.facebook.adUnitId;
        }catch (Exception e){
        }
        rAdInfo.networkName = "s_facebook";
        return rAdInfo;
    }
    //加载失败情况
    private void loadfail(Map<String,Object> addmap, String errorMsg){
        // Adds the common keys to the caller's map, which already holds the unit id and sometimes
        // the source, and sends it all as one load-failure event.
        addmap.put("s_moudle_version", JAdConfig.getSdkVersion());
        addmap.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        addmap.put("s_ad_msg", errorMsg);
        addmap.put("s_ad_plan", "s_ad_plan_facebook");
        JDataManager.thinking.eventTracking("s_ad_load_fail_test", addmap);

    }
    //请求行为埋点
    public void rRequestActionTrack(){
        // This is sent for the first request in load() and again for each retry, so one load can
        // produce several request events.
        Map<String, Object> prequestS = new HashMap<>();
        prequestS.put("s_moudle_version", JAdConfig.getSdkVersion());
        prequestS.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        prequestS.put("s_ad_plan", "s_ad_plan_facebook");
        JDataManager.thinking.eventTracking("s_ad_request_test", prequestS);
    }
    /**
     * 启动65秒的加载超时倒计时任务
     */
    public void rStartCallBackListenerTask(){
        //先关闭任务
        rStopCallBackListenerTask();
        long delayMills = TimeUnit.SECONDS.toMillis(65);
        JRewardAdMetaManager.this.rMCallBackTask = new Runnable() {
            @Override
            public void run() {
                // The task drops its own reference, so rStopCallBackListenerTask later sees
                // nothing pending.
                rMhandler.removeCallbacks(JRewardAdMetaManager.this.rMCallBackTask);
                JRewardAdMetaManager.this.rMCallBackTask = null;

                String errorMsg = "jsdk=20042 facebook request timeout!!! time is 65s";
                JLog.i(TAG, errorMsg);
                if (mRewardLoadListener != null) {
                    mRewardLoadListener.onRewardLoadFile(mAdConfig.reward.facebook.adUnitId, errorMsg);
                }
                // The timeout only clears isLoading and reports a failure. Nothing here cancels
                // the SDK request or schedules a retry.
                isLoading = false;
                Map<String, Object> tParam = new HashMap<>();
                try {
                    tParam.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.facebook.adUnitId);
                }catch (Exception e){
                }
                loadfail(tParam, errorMsg);
            }
        };
        rMhandler.postDelayed(JRewardAdMetaManager.this.rMCallBackTask, delayMills);

    }
    //停止倒计时
    public void rStopCallBackListenerTask(){
        // Does nothing when no timeout is pending. show, onError and onAdLoaded all call it
        // without checking first.
        if (JRewardAdMetaManager.this.rMCallBackTask != null) {
            JLog.i("facebook reward 取消回调倒计时！！！！！！");
            rMhandler.removeCallbacks(JRewardAdMetaManager.this.rMCallBackTask);
            JRewardAdMetaManager.this.rMCallBackTask = null;
        }
    }

    protected void onDestroy() {
        // Releasing the ad and nulling the field makes isReady() return false and fbRewardLoad()
        // do nothing until the next load.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }
}
