/*
 * Runs one AppLovin MAX rewarded ad slot: load requests an ad, show displays a cached one, and the
 * MAX ad and revenue callbacks pass each outcome to the caller's listeners and to analytics
 * events. One shared instance keeps the request state: an isLoading flag, a 65-second timeout task
 * and a backoff retry task, both posted on a main-thread Handler. Failed loads feed two
 * consecutive-failure counters. Three error-204 failures in a row start a 30-minute pause stored
 * in SharedPreferences, and three failures whose message names ms.applovin.com hand rewarded ads
 * to Facebook when a Facebook unit is set. A load or show call must come first, since it stores
 * the config, activity and listeners that the callbacks read.
 */
package com.torlenex.game.ad.almax.type.reward;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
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
 * 功能描述：激励视频管理类
 */

public class JRewardAdMaxManager implements MaxRewardedAdListener, MaxAdRevenueListener {

    private static final String TAG = JRewardAdMaxManager.class.getSimpleName();
    private MaxRewardedAd mRewardedAd;
    /**
     * Number of the current automatic retry, used as the exponent of the backoff delay; load and a
     * successful load reset it to 0.
     */
    private int retryAttempt = 0;
    private JAdConfig mAdConfig;
    private JRewardAdLoadListener mRewardAdLoadListener;
    private JRewardAdShowListener mRewardAdShowListener;
    private JAdInitStatusListener mInitStatusListener;
    /**
     * Set by onUserRewarded and read, then cleared, by onAdHidden, so the close callback reports
     * whether this showing earned the reward.
     */
    private Boolean isRewarded = false;
    public Activity mActivity=null;
    /**
     * Consecutive load failures whose error message contains ms.applovin.com; any other failure or
     * a successful load resets it.
     */
    private int notMaxConnectNum=0;
    /**
     * Consecutive load failures with error code 204; reaching 3 stops retries and starts the
     * 30-minute pause checked in load.
     */
    private int iRWarnNum=0;
    /**
     * Time in milliseconds when the third consecutive 204 failure happened; it is also persisted
     * by saveDecisiontime.
     */
    private long iRDecisionTime=0;
    private Handler rHandler;
    /**
     * Pending 65-second request timeout, or null when no request is being timed.
     */
    private Runnable rCallBackTask = null;
    /**
     * Pending backoff retry, or null; load and a failed show cancel it so only one retry chain
     * exists.
     */
    private Runnable rRetryTask = null;
    /**
     * True from the start of a request until it loads, fails, times out or a show finds nothing
     * cached.
     */
    Boolean isLoading =false;

    /**
     * The holder class is initialised on the first getInstance call, so the instance is built
     * lazily and once, with the JVM guarding class initialisation.
     */
    private static class SingletonHolder {
        private static JRewardAdMaxManager instance = new JRewardAdMaxManager();
    }

    public static JRewardAdMaxManager getInstance() {
        return SingletonHolder.instance;
    }

    private JRewardAdMaxManager() {
        // Prepares a Looper for a non-main thread that has none; the Handler itself is bound to
        // the main looper, so the retry and timeout tasks run on the main thread.
        if (!JUtils.isMainThread() && (Looper.myLooper() == null)) {
            Looper.prepare();
        }
        rHandler = new Handler(Looper.getMainLooper());
    }

    public void load(Activity activity, JAdConfig adConfig, JRewardAdLoadListener rewardAdLoadListener, JAdInitStatusListener initStatusListener) {
        mAdConfig = adConfig;
        mActivity=activity;
        mRewardAdLoadListener = rewardAdLoadListener;
        mInitStatusListener = initStatusListener;

        // Each refusal below reports a load failure to the listener and to analytics and returns
        // without starting a request.
        if (isReady()) {
            JLog.i(TAG,"jsdk=20011 max reward ad is ready, not to reload");
            if (rewardAdLoadListener != null) {
                rewardAdLoadListener.onRewardLoadFile(adConfig.reward.max.adUnitId, "jsdk=20011 max reward ad is ready, not to reload");
            }
            Map params = new HashMap();
            params.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.max.adUnitId);
            loadfail(params,"jsdk=20011 max reward ad is ready, not to reload");
            return;
        }

