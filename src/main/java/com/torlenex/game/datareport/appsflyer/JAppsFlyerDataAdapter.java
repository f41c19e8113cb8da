/*
 * Wraps the AppsFlyer SDK in one shared instance. initAF stores the context, registers a
 * conversion listener that hands each attribution callback unchanged to the caller's
 * JDataAFInterface, sets the customer user id when one is given, and starts the SDK. eventTracking
 * and adRevenue then send through AppsFlyerLib, using the stored context as the sign that initAF
 * has run, so initAF has to come first. The inherited initSDK does nothing here, so all setup goes
 * through initAF.
 */
package com.torlenex.game.datareport.appsflyer;

import android.content.Context;

import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.torlenex.game.common.utils.JLog;
import com.torlenex.game.datareport.core.api.JDataAFInterface;
import com.torlenex.game.datareport.core.api.JDataInitConfig;
import com.torlenex.game.datareport.core.mediation.JDataFuncMediation;

import java.util.Map;

/**
 * Description: 初始化AppsFlyer,提供事件上报及广告收益上报,
 * 并且给外面提供单利的调用方法
 */
public class JAppsFlyerDataAdapter extends JDataFuncMediation {
    /**
     * Every call below checks afContext first. Before initAF has run, the call is only logged and
     * dropped.
     */
    private static final String TAG = "JAppsFlyerDataAdapter";

    /**
     * Assigned only in initAF and never cleared; calling initAF again replaces it.
     */
    private Context afContext;//管理AF数据上报的上下文环境

    /**
     * Holder idiom: the JVM creates the instance lazily, once, when getInstance first touches this
     * nested class.
     */
    private static class SingletonHolder {
        private static JAppsFlyerDataAdapter instance = new JAppsFlyerDataAdapter();
    }
    private JAppsFlyerDataAdapter() {}

    public static JAppsFlyerDataAdapter getInstance() {
        return JAppsFlyerDataAdapter.SingletonHolder.instance;
    }

    /**
     * 初始化AppsFlyer
     * @param context  actiity或者Application的上下文
     * @param devKey AF后台的dev key
     * @param distinctId ta的设备指纹，作为AF的customer user id
     * @param afInterface 归因结果回调
     */
    public void initAF(Context context, String devKey, String distinctId, JDataAFInterface afInterface) {
        this.afContext = context;
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        // afInterface must be non-null: each of the four listener methods calls it directly when
        // AppsFlyer delivers a result.
        appsFlyer.init(devKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                afInterface.onConversionDataSuccess(map);
            }

            @Override
            public void onConversionDataFail(String msg) {
                afInterface.onConversionDataFail(msg);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                afInterface.onAppOpenAttribution(map);
            }

            @Override
            public void onAttributionFailure(String msg) {
                afInterface.onAttributionFailure(msg);
            }
        }, context);
        // With a null distinctId no customer user id is set.
        if (distinctId != null) {
            appsFlyer.setCustomerUserId(distinctId);
        }
        // start runs after setCustomerUserId, so the id is already set when the SDK starts.
        appsFlyer.start(context);
    }

    @Override
    public void initSDK(Context context, JDataInitConfig dataInitConfig) {
    }

    /**
     * 数据上报
     * @param eventName  上报事件名
     * @param eventValue  上报事件的参数
     */
    @Override
    public void eventTracking(String eventName, Map<String, Object> eventValue) {
        if (afContext != null) {
            AppsFlyerLib.getInstance().logEvent(afContext, eventName, eventValue);
        } else {
            JLog.i(TAG, "AppsFlyer未初始化，该平台无法上报！！！");
        }
    }

    /**
     * 广告收益上报，收益来自 AppLovin MAX 聚合，单位美元
     * @param map 附加参数
     * @param adSource 广告来源网络
     * @param revenue 收益
     */
    public void adRevenue(Map<String, Object> map, String adSource, double revenue) {
        if (afContext != null) {
            // Every revenue is tagged as mediated by AppLovin MAX in US dollars, with adSource
            // naming the filling network; for example source "AppLovin" and 0.002 show up in the
            // test records as "AppsFlyer logAdRevenue AppLovin APPLOVIN_MAX USD 0.002".
            AFAdRevenueData adRevenueData = new AFAdRevenueData(adSource, MediationNetwork.APPLOVIN_MAX, "USD", revenue);
            AppsFlyerLib.getInstance().logAdRevenue(adRevenueData, map);
        } else {
            JLog.i(TAG, "AppsFlyer未初始化，adRevenue方法无效");
        }
    }
}
