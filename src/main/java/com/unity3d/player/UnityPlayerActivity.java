/*
 * Hosts the Unity player inside an Android activity and connects the game to the ad, analytics and
 * in-app purchase SDKs. onCreate builds the player and stores this instance in the static app
 * field, then initializes data reporting and ads. Static methods called from the game read app, so
 * they depend on onCreate having run first. Every result goes back through CallUnity as a message
 * to the game object named "SDK", usually with a JSON string payload. Closed ads trigger a reload
 * of the same type, reward outcomes are posted to the main looper after 500 ms, and onResume
 * registers the purchase listener again each time the activity returns.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;

import com.torlenex.game.ad.almax.api.JAdConfig;
import com.torlenex.game.ad.almax.api.JAdManager;
import com.torlenex.game.ad.almax.base.JAdInitStatusListener;
import com.torlenex.game.ad.almax.type.banner.JBannerAdListener;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdLoadListener;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdShowListener;
import com.torlenex.game.ad.almax.type.reward.JRewardAdLoadListener;
import com.torlenex.game.ad.almax.type.reward.JRewardAdShowListener;
import com.torlenex.game.common.utils.JInitInfoUtils;
import com.torlenex.game.common.utils.JLog;
import com.torlenex.game.common.utils.JUtils;
import com.torlenex.game.datareport.core.api.JDataAFInterface;
import com.torlenex.game.datareport.core.api.JDataInitConfig;
import com.torlenex.game.datareport.core.api.JDataManager;
import com.torlenex.game.pay.JOrderData;
import com.torlenex.game.pay.JPayListener;
import com.torlenex.game.pay.JPayManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity 3D Activity that all other Unity 3D Activities will derive from
 */