        // getDecisiontime returns 0 until a pause has been saved, so at first now minus 0 is well
        // over 30 minutes and the request goes on. After a pause saved at time T, a call at T plus
        // 10 minutes is refused; so is a call while iRWarnNum is 3 or more, which then resets the
        // counter so the next call is judged on the time alone.
        if (!(System.currentTimeMillis()-getDecisiontime() >= 1000*60*30) || iRWarnNum >= 3){
            JLog.i(TAG,"jsdk=20021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            if (rewardAdLoadListener != null) {
                rewardAdLoadListener.onRewardLoadFile(adConfig.reward.max.adUnitId, "jsdk=20021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            }
            Map params = new HashMap();
            params.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.max.adUnitId);
            loadfail(params,"jsdk=20021 the user receives Max without filling for three consecutive times, the next valid request needs to wait 30 minutes!");
            iRWarnNum=0;
            return;
        }
        // A manual load replaces any scheduled backoff retry and restarts the attempt count.
        if (rRetryTask != null) {
            rHandler.removeCallbacks(rRetryTask);
            rRetryTask = null;
            retryAttempt=0;
        }
        if (isLoading){
            JLog.i(TAG,"jsdk=20031 max reward ad is loading, this call to load is invalid");
            if (rewardAdLoadListener != null) {
                rewardAdLoadListener.onRewardLoadFile(adConfig.reward.max.adUnitId, "jsdk=20031 max reward ad is loading, this call to load is invalid");
            }
            Map params = new HashMap();
            params.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.max.adUnitId);
            loadfail(params,"jsdk=20031 max reward ad is loading, this call to load is invalid");
            return;
        }

