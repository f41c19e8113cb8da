/*
 * Wraps the ThinkingData analytics SDK as a lazily created singleton that implements the
 * JDataFuncMediation reporting calls and adds user, identity and ad-revenue calls of its own.
 * initSS has to run first: it builds a TDConfig for the app id, chooses DEBUG or NORMAL mode from
 * the app's debug status, sets GMT+8 as the default time zone, stores the shared SDK instance and
 * turns on automatic events. Every other method forwards to that stored instance and turns Map
 * arguments into JSONObject through JUtils.mapToJsonObject. Until initSS has run, each method only
 * logs a message, and the getters return null.
 */
package com.torlenex.game.datareport.thinkingdata;

import android.content.Context;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.torlenex.game.common.utils.JAppStatus;
import com.torlenex.game.common.utils.JLog;
import com.torlenex.game.common.utils.JUtils;
import com.torlenex.game.datareport.core.api.JDataInitConfig;
import com.torlenex.game.datareport.core.mediation.JDataFuncMediation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 初始化ta,提供super属性及用户属性的设置和事件上报,
 * 并且给外面提供单利的调用方法
 */

public class JThinkingDataAdapter extends JDataFuncMediation {
    private static final String TAG = "JThinkingDataAdapter";

    /**
     * Only initSS sets this; while it is null, every forwarding method logs and skips the SDK
     * call.
     */
    private ThinkingAnalyticsSDK instance = null;
    private Context ssContext;//管理ta数据上报的上下文环境
    /**
     * Holder idiom: the JVM builds the adapter once, the first time getInstance reads this nested
     * class.
     */
    private static class SingletonHolder {
        private static JThinkingDataAdapter instance = new JThinkingDataAdapter();
    }
    /**
     * Private, so the holder is the only source of instances.
     */
    private JThinkingDataAdapter() {}

    public static JThinkingDataAdapter getInstance() {
        return JThinkingDataAdapter.SingletonHolder.instance;
    }

    /**
     * 初始化ta
     * @param context  actiity或者Application的上下文
     * @param thinkingAppId ta后台的appid
     * @return 返回ta的设备指纹
     */
    public String initSS(Context context, String thinkingAppId) {
        this.ssContext = context;
        // The config is keyed by context, app id and the fixed server address that ssServerUrl
        // returns.
        TDConfig config = TDConfig.getInstance(context, thinkingAppId,ssServerUrl());
        // Debug builds, as JAppStatus reports them, send in DEBUG mode and print the SDK's track
        // logs. Other builds use NORMAL.
        if(JAppStatus.isDebug(context)){
            config.setMode(TDConfig.ModeEnum.DEBUG);//开测试环境时用成DEBUG模式
            ThinkingAnalyticsSDK.enableTrackLog(true);
        }else{
            config.setMode(TDConfig.ModeEnum.NORMAL);//开线上环境时用成NORMAL模式
        }
        // The SDK's default time zone is fixed at GMT+8 rather than taken from the device.
        config.setDefaultTimeZone(TimeZone.getTimeZone("GMT+8"));
        // This has to be assigned before the enableAutoTrack call below, which would otherwise
        // only log and turn nothing on.
        this.instance = ThinkingAnalyticsSDK.sharedInstance(config);
        //ta开启自动上报,默认开启以下事件:
        /*APP_INSTALL,//安装,自动事件
            APP_START, //进入前台,自动事件
            APP_END, //退到后台,自动事件
            APP_VIEW_SCREEN, //页面浏览,自动事件
            APP_CLICK, //点击UI,自动事件
            APP_CRASH ,//出错 */
        enableAutoTrack(null);
        // The SDK's distinct id right after setup. getIdentify reads the same value later.
        return this.instance.getDistinctId();
    }

    /**
     * Fixed reporting address passed into TDConfig by initSS.
     */
    private String ssServerUrl(){
        return "https://analytics.example/";
    }
    /**
     * 数据上报
     * @param eventName  上报事件名
     * @param eventValue  上报事件的参数
     */
    @Override
    public void eventTracking(String eventName, Map<String, Object> eventValue){
        // Before initSS the event is dropped with an info log. It is not queued.
        if(instance!=null){
            // A null map is sent as an empty property object, so the event is still recorded.
            if(eventValue==null){
                instance.track(eventName,new JSONObject());
            }else {
                instance.track(eventName,JUtils.mapToJsonObject(eventValue));
            }
        }else{
            JLog.i(TAG,"ThinkingData未初始化，该平台无法上报！！！");
        }

    }

