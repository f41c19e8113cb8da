/*
 * Gives static access to five private SharedPreferences files: trial timestamps, tourist login
 * strings, a first-start flag, an order id cache and a sku detail cache. The timestamp and tourist
 * stores open lazily from the Context that each call passes. The other three are assigned only in
 * init, which must run first. Most writes commit synchronously, while clear and clearTourists use
 * apply.
 */
package com.torlenex.game.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 封装 SharePreference 的工具类
 */
public class JShareprefUtils {
    /**
     * 定义一个保存数据的SharedPreferences
     */
    private static SharedPreferences sp;
    /**
     * 游客登陆的SharedPreferences, kept apart from the trial timestamps in sp
     */
    private static SharedPreferences touristsSp;
    /**
     * This field and the next two stay null until init runs, and the methods that use them take no
     * Context to open them.
     */
    private static SharedPreferences firstStartState;
    private static SharedPreferences orderCached;
    private static SharedPreferences skuDetailsSp;

    /**
     * 定义SharedPreferences的特征常量
     */
    private static String SP_NAME = "limit_config";
    /**
     * FIRSTSTARTSTATE, TOURISTS and SKUDEDATILS double as file names, so changing one of them
     * reads a different file.
     */
    public static String FIRSTSTARTSTATE ="firstStartState";
    public static String CUMULATIVE_TIME = "CUMULATIVE_TIME";
    public static String TOURISTS = "tourists";
    public static String SKUDEDATILS="skudetails";
    private static final String ORDER_KEY = "ORDER";


    private static final int CONTEXT_MODE = Context.MODE_PRIVATE;

    /**
     * 初始化订单、首次启动状态与sku详情缓存
     *
     */
    public static void init(Context context) {
        orderCached = context.getSharedPreferences(ORDER_KEY, CONTEXT_MODE);
        firstStartState = context.getSharedPreferences(FIRSTSTARTSTATE, CONTEXT_MODE);
        skuDetailsSp = context.getSharedPreferences(SKUDEDATILS, CONTEXT_MODE);
    }

    /**
     * 保存试玩时间戳
     */
    public static void saveLong(Context context, String key, long value) {
        // sp is opened only while it is still null, so every later call reuses that same instance.
        // The tourist methods keep their own touristsSp.
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, CONTEXT_MODE);
        }
        // commit blocks until the value is written, so an immediate getLong sees it.
        sp.edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, CONTEXT_MODE);
        }
        return sp.getLong(key, defValue);
    }

    /**
     * 清除试玩时间戳
     *
     * @param context
     */

    public static void clear(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, CONTEXT_MODE);
        }
        // Erases every key in limit_config; apply returns before the disk write finishes.
        sp.edit().clear().apply();
    }

    public static void clearTourists(Context context) {
        if (touristsSp == null) {
            touristsSp = context.getSharedPreferences(TOURISTS, CONTEXT_MODE);
        }
        touristsSp.edit().clear().apply();
    }

    /**
     * 保存游客登陆
     *
     * @param context
     * @param key
     * @param value
     */
    public static void saveTourists(Context context, String key, String value) {
        if (touristsSp == null) {
            touristsSp = context.getSharedPreferences(TOURISTS, CONTEXT_MODE);
        }
        // commit blocks until the value is written, so a following getTourists sees it.
        touristsSp.edit().putString(key, value).commit();
    }


    public static String getTourists(Context context, String key, String defValue) {
        if (touristsSp == null) {
            touristsSp = context.getSharedPreferences(TOURISTS, CONTEXT_MODE);
        }
        return touristsSp.getString(key, defValue);
    }
    /**
     * 获取第一次打开App时的状态
     *
     */
    public static Boolean getFirstStartState() {
        // true until SaveFirstStartState stores false, and true again after clearFirstStartState.
        return firstStartState.getBoolean("FIRST", true);
    }

    /**
     * 保存第一次打开App时的状态
     *
     */
    //判断是不是第一次打开，改变当前标识
    public static void SaveFirstStartState() {
        SharedPreferences.Editor edit = firstStartState.edit();
        edit.putBoolean("FIRST", false);
        edit.commit();
    }

    /**
     * 清除第一次打开App保存的状态
     *
     */
    public static void clearFirstStartState() {
        SharedPreferences.Editor edit = firstStartState.edit();
        edit.clear();
        edit.commit();
    }

    /**
     * 以Google订单号为键缓存游戏订单号
     */
    public static void saveOrderId(String sevengaOrder, String googleOrder) {
        SharedPreferences.Editor edit = orderCached.edit();
        // The Google order number is the key and the game order number is the value, the reverse
        // of the argument order.
        edit.putString(googleOrder, sevengaOrder);
        edit.commit();
    }

    /**
     * 获取Google订单号对应的游戏订单号
     */
    public static String getOrderId(String googleOrder) {
        // A fixed placeholder string comes back for an unknown Google order, so callers test for
        // it rather than for null.
        return orderCached.getString(googleOrder, "acme_order_id_is_blank");
    }

    /**
     * 删除Google订单号对应的缓存
     */
    public static void removeOrderId(String googleOrder) {
        SharedPreferences.Editor edit = orderCached.edit();
        edit.remove(googleOrder);
        edit.commit();
    }

    /**
     * 保存sku详情缓存
     *
     * @param sku
     * @param skudetails
     */
    public static void setSkuDetailsForSku(String sku, String skudetails) {
        SharedPreferences.Editor edit = skuDetailsSp.edit();
        // Overwrites any details cached earlier for the same sku.
        edit.putString(sku, skudetails);
        edit.commit();
    }

    /**
     * 获取Sku详情缓存
     *
     * @param sku
     * @return
     */
    public static String getSkuDetailsForSku(String sku) {
        // Returns "" when nothing is cached for this sku.
        return skuDetailsSp.getString(sku, "");
    }

    /**
     * 删除sku详情缓存
     *
     * @param sku
     */
    public static void removeSkuDetailsForSku(String sku) {
        SharedPreferences.Editor edit = skuDetailsSp.edit();
        edit.remove(sku);
        edit.commit();
    }
}
