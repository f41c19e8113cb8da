/*
 * Holds per-platform app ids for data reporting, null when not set.
 */
package com.torlenex.game.datareport.core.api;

/**
 * 数据上报SDK的初始化配置bean，未填写的平台参数为 null
 */
public class JDataInitConfig {
    public String appsflyerAppId = null;
    public String thinkingAppId = null;
}