    /**
     * 设置通用（Super）事件属性
     * @param Properties 需要设置的通用事件属性，注意这个Map里的value不能为JSONObject对象
     */
    @Override
    public void setSuperProperties(Map<String, Object> Properties) {
        if(instance!=null){
            // Unlike eventTracking, a null map is not swapped for an empty object here. It goes
            // straight to mapToJsonObject.
            instance.setSuperProperties(JUtils.mapToJsonObject(Properties));
        }else{
            JLog.i(TAG,"ThinkingData未初始化，setSuperProperties方法无效");
        }
    }

    /**
     * 删除通用（Super）属性中某个Key的值
     * @param property 通用属性名
     */
    @Override
    public void unsetSuperProperty(String property) {
        if(instance!=null){
            instance.unsetSuperProperty(property);
        }else{
            JLog.i(TAG,"ThinkingData未初始化，unsetSuperProperty方法无效");
        }
    }

    /**
     * 清空所有通用（Super）事件属性
     */
    @Override
    public void clearSuperProperties(){
        if(instance!=null){
            instance.clearSuperProperties();
        }else{
            JLog.i(TAG,"ThinkingData未初始化，clearSuperProperties方法无效");
        }
    }

    /**
     * 用户自动采集的开关
     * enableAutoTrack
     * APP_INSTALL,//安装,自动事件
     * APP_START, //进入前台,自动事件
     * APP_END, //退到后台,自动事件
     * APP_VIEW_SCREEN, //页面浏览,自动事件
     * APP_CLICK, //点击UI,自动事件
     * APP_CRASH ,//出错
     * @param autoTrackEventTypes 参数为要开启的自动采集事件列表，如果为null则默认全开
     */
    public void enableAutoTrack(List<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackEventTypes){
        // A null list turns on all six types added below. A non-null list, even an empty one, is
        // passed through as given.
        if(instance!=null){
            if(autoTrackEventTypes==null){
                List<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackEventTypeList = new ArrayList<>();
                autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
                autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
                autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
                autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
                autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
                autoTrackEventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
                this.instance.enableAutoTrack(autoTrackEventTypeList);
            }else {
                this.instance.enableAutoTrack(autoTrackEventTypes);
            }
        }else{
            JLog.i(TAG,"ThinkingData未初始化，enableAutoTrack方法无效");
        }
    }

    /**
     * 设置事件的基础头文件属性
     * @param superProperties 事件的属性
     */
    public void setEventBasicProperties(Map<String, Object> superProperties) {
        if(instance!=null){
            // Same SDK call as setSuperProperties, so the two methods act alike.
            instance.setSuperProperties(JUtils.mapToJsonObject(superProperties));
        }else{
            JLog.i(TAG,"ThinkingData未初始化，setEventBasicProperties方法无效");
        }
    }

    /**
     * 移除事件的基础头文件属性
     * @param propertie
     */
    public void unsetEventBasicProperties(String propertie) {
        if(instance!=null){
            // Same SDK call as unsetSuperProperty.
            instance.unsetSuperProperty(propertie);
        }else{
            JLog.i(TAG,"ThinkingData未初始化，unsetEventBasicProperties方法无效");
        }
    }

    /**
     * 清空事件的基础头文件属性
     */
    public void clearEventBasicProperties() {
        if(instance!=null){
            // Same SDK call as clearSuperProperties.
            instance.clearSuperProperties();
        }else{
            JLog.i(TAG,"ThinkingData未初始化，clearEventBasicProperties方法无效");
        }
    }

    /**
     * 设置用户属性
     * @param map 用户属性
     */
    public void user_set(Map<String, Object> map) {
        if(instance!=null){
            JSONObject object = JUtils.mapToJsonObject(map);
            // A map that converts to null sends nothing to the SDK. The same guard is used in
            // user_setOnce and user_add.
            if(object!=null)instance.user_set(object);
        }else{
            JLog.i(TAG,"ThinkingData未初始化，user_set方法无效");
        }
    }