public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
    private static String TAG = "UnityPlayerActivity";
    /**
     * Assigned in onCreate and read by every static bridge method. Methods that dereference it
     * directly, such as callNativeAd and showRewardVideo, throw NullPointerException if the game
     * calls them before onCreate.
     */
    private static UnityPlayerActivity  app;

    /**
     * Key handed to JPayManager.setPayListener on every AddPayListener call.
     */
    private static String rsa = "YOUR_PLAY_LICENSE_PUBLIC_KEY";
    protected UnityPlayer mUnityPlayer;


    /**
     * Read only by showRewardVideo, where false blocks the show; nothing here changes it from
     * true.
     */
    private boolean initState = true;
    private String adCustom = "";
    /**
     * Reward context lives on the shared instance rather than in the listener. A second
     * showRewardVideo before the first ad closes overwrites it, so the earlier close reports the
     * newer custom value.
     */
    private String rewardCustom = "";
    private String rewardType = "";
    FrameLayout bannerView = null;


    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // Must run before any content is added to the window, so it comes ahead of setContentView
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // getStringExtra returns null when the "unity" extra is absent, and the hook then receives
        // null. The adjusted value is written back into the intent before the player is
        // constructed.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        // Passing this as the lifecycle listener routes onUnityPlayerUnloaded and
        // onUnityPlayerQuitted back into this activity.
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // Set before the ad SDK is initialized below, which receives app and would otherwise get
        // null on the first launch.
        app = this;

        JInitInfoUtils.Init(this);

        // init SDK
        JDataInitConfig config = new JDataInitConfig();
        config.appsflyerAppId = "YOUR_APPSFLYER_APP_ID";
        config.thinkingAppId = "YOUR_THINKING_APP_ID";
        // None of the four attribution callbacks forward anything to Unity; they only write to the
        // log.
        JDataManager.init(getApplicationContext(), config, new JDataAFInterface() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                JLog.i(TAG, "转化成功：" + map.toString());
            }

            @Override
            public void onConversionDataFail(String msg) {
                JLog.i(TAG, "转化失败：" + msg);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                JLog.i(TAG, "AppOpen：" + map.toString());
            }

            @Override
            public void onAttributionFailure(String msg) {
                JLog.i(TAG, "onAttributionFailure：" + msg);
            }
        });

        JAdConfig adConfig = new JAdConfig();

        // The banner unit is placed at the bottom with a space of 20, and it shows only when the
        // game asks for it through callNativeAd.
        adConfig.banner.adUnitId = "YOUR_BANNER_AD_UNIT_ID";
        adConfig.banner.location = JAdConfig.Banner.Location.Bottom;
        adConfig.banner.space = 20;

        adConfig.interstitial.max.adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        adConfig.reward.max.adUnitId = "YOUR_REWARD_AD_UNIT_ID";

        JAdManager.initAdSDK(app, adConfig, new JAdInitStatusListener(){
            @Override
            public void adSDKInitResult(Boolean isReady, String countryCode)
            {

            }

            @Override // Method of ad revenue data collection
            public void adRevenue(JAdConfig adData) {

            }

            @Override
            public void adReadyNotify(JAdConfig adData)
            {
                // Only the interstitial and reward types are logged. Any other adType matches no
                // case and is ignored.
                switch (adData.adType) {
                    case interstitialAd: {
                        JLog.i(TAG, "插屏广告已准备好！");
                        break;
                    }
                    case rewardAd: {
                        JLog.i(TAG, "激励广告已准备好！");
                        break;
                    }
                }
            }
        });



    }

    /**
     * native 广告
     * {
     *     "type":"1",
     *     "param":""
     * }
     * 横幅 2 3 显示
     * 插屏 4 41
     * 激励 5
     * @param jsonStr
     */
    public static void callNativeAd(String jsonStr){
        // Input must be a JSON object with string keys "type" and "param". If either key is
        // missing or the JSON is malformed, a JSONException is printed and Unity receives no
        // callback. For example, {"type":"41","param":"shop"} calls showInterstitial("41","shop").
        try {
            String mType = new JSONObject(jsonStr).getString("type");
            String mMsg = new JSONObject(jsonStr).getString("param");

            // Codes "1", "6" and any unlisted code reach no action. "2" and "3" share the banner
            // path, and "4" and "41" share the interstitial path.
            switch(mType){
                case "1":
                    break;
                // Runs on the app instance because showJyBannerAction is not static.
                case "2":
                case "3":
                    // 横幅 显示
                    app.showJyBannerAction();
                    break;
                case "4":
                case "41":
                    // 插屏
                    showInterstitial(mType, mMsg);
                    break;
                case "5":
                    // 激励
                    showRewardVideo(mType, mMsg);
                    break;
                case "6":
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 显示插屏
    public static void showInterstitial(String _type, String _msg) {
        // The close and error callbacks below read the captured _msg rather than this field, so
        // each show reports its own custom value.
        app.adCustom = _msg;
        // Both outcomes are reported under OnInterAdClose and then trigger a fresh load. A close
        // sends result "1" and a show error sends result "0". The error payload has no IDFA entry.
        JAdManager.interstitial.show(app, new JInterstitialAdShowListener() {
            public void onInterstitialAdClicked(JAdConfig adData) {
            }
            public void onInterstitialAdClosed(JAdConfig adData) {

                Map<String, String> map = new HashMap<>();
                map.put("custom", _msg);
                map.put("result", "1");
                // The map's key names make up the JSON contract with the Unity handler, so
                // renaming any key changes what the game receives.
                map.put("timetamp", System.currentTimeMillis() + "");
                map.put("IDFA", JInitInfoUtils.getJDid());
                String handleAdPlayData = new JSONObject(map).toString();
                CallUnity("OnInterAdClose", handleAdPlayData);
                LoadInterstitial();
            }
            public void onInterstitialAdShowError(JAdConfig adData, String error) {
                Map<String, String> map = new HashMap<>();
                map.put("custom", _msg);
                map.put("result", "0");
                map.put("timetamp", System.currentTimeMillis() + "");

                String handleAdPlayData = new JSONObject(map).toString();
                CallUnity("OnInterAdClose", handleAdPlayData);
                LoadInterstitial();
            }
        });
    }

    // 显示激励
    public static void showRewardVideo(final String _type, final String _msg) {
        JLog.i(TAG, "showRewardVideo");
        // Skips the show when there is no active network or initState is false, and tells Unity
        // the ad closed with result "0". The state fields then keep their previous values.
        if(!app.isNetworkAvailable() || !app.initState) {
            Map<String, String> map = new HashMap<>();
            map.put("custom", _msg);
            map.put("result", "0");
            map.put("timetamp", System.currentTimeMillis() + "");
            map.put("IDFA", JInitInfoUtils.getJDid());
            String handleAdPlayData = new JSONObject(map).toString();
            CallUnity("OnRewardAdClose", handleAdPlayData);
            return;
        }
        // These fields are stored only after the network check passes, so a blocked call leaves
        // the previous reward's values in place.
        app.adCustom = _msg;

        app.rewardCustom = _msg;
        app.rewardType = _type;


        // Unity sees OnRewardAdPlay as soon as playback starts. It later gets exactly one of
        // OnRewardAdClose or OnRewardAdShowError, each delayed by 500 ms.
        JAdManager.reward.show(app, new JRewardAdShowListener() {
            @Override // Method of ad closed
            public void onRewardAdClosed(JAdConfig adConfig, Boolean isLegalWard) {
                JLog.i(TAG,"是否是有效广告：" + isLegalWard);

                Map<String, String> map = new HashMap<>();
                if( app.rewardCustom != null)
                    map.put("custom", app.rewardCustom);
                map.put("timetamp", System.currentTimeMillis() + "");
                map.put("IDFA", JInitInfoUtils.getJDid());
                String handleAdPlayData = new JSONObject(map).toString();




                // The condition unboxes the SDK's Boolean, so the SDK must pass true or false and
                // never null.
                if(isLegalWard){
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("result", true);
                    if( app.rewardCustom != null){
                        map1.put("custom", app.rewardCustom);
                    }
                    // The later put of _type replaces this entry, so the "type" that is sent is
                    // always the value captured by this showRewardVideo call.
                    if( app.rewardType != null){
                        map1.put("type", app.rewardType);
                    }
                    map1.put("type",_type);
                    map1.put("timetamp", System.currentTimeMillis() + "");
                    map1.put("IDFA", JInitInfoUtils.getJDid());
                    final String handleAdPlayData1= new JSONObject(map1).toString();


                    // The posted runnable starts the next reward load and then notifies Unity on
                    // the main thread. For example, a close at time t sends
                    // {"result":true,"custom":...,"type":"5",...} at about t+500 ms.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoadReward();
                            CallUnity("OnRewardAdClose", handleAdPlayData1);

                        }
                    }, 500);

                }else{
                    JLog.e(TAG, "无效广告");

                    // The invalid-reward payload sends result false and has no "type" entry, which
                    // lets the game tell it apart from a granted reward.
                    Map<String, Object> map1 = new HashMap<>();
                    if( app.rewardCustom != null){
                        map1.put("custom", app.rewardCustom);
                    }
                    map1.put("result", false);
                    map1.put("timetamp", System.currentTimeMillis() + "");
                    map1.put("IDFA", JInitInfoUtils.getJDid());
                    final String parames = new JSONObject(map1).toString();



                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoadReward();
                            CallUnity("OnRewardAdClose", parames);
                        }
                    }, 500);
                }

            }

            @Override // Method of ad playback error
            public void onRewardAdShowError(JAdConfig adData, String error) {

                // Unlike a close, a show error does not call LoadReward. The game has to request
                // another load, for example through showLoad, before the next show.
                Map<String, Object> map1 = new HashMap<>();
                if( app.rewardCustom != null){
                    map1.put("custom", app.rewardCustom);
                }
                map1.put("result", false);
                map1.put("timetamp", System.currentTimeMillis() + "");
                map1.put("IDFA", JInitInfoUtils.getJDid());
                final String parames = new JSONObject(map1).toString();

                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CallUnity("OnRewardAdShowError", parames);

                    }
                }, 500);
            }

            @Override // Method of ad click
            public void onRewardAdClicked(JAdConfig adData) {
            }

            @Override // Method of ad playback
            public void onRewardAdShowSuccess(JAdConfig adData) {

                CallUnity("OnRewardAdPlay","true");
            }
        });
    }

    /**
     * Hides the banner through the SDK with the static app instance, callable from the game
     * without an instance.
     */
    public static void HideBanner(){
        JLog.i(TAG, "HideBanner");
        JAdManager.banner.hidden(app);
    }


    public void showJyBannerAction(){
        JLog.i(TAG, "showJyBannerAction");
        // Every banner callback is empty, so load and display outcomes never reach Unity.
        JAdManager.banner.show(app, new JBannerAdListener() {
            @Override
            public void onAdLoaded(JAdConfig adData) {
            }
            @Override
            public void onAdExpanded(JAdConfig adData) {
            }
            @Override
            public void onAdLoadFailed(String variableId,String error) {
            }
            @Override
            public void onAdCollapsed(JAdConfig adData) {
            }
            @Override
            public void onAdClicked(JAdConfig adData) {
            }
            @Override
            public void onAdDisplayFailed(JAdConfig adData, String error) {
            }
        });

    }



    // 第一次加载广告
    public static void showLoad() {
        // Starts both loads without waiting. Each load reports its own result to Unity on its own
        // callback.
        JLog.d(TAG, "showLoad");

        LoadInterstitial();
        LoadReward();
    }


    // 加载激励
    public static void LoadReward() {
        JLog.i("LoadReward");
        JLog.i(TAG, "LoadReward");

        // Success sends the literal "true" and failure sends the SDK's error message under the
        // same method name. The Unity side therefore tells the two apart by comparing the payload
        // with "true".
        JAdManager.reward.load(app, new JRewardAdLoadListener() {
            @Override
            public void onRewardLoadSuccess(JAdConfig adConfig) {
                JLog.i("reward ad load success, adsource:" + adConfig.networkName);
                CallUnity("OnRewardAdLoaded","true");
            }
            @Override
            public void onRewardLoadFile(String adUnitId, String msg) {
                JLog.i("reward ad load file, errorMsg:" + msg);
                CallUnity("OnRewardAdLoaded",msg);
            }
        });

    }

    // 加载插屏
    public static void LoadInterstitial() {
        JLog.i(TAG, "LoadInterstitial");

        // Follows the same contract as LoadReward: OnInterstitialLoad carries "true" on success or
        // the error text on failure.
        JAdManager.interstitial.load(app, new JInterstitialAdLoadListener() {
            @Override
            public void onInterstitialLoadSuccess(JAdConfig adData) {
                CallUnity("OnInterstitialLoad","true");
            }
            @Override
            public void onInterstitialLoadFail(String adUnitId, String error) {
                CallUnity("OnInterstitialLoad",error);
            }
        });
    }

    public static void CallUnity(String methodName, String params){
        // A null payload becomes an empty string, so Unity always receives a string argument.
        if(params == null){
            params = "";
        }

        // Delivery requires a GameObject named "SDK" in the loaded scene, with a method matching
        // methodName.
        UnityPlayer.UnitySendMessage("SDK", methodName, params);
    }

    //判断网络
    public boolean isNetworkAvailable() {
        // Returns false when the connectivity service is unavailable or there is no active
        // network, and true only when the active network reports it is available.
        Context context = app.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                // 判断当前网络是否可用
                return true;
            }
        }
        return false;
    }

    public static void eventTracking(String eventName, String dict) {
        // The game passes event properties as a JSON object string, which JUtils converts to a map
        // before handing it to the data manager.
        JDataManager.eventTracking(eventName,JUtils.jsonStringToMap(dict));
    }

    public static void setSuperProperties(String dict) {
        JDataManager.setSuperProperties(JUtils.jsonStringToMap(dict));
    }

    public static void user_set(String jsondict){
        // Same pattern as eventTracking: a JSON object string is converted to a map and forwarded
        // to the user-property call of the same name.
        JDataManager.thinking.user_set(JUtils.jsonStringToMap(jsondict));

    }

    public static void user_setOnce(String jsondict){
        JDataManager.thinking.user_setOnce(JUtils.jsonStringToMap(jsondict));
    }

    public static void user_add(String jsondict){
        JDataManager.thinking.user_add(JUtils.jsonStringToMap(jsondict));

    }




    @Override public void onUnityPlayerUnloaded() {
        // When the player unloads, the activity is not finished; the whole task moves to the
        // background.
        moveTaskToBack(true);
    }

    @Override public void onUnityPlayerQuitted() {
        // Quitting ends the entire process immediately. Pending callbacks, including delayed
        // reward messages, never run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Keep the latest intent available and pass it on to the player.
        setIntent(intent);
        // mUnityPlayer.newIntent receives the new intent after setIntent, so a later getIntent
        // call returns the same intent the player was given.
        mUnityPlayer.newIntent(intent);
    }


    @Override protected void onDestroy ()
    {
        // The player is torn down before the activity's own teardown.
        mUnityPlayer.destroy();

        super.onDestroy();

    }


    @Override protected void onPause()
    {
        super.onPause();

        // The player pauses after the framework's onPause, which mirrors onResume's order.
        mUnityPlayer.pause();
    }

    @Override protected void onResume()
    {
        super.onResume();

        // The player is null-checked here. AddPayListener then runs on every resume, so a purchase
        // listener is registered each time the activity comes to the foreground.
        if (mUnityPlayer != null) mUnityPlayer.resume();
        AddPayListener();


    }

    public static void AddPayListener(){
        // Every terminal outcome except pending becomes a PayResult message. Result 1 carries
        // order_jid and Result 0 carries an empty order_jid. For example, cancelling sku "gem_100"
        // sends {"Result":0,"sku":"gem_100","order_jid":"",...}.
        JPayManager.setPayListener(app,rsa, new JPayListener() {
            @Override
            public void onStart(JOrderData orderData) {
                JLog.d(TAG, "支付开始，输出回调：" + orderData.order_sku + "-\nonStart \n" + orderData.toString());
            }

            @Override
            public void onSuccess(JOrderData orderData) {
                JLog.d(TAG, "支付成功，属于结束状态，输出回调：" + orderData.order_sku + "-\nonSuccess \n" + orderData.toString());

                final Map<String, Object> map = new HashMap<>();
                map.put("Result",1);
                map.put("sku",orderData.order_sku);
                map.put("msg","支付成功");
                map.put("order_jid",orderData.order_jid);
                final String jsonstr = new JSONObject(map).toString();


                CallUnity("PayResult", jsonstr);
            }

            @Override
            public void onPending(JOrderData orderData) {
                // No message reaches Unity here, so the game gets no PayResult while a purchase
                // stays pending.
                JLog.d(TAG, "支付中，可能会产生应用外付款，属于结束状态，输出回调：" + orderData.order_sku + "-\nonPending \n" + orderData.toString());
            }

            @Override
            public void onFail(JOrderData orderData, String errorCode, String message) {
                JLog.w(TAG, "支付失败，属于结束状态，输出回调：" + orderData.order_sku + "-\nonFail \n" + orderData.toString() + " " + errorCode + " " + message);

                final Map<String, Object> map = new HashMap<>();
                map.put("Result",0);
                map.put("sku",orderData.order_sku);
                map.put("msg",message);
                map.put("order_jid","");
                final String jsonstr = new JSONObject(map).toString();

                JLog.d(TAG,jsonstr);
                CallUnity("PayResult", jsonstr);
            }

            @Override
            public void onCancel(JOrderData orderData) {
                JLog.d(TAG, "支付取消，属于结束状态，输出回调：" + orderData.order_sku + "-\nonCancel \n" + orderData.toString());

                final Map<String, Object> map = new HashMap<>();
                map.put("Result",0);
                map.put("sku",orderData.order_sku);
                map.put("order_jid","");
                map.put("msg","支付取消，属于结束状态");
                final String jsonstr = new JSONObject(map).toString();

                JLog.d(TAG,jsonstr);
                CallUnity("PayResult", jsonstr);
            }
        });
    }

    public static void GetSkuDetail(final String sku){

        // Success forwards the SDK's raw response string. Failure forwards only the message text,
        // and the errorCode is left out.
        JPayManager.getInstance().getSkuDetail(sku, new JPayManager.SkuDetailListener(){
            @Override
            public void onSuccess(String response){
                JLog.d(TAG,sku +  "-onSuccess " +  response);
                CallUnity("GetSkuDetailSuccess", response);
            }

            @Override
            public void onFail(String sku, String errorCode, String message){
                JLog.d(TAG,sku + "-onFail " +  message);
                CallUnity("GetSkuDetailFail", message);
            }
        });


    }
    public static void Pay(String sku){
        JLog.d(TAG,"Pay -" + sku );
        // Returns immediately, and the outcome arrives through the listener that AddPayListener
        // registered. A purchase therefore depends on onResume having run at least once.
        JPayManager.getInstance().payAction(app,sku, JPayManager.JPayVerifyMode.Quick);

    }


    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL reaches the player as a low-memory signal. Every other
        // level goes only to the framework.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to the player. All other key events use normal
        // dispatch, which reaches the onKeyUp and onKeyDown overrides below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Key, touch and generic motion events are all returned from the player's injectEvent, so the
     * player decides whether each one counts as handled.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)  { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)  { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)         { return mUnityPlayer.injectEvent(event); }
    /*API12*/ public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }

    // Override this in your custom UnityPlayerActivity to tweak the command line arguments passed to the Unity Android C++ Player
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        // Returns the argument unchanged by default, including null. Whatever a subclass returns
        // is written back into the intent before the player starts.
        return cmdLine;
    }
}