        JLog.i(TAG, "max reward 开始请求......");
        // Each fresh load binds the MAX ad to adConfig.reward.max.adUnitId and this manager as
        // listener; a retry may later switch to adUnitId2.
        mRewardedAd = MaxRewardedAd.getInstance(adConfig.reward.max.adUnitId, activity);
        mRewardedAd.setListener(this);
        mRewardedAd.setRevenueListener(this);
        // isLoading is set before the request so overlapping load() calls are refused until a
        // callback, a show with nothing cached or the timeout clears it.
        isLoading=true;
        // The request event, the 65-second timeout and the SDK load are started together, and the
        // retry task repeats the same steps.
        rRequestActionTrack();
        rStartCallBackListenerTask();
        retryAttempt=0;
        mRewardedAd.loadAd();
    }

    public void show(Activity activity, JAdConfig adConfig, JRewardAdShowListener rewardAdShowListener, JAdInitStatusListener initStatusListener) {
        mAdConfig = adConfig;
        mActivity=activity;
        mRewardAdShowListener = rewardAdShowListener;
        mInitStatusListener = initStatusListener;

        // When ready, the listeners are bound again so the display callbacks reach this manager;
        // whether the ad really appears is reported later by onAdDisplayed or onAdDisplayFailed.
        if (isReady()) {
            mRewardedAd.setListener(this);
            mRewardedAd.setRevenueListener(this);
            mRewardedAd.showAd();

            Map<String, Object> params = new HashMap<>();
            params.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
            params.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.max.adUnitId);
            params.put("s_moudle_version", JAdConfig.getSdkVersion());
            params.put("s_ad_ready", "true");
            JDataManager.thinking.eventTracking("s_ad_show_action", params);
        } else {
            JLog.i(TAG, "reward 没有缓存");
            // A failed show stops the timeout and any scheduled retry and gives up the request in
            // flight, so no automatic load continues after it.
            rStopCallBackListenerTask();
            isLoading=false;
            if (rRetryTask != null) {
                rHandler.removeCallbacks(rRetryTask);
                rRetryTask = null;
            }
            if (rewardAdShowListener != null) {
                rewardAdShowListener.onRewardAdShowError(adConfig, "max reward ad not ready!");
            }
                Map<String, Object> params = new HashMap<>();
                params.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
                params.put(JDataSDKEvent.S_AD_Key_AdUnit, adConfig.reward.max.adUnitId);
                params.put("s_moudle_version", JAdConfig.getSdkVersion());
                params.put("s_ad_ready", "false");
                JDataManager.thinking.eventTracking("s_ad_show_action", params);
        }
    }

    /**
     * Returns false before any load has created the MAX ad object.
     */
    public Boolean isReady() {
        return mRewardedAd!=null?mRewardedAd.isReady():false;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // A successful load clears every failure counter and the timeout before the caller's load
        // and ready listeners get the ad details.
        isLoading=false;
        retryAttempt = 0;
        iRWarnNum=0;
        notMaxConnectNum=0;
        rStopCallBackListenerTask();
        JAdConfig adConfig = rewardAdInfo(ad);
        if (mRewardAdLoadListener != null) {
            mRewardAdLoadListener.onRewardLoadSuccess(adConfig);
        }
        if (mInitStatusListener != null) {
            mInitStatusListener.adReadyNotify(adConfig);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("s_moudle_version", JAdConfig.getSdkVersion());
        params.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        params.put(JDataSDKEvent.S_AD_Key_AdSource,ad.getNetworkName());
        params.put(JDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
        params.put("s_ad_plan", "s_ad_plan_max");
        JDataManager.thinking.eventTracking("s_ad_load_success", params);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, final MaxError error) {
        isLoading=false;
        // A 204 raises the 204 streak, and any other code ends it.
        if (error.getCode()==204){
            iRWarnNum++;
        }else{
            iRWarnNum=0;
        }
        //错误信息包含 ms.applovin.com 时累计连续次数
        if (error.getMessage().contains("ms.applovin.com")){
            notMaxConnectNum++;
        }else{
            notMaxConnectNum=0;
        }

        rStopCallBackListenerTask();
        Map<String, Object> params = new HashMap<>();
        // The waterfall's network names and SDK versions go into the failure event; if reading the
        // waterfall throws, the event is still sent without them.
        try {
            List s_ad_source_error=new ArrayList();
            for (MaxNetworkResponseInfo networkResponse : error.getWaterfall().getNetworkResponses()) {
                Map<String, Object> params1 = new HashMap<>();
                params1.put("s_ad_network_name", networkResponse.getMediatedNetwork().getName());
                params1.put("s_ad_network_version", networkResponse.getMediatedNetwork().getSdkVersion());
                s_ad_source_error.add(params1);
            }
            params.put(JDataSDKEvent.S_AD_Key_AdSource, s_ad_source_error);
        }catch (Exception ignored){
        }
        params.put(JDataSDKEvent.S_AD_Key_AdUnit, adUnitId);
        params.put("s_ad_load_fail_num_test",String.valueOf(notMaxConnectNum));
        loadfail(params,error.getMessage());
        if (mRewardAdLoadListener != null) {
            mRewardAdLoadListener.onRewardLoadFile(adUnitId, error.getMessage());
        }
        // The Facebook hand-off is checked before the 204 pause and returns before any retry, so
        // after three ms.applovin.com failures no MAX retry is scheduled.
        if (mAdConfig.reward.facebook.adUnitId!=null){
            if (notMaxConnectNum>=3){
                JAdSDKContext.getInstance().switchPlatform(JAdConfig.AdChannel.Facebook, JAdConfig.AdType.rewardAd);
                return;
            }
        }
        // Third 204 in a row: no retry is scheduled, and the time saved here blocks load for the
        // next 30 minutes.
        if (iRWarnNum>=3){
            retryAttempt=0;
            iRDecisionTime=System.currentTimeMillis();
            saveDecisiontime(iRDecisionTime);
            JLog.i(TAG,"失败code 204已连续3次后续不在重试");
            return;
        }

        retryAttempt++;
        // Delay is 2 to the power of min(7, attempt) seconds, for example 2 s for the first retry,
        // 8 s for the third and 128 s from the seventh on.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(7, retryAttempt)));
        rRetryTask = new Runnable() {
            @Override
            public void run() {
                // The retry marks itself as done before it repeats the request steps of load, so a
                // new failure can schedule the next retry.
                rHandler.removeCallbacks(rRetryTask);
                rRetryTask = null;
                JLog.i(TAG, "max reward 正在重试第" + String.valueOf(retryAttempt) + "次");
                isLoading =true;
                rRequestActionTrack();
                rStartCallBackListenerTask();
                reloadRewardAd();
            }
        };
        rHandler.postDelayed(rRetryTask, delayMillis);
    }

    /**
     * Called only after load has created mRewardedAd. With no adUnitId2 set, the same unit is
     * requested again; otherwise retries move to adUnitId2 and stay there.
     */
    public void reloadRewardAd() {
        if (mAdConfig.reward.max.adUnitId2 == null) {
            JLog.d(TAG, "当前max 激励重试广告位：" + mRewardedAd.getAdUnitId());
            mRewardedAd.loadAd();
            return;
        }

        if (!mRewardedAd.getAdUnitId().equals(mAdConfig.reward.max.adUnitId2)) {
            mRewardedAd = MaxRewardedAd.getInstance(mAdConfig.reward.max.adUnitId2, mActivity);
            mRewardedAd.setListener(this);
            mRewardedAd.setRevenueListener(this);
            JLog.d(TAG, "当前max 激励重试广告位：" + mRewardedAd.getAdUnitId());
            mRewardedAd.loadAd();
            return;
        }
        JLog.d(TAG, "当前max 激励重试广告位：" + mRewardedAd.getAdUnitId());
        mRewardedAd.loadAd();
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // A null reward counts as an impression without reward.
        if (reward != null) {
            // Rewarded adv
            isRewarded = true;
        } else {
            // Impression adv
            isRewarded = false;
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdShowSuccess(rewardAdInfo(ad));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("s_moudle_version", JAdConfig.getSdkVersion());
        params.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        params.put(JDataSDKEvent.S_AD_Key_AdSource,ad.getNetworkName());
        params.put(JDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
        params.put("s_ad_plan", "s_ad_plan_max");
        JDataManager.thinking.eventTracking("s_ad_show_success", params);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // The reward flag from this showing is passed to the close listener and then cleared, so
        // the next showing starts unrewarded.
        JAdConfig adConfig = rewardAdInfo(ad);
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdClosed(adConfig, isRewarded);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("s_moudle_version", JAdConfig.getSdkVersion());
        params.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        params.put(JDataSDKEvent.S_AD_Key_AdSource,ad.getNetworkName());
        params.put(JDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
        params.put("s_ad_plan", "s_ad_plan_max");
        JDataManager.thinking.eventTracking("s_ad_closed", params);
        isRewarded = false;
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdClicked(rewardAdInfo(ad));
        }

        Map<String, Object> params = new HashMap<>();
        params.put("s_moudle_version", JAdConfig.getSdkVersion());
        params.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        params.put(JDataSDKEvent.S_AD_Key_AdSource,ad.getNetworkName());
        params.put(JDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
        params.put("s_ad_plan", "s_ad_plan_max");
        JDataManager.thinking.eventTracking("s_ad_click", params);
        // After a click on an AdMob-served ad, the adUnitId in the stored config becomes
        // adUnitId2, so a later load given this same config object requests the second unit.
        if (ad.getNetworkName().contains("AdMob")&&mAdConfig.reward.max.adUnitId2!=null){
            mAdConfig.reward.max.adUnitId=mAdConfig.reward.max.adUnitId2;
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Unlike a show with no ad cached, a display failure leaves isLoading and any retry as
        // they are.
        if (mRewardAdShowListener != null) {
            mRewardAdShowListener.onRewardAdShowError(rewardAdInfo(ad), error.getMessage());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("s_moudle_version", JAdConfig.getSdkVersion());
        params.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        params.put(JDataSDKEvent.S_AD_Key_AdSource,ad.getNetworkName());
        params.put(JDataSDKEvent.S_AD_Key_AdUnit, ad.getAdUnitId());
        params.put("s_ad_plan", "s_ad_plan_max");
        JDataManager.thinking.eventTracking("s_ad_show_fail", params);
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        JAdConfig adConfig = rewardAdInfo(ad);
        if (mInitStatusListener != null) {
            mInitStatusListener.adRevenue(adConfig);
        }
        try {
            // EN is used when no activity has been stored; otherwise the country comes from the
            // AppLovin SDK configuration.
            String country = "EN";
            if(mActivity!=null){
                country = AppLovinSdk.getInstance(mActivity).getConfiguration().getCountryCode();
            }
            //广告收入
            if (ad.getRevenue() == -1){
                return;
            }
            JDataManager.thinking.adRevenue(ad.getRevenue(), country,ad.getNetworkName(),ad.getAdUnitId(),ad.getFormat().getLabel(),ad.getPlacement());
            Map<String, Object> af = new HashMap<>();
            af.put("country", country);
            af.put("adUnitId", ad.getAdUnitId());
            af.put("adType", ad.getFormat().getLabel());
            af.put("adPlacement", ad.getNetworkPlacement());
            // eCPM is the per-impression revenue times 1000, for example 0.002 becomes 2.0. Any
            // exception from the reports is swallowed so it never reaches the SDK callback.
            af.put("adEcpm", String.valueOf(ad.getRevenue()*1000));
            JDataManager.appsflyer.adRevenue(af,ad.getNetworkName(), ad.getRevenue());
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a new config for each callback; adRevenue is left unset when the revenue is -1
     * (unknown).
     */
    public JAdConfig rewardAdInfo(MaxAd ad) {
        // A new config object is built for each callback; adRevenue is left unset when the revenue
        // is -1.
        JAdConfig adConfig = new JAdConfig();
        adConfig.adType = JAdConfig.AdType.rewardAd;
        adConfig.adUnitId = ad.getAdUnitId();
        adConfig.networkName = ad.getNetworkName();
        adConfig.networkPlacement = ad.getNetworkPlacement();
        JLog.i("收入："+String.valueOf(ad.getRevenue()));
        if(ad.getRevenue() != -1){
            adConfig.adRevenue = ad.getRevenue();
        }
        return adConfig;
    }

    /**
     * Sends the request event; both load and each retry call it just before the SDK request.
     */
    public void rRequestActionTrack() {
        Map<String, Object> params = new HashMap<>();
        params.put("s_moudle_version", JAdConfig.getSdkVersion());
        params.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        params.put("s_ad_plan", "s_ad_plan_max");
        JDataManager.thinking.eventTracking("s_ad_request_test", params);
    }

    //开始请求倒计时
    public void rStartCallBackListenerTask() {
        // Any earlier timeout is cancelled first, so a request is timed by one task only.
        rStopCallBackListenerTask();
        long delayMillis = TimeUnit.SECONDS.toMillis(65);
        rCallBackTask = new Runnable() {
            @Override
            public void run() {
                // If no callback comes within 65 seconds, the caller gets a load failure and
                // isLoading is cleared, but no retry is scheduled; a callback that arrives later
                // is still handled.
                rHandler.removeCallbacks(rCallBackTask);
                rCallBackTask = null;
                JLog.i(TAG,"jsdk=20041 max request timeout!!! time is 65s");
                if (mRewardAdLoadListener != null) {
                    mRewardAdLoadListener.onRewardLoadFile(mAdConfig.reward.max.adUnitId, "jsdk=20041 max request timeout!!! time is 65s");
                }

                isLoading=false;
                Map params = new HashMap();
                // A failure reading the unit id only leaves it out of the event; the failure event
                // is still sent.
                try {
                    params.put(JDataSDKEvent.S_AD_Key_AdUnit, mAdConfig.reward.max.adUnitId);
                }catch (Exception ignored){}
                loadfail(params,"jsdk=20041 max request timeout!!! time is 65s");
            }
        };
        rHandler.postDelayed(rCallBackTask, delayMillis);
    }

    //取消倒计时
    public void rStopCallBackListenerTask() {
        if (rCallBackTask != null) {
            JLog.i("reward 取消回调倒计时！！！！！！");
            rHandler.removeCallbacks(rCallBackTask);
            rCallBackTask = null;
        }
    }

    /**
     * Keeps the pause start across app restarts in the decisiontime preferences; if there is no
     * activity, the exception is swallowed and nothing is saved.
     */
    private void saveDecisiontime(long rewardtime) {
        try {
            SharedPreferences sp = mActivity.getSharedPreferences("decisiontime", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("dRewardtime", rewardtime);
            editor.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns 0 when nothing was saved or reading fails, which lets the 30-minute check in load
     * pass.
     */
    private long getDecisiontime() {
        long rewardtime = 0;
        try {
            SharedPreferences sp = mActivity.getSharedPreferences("decisiontime", Activity.MODE_PRIVATE);
            rewardtime = sp.getLong("dRewardtime", 0);
        } catch (Exception ignored) {
        }
        return rewardtime;
    }

    /**
     * Adds the shared fields to the caller's map in place and sends it as a load-failure event.
     */
    private void loadfail(Map params,String errorMessage) {
        params.put("s_moudle_version", JAdConfig.getSdkVersion());
        params.put(JDataSDKEvent.S_AD_Key_AdType, JDataSDKEvent.S_AD_Value_AdType_Rewarded);
        params.put("s_ad_msg", errorMessage);
        params.put("s_ad_plan", "s_ad_plan_max");
        JDataManager.thinking.eventTracking("s_ad_load_fail_test", params);
    }
}
