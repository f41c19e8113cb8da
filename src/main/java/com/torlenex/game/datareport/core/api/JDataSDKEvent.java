/*
 * Keys and values for ad-type properties in reported events; AdsTestBase's INTER and REWARD repeat
 * the insert and rewarded values so they match the s_ad_type property of request events.
 */
package com.torlenex.game.datareport.core.api;

/**
 * 数据上报的事件属性名及取值
 */
public class JDataSDKEvent {
    public static final String S_AD_Key_AdType = "s_ad_type";
    public static final String S_AD_Key_AdSource = "s_ad_source";
    public static final String S_AD_Key_AdUnit = "s_ad_unit";

    public static final String S_AD_Value_AdType_Banner = "s_ad_type_banner";
    public static final String S_AD_Value_AdType_Insert = "s_ad_type_insert";
    public static final String S_AD_Value_AdType_Rewarded = "s_ad_type_rewarded";
}