    /**
     * 设置用户属性,不会被覆盖暂时后面不能修改
     * @param map 设置的用户属性
     */
    public void user_setOnce(Map<String, Object> map) {
        if(instance!=null){
            JSONObject object = JUtils.mapToJsonObject(map);
            if(object!=null)instance.user_setOnce(object);
        }else{
            JLog.i(TAG,"ThinkingData未初始化，user_setOnce方法无效");
        }
    }

    /**
     * 设置用户属性:只支持合到总值,既累计的值,比如t提成总钱数
     * @param map 设置的用户属性
     */
    public void user_add(Map<String, Object> map) {
        if(instance!=null){
            JSONObject object = JUtils.mapToJsonObject(map);
            if(object!=null)instance.user_add(object);
        }else{
            JLog.i(TAG,"ThinkingData未初始化，user_add方法无效");
        }
    }

    /**
     *  移除用户属性
     * @param propertie 移除属性名
     */
    public void user_unset(String propertie) {
        if(instance!=null){
            instance.user_unset(propertie);
        }else{
            JLog.i(TAG,"ThinkingData未初始化，user_unset方法无效");
        }
    }

    /**
     * 删除用户属性
     */
    public void user_delete() {
        if(instance!=null){
            instance.user_delete();
        }else{
            JLog.i(TAG,"ThinkingData未初始化，user_delete方法无效");
        }
    }

    /**
     * 获取设备id
     * @return
     */
    public String getDeviceId() {
        if(instance!=null){
            // Returns null after logging when the SDK is not set up, so callers must allow for
            // null.
            return instance.getDeviceId();
        }else{
            JLog.i(TAG,"ThinkingData未初始化，getDeviceId方法无效");
        }
        return null;
    }

    /**
     * 自定义身份id
     * @param identify
     */
    public void identify(String identify) {
        if(instance!=null){
            // Sets the distinct id that getIdentify reads afterwards.
            instance.identify(identify);
        }else{
            JLog.i(TAG,"ThinkingData未初始化，identify方法无效");
        }
    }

    /**
     *    获取自定义身份id
     * @return
     */
    public String getIdentify() {
        if(instance!=null){
            // The distinct id, the same value initSS returned unless identify has changed it
            // since.
            return instance.getDistinctId();
        }else{
            JLog.i(TAG,"ThinkingData未初始化，getIdentify方法无效");
        }
        return null;
    }

    /**
     * 设置本设备参与的帐号
     * @param account
     */
    public void login(String account) {
        if(instance!=null){
            // Sets the account id on the SDK. logout below is the matching call.
            instance.login(account);
        }else{
            JLog.i(TAG,"ThinkingData未初始化，login方法无效");
        }
    }

    public void logout() {
        if(instance!=null){
            instance.logout();
        }else{
            JLog.i(TAG,"ThinkingData未初始化，logout方法无效");
        }
    }

    /**
     * 有效的收益信息上报后台
     * @param revenue
     * @param countryCode
     * @param networkName
     * @param adUnitId
     * @param adFormat
     * @param placement
     */
    public void alMaxAdRevenue(double revenue, String countryCode, String networkName, String adUnitId, String adFormat, String placement) {
        // Sends one event with six fixed keys, for example revenue 0.5 and countryCode "US" become
        // {"revenue":0.5,"countryCode":"US",...}. A null string removes its key, as JSONObject.put
        // does with null.
        if(instance!=null){
            JSONObject object = new JSONObject();
            try {
                object.put("revenue", revenue);
                object.put("countryCode", countryCode);
                object.put("networkName", networkName);
                object.put("adUnitId", adUnitId);
                object.put("adFormat", adFormat);
                object.put("placement", placement);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JLog.i("上报的数据"+String.valueOf(revenue)+"/"+countryCode+"/"+networkName+"/"+adUnitId+"/"+adFormat+"/"+placement);
            instance.track("appLovin_sdk_ad_revenue",object);
        }else{
            JLog.i(TAG,"ThinkingData未初始化，收入数据无法上报");
        }
    }

    /**
     * 获取平台的名字
     * @return
     */
    @Override
    public String getPlatformName() {
        // Fixed name by which the mediation layer identifies this platform.
        return "ThinkingData";
    }

    /**
     * 获取sdk的版本号
     * @return
     */
    @Override
    public String getPlatformVersion() {
        return "2.7.1.2";
    }

    /**
     * Does nothing. Setup for this adapter happens in initSS.
     */
    @Override
    public void initSDK(Context context, JDataInitConfig dataInitConfig) {
    }
}
