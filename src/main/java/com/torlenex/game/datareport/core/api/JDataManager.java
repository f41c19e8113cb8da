/*
 * Static facade for data reporting with no state of its own: every method forwards its arguments
 * unchanged to the shared JDataSDKContext instance. The top-level methods cover init, events and
 * super properties, while the nested thinking, appsflyer and firebase classes each reach a single
 * platform-specific context method; for example, appsflyer.adRevenue ends at afAdRevenue.
 */
package com.torlenex.game.datareport.core.api;

import android.content.Context;

import com.torlenex.game.datareport.core.mediation.JDataSDKContext;

import java.util.Map;

/**
 * 数据上报对外接口
 */
public class JDataManager {

    /**
     * SDK 初始化
     * @param context 上下文
     * @param dataInitConfig 各平台初始化参数
     * @param afInterface AppsFlyer 归因回调
     */
    public static void init(Context context, JDataInitConfig dataInitConfig, JDataAFInterface afInterface) {
        JDataSDKContext.getInstance().initPlatform(context, dataInitConfig, afInterface);
    }

    /**
     * 向所有平台上报事件
     */
    public static void eventTracking(String eventKey, Map<String, Object> eventValue) {
        JDataSDKContext.getInstance().eventTracking(eventKey, eventValue);
    }

    /**
     * 设置通用（Super）事件属性
     */
    public static void setSuperProperties(Map<String, Object> properties) {
        JDataSDKContext.getInstance().setSuperProperties(properties);
    }

    /**
     * 数数平台
     */
    public static class thinking {
        /**
         * Takes the same arguments as the top-level eventTracking but calls theventTracking
         * instead.
         */
        public static void eventTracking(String eventKey, Map<String, Object> eventValue) {
            JDataSDKContext.getInstance().theventTracking(eventKey, eventValue);
        }

        /**
         * All five strings share one type, so the compiler cannot catch them being passed in the
         * wrong order; keep the order revenue, country, network, unit, format, placement.
         */
        public static void adRevenue(double revenue, String countryCode, String networkName, String adUnitId, String adFormat, String placement) {
            JDataSDKContext.getInstance().thadRevenue(revenue, countryCode, networkName, adUnitId, adFormat, placement);
        }

        public static String distinctId() {
            return JDataSDKContext.getInstance().thDistinctId();
        }

        /**
         * user_set, user_setOnce and user_add differ only in which context method they call.
         */
        public static void user_set(Map<String, Object> userProperties) {
            JDataSDKContext.getInstance().user_set(userProperties);
        }

        public static void user_setOnce(Map<String, Object> userProperties) {
            JDataSDKContext.getInstance().user_setOnce(userProperties);
        }

        public static void user_add(Map<String, Object> userProperties) {
            JDataSDKContext.getInstance().user_add(userProperties);
        }
    }

    /**
     * AppsFlyer 平台
     */
    public static class appsflyer {
        /**
         * Takes its arguments in the same order as JAppsFlyerDataAdapter.adRevenue: extra map,
         * source network, then amount.
         */
        public static void adRevenue(Map<String, Object> map, String adSource, double adRevenue) {
            JDataSDKContext.getInstance().afAdRevenue(map, adSource, adRevenue);
        }
    }

    /**
     * FireBase 平台
     */
    public static class firebase {
        /**
         * firebase offers only event tracking, forwarded to fbeventTracking.
         */
        public static void eventTracking(String eventKey, Map<String, Object> eventValue) {
            JDataSDKContext.getInstance().fbeventTracking(eventKey, eventValue);
        }
    }
}
