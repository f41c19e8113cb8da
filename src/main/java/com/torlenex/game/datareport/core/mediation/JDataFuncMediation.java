package com.torlenex.game.datareport.core.mediation;

import android.content.Context;

import com.torlenex.game.datareport.core.api.JDataInitConfig;

import java.util.Map;

/**
 * Base for a data-report platform. Only initSDK must be implemented; the other calls default to
 * doing nothing, so a platform that does not override one silently ignores it.
 */
public abstract  class JDataFuncMediation {
    /**
     * 初始化方法
     * @param dataInitConfig 数据上报SDK的初始化配置bean
     */
    public abstract void initSDK(Context context, JDataInitConfig dataInitConfig);

    /**
     * 数据上报
     * @param eventName  上报事件名
     * @param eventValue  上报事件的参数
     */
    public  void eventTracking(String eventName, Map<String, Object> eventValue){};

    /**
     * 设置通用（Super）事件属性
     * @param Properties 需要设置的通用事件属性，注意这个Map里的value不能为JSONObject对象
     */
    public  void setSuperProperties(Map<String, Object> Properties){};

    /**
     * 删除通用（Super）属性中某个Key的值
     * @param property 通用属性名
     */
    public  void unsetSuperProperty(String property){};

    /**
     * 清空所有通用（Super）事件属性
     */
    public  void clearSuperProperties(){};


    /**
     * Defaults return an empty string; subclasses override both to name their platform and
     * version.
     */
    public  String getPlatformName(){return "";};
    public  String getPlatformVersion(){return "";};
}
