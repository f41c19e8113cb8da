/*
 * Picks user-facing messages for payment, loading, network and login states in the device
 * language. initLanguageCountry saves the locale's language tag into the LanType preferences and
 * keeps the context. Each getStrN reads that saved tag back through getLanType, maps it to a
 * LanguageType and returns the matching text. Only traditional Chinese, simplified Chinese and
 * English have texts, so jp and ko give "". A locale change has no effect on these texts until
 * initLanguageCountry runs again.
 */
package com.torlenex.game.common.utils;

import android.content.Context;

public class JLocalLanguageClass {
    /**
     * Set only by initLanguageCountry and used by getLanType, so every getStrN needs that call to
     * have run first.
     */
    private static Context mContext;
    /**
     * Tags containing "ja" map to jp.
     */
    enum LanguageType{ // 声明枚举
        zhHant,
        zhHans,
        en,
        jp,
        ko
    };

    public static void initLanguageCountry(Context mContext)
    {
        JLocalLanguageClass.mContext=mContext;
        // toLanguageTag gives forms such as "en-US" or "zh-Hant-TW", which getLanType tests by
        // substring.
        String language= mContext.getResources().getConfiguration().locale.toLanguageTag();

        JLocalCacheManager.setValueForKeyWithCacheType( mContext, JLocalCacheManager.CacheName.LanType, JLocalCacheManager.Key_language_type,language, JLocalCacheManager.CacheType.SP);
    }

    public  static String getLanTypeReturnStr(Context context)
    {
        // Reads the live configuration rather than the saved tag, so after a locale change it can
        // differ from the language the getStrN methods use.
        return context.getResources().getConfiguration().locale.toLanguageTag();


    }

    /**
     * Matching is a case-sensitive substring test in this order: zh, ja, ko, en. "zh-Hans-CN"
     * gives zhHans, while "zh-Hant-TW" and a tag with no script such as "zh-CN" give zhHant.
     */
    private static LanguageType getLanType(){

        // If nothing has been saved yet, the value is "", which matches no test and falls back to
        // en.
        String language= JLocalCacheManager.getValueWithCacheNameKeyCacheType( mContext, JLocalCacheManager.CacheName.LanType, JLocalCacheManager.Key_language_type, JLocalCacheManager.CacheType.SP);

        if(language.contains("zh"))
        {
            if (language.contains("Hant"))return  LanguageType.zhHant;
            else if(language.contains("Hans")) return  LanguageType.zhHans;
            else return LanguageType.zhHant;
        }

        if(language.contains("ja"))return  LanguageType.jp;
        if(language.contains("ko"))return  LanguageType.ko;
        if(language.contains("en"))return  LanguageType.en;

        // Any other language, for example "fr-FR", also ends up as en.
        return  LanguageType.en;
    }

    /**
     * Message for the case where the server lookup finds no product id. The jp and ko branches
     * keep the initial "".
     */
    public static  String getStr1()
    {
        LanguageType lanType =getLanType();
        String outstr="";

        switch (lanType)
        {
            case zhHant:
                outstr="向server獲取商品id時未找到";
                break;

            case zhHans:
                outstr="向server获取商品id时未找到";
                break;

            case en:
                outstr="Not found product id from server";
                break;

            case jp:
                break;

            case ko:
                break;
        }

        return outstr;

    }

    /**
     * Message for an error while fetching the product id from the server.
     */
    public static  String getStr2()
    {
        LanguageType lanType =getLanType();
        String outstr="";

        switch (lanType)
        {
            case zhHant:
                outstr="向server獲取商品id出錯";
                break;

            case zhHans:
                outstr="向server获取商品id出错";
                break;

            case en:
                outstr="Fetch product id from server fail";
                break;

            case jp:
                break;

            case ko:
                break;
        }

        return outstr;

    }

    /**
     * Message shown when connecting to Google payment fails.
     */
    public static  String getStr3()
    {
        LanguageType lanType =getLanType();
        String outstr="";

        switch (lanType)
        {
            case zhHant:
                outstr="連接Google支付失敗";
                break;

            case zhHans:
                outstr="连接Google支付失败";
                break;

            case en:
                outstr="Connect google server fail";
                break;

            case jp:
                break;

            case ko:
                break;
        }

        return outstr;

    }

    /**
     * Message for product info that was received but is not valid.
     */
    public static  String getStr4()
    {
        LanguageType lanType =getLanType();
        String outstr="";

        switch (lanType)
        {
            case zhHant:
                outstr="未獲得有效商品資訊";
                break;

            case zhHans:
                outstr="未获得有效商品信息";
                break;

            case en:
                outstr="Fetch product id not valid";
                break;

            case jp:
                break;

            case ko:
                break;
        }

        return outstr;

    }

    /**
     * Message for a failed product info fetch.
     */
    public static  String getStr5()
    {
        LanguageType lanType =getLanType();
        String outstr="";

        switch (lanType)
        {
            case zhHant:
                outstr="獲取商品資訊失敗";
                break;

            case zhHans:
                outstr="获取商品信息失败";
                break;

            case en:
                outstr="Fetch product info fail";
                break;

            case jp:
                break;

            case ko:
                break;
        }

        return outstr;

    }

    /**
     * Message for a successful purchase.
     */
    public static  String getStr6()
    {
        LanguageType lanType =getLanType();
        String outstr="";

        switch (lanType)
        {
            case zhHant:
                outstr="購買成功";
                break;

            case zhHans:
                outstr="购买成功";
                break;

            case en:
                outstr="Pay successed";
                break;

            case jp:
                break;

            case ko:
                break;
        }

        return outstr;

    }

    /**
     * Message for a cancelled purchase.
     */
    public static  String getStr7()
    {
        LanguageType lanType =getLanType();
        String outstr="";

        switch (lanType)
        {
            case zhHant:
                outstr="購買取消";
                break;

            case zhHans:
                outstr="购买取消";
                break;

            case en:
                outstr="Pay cancel";
                break;

            case jp:
                break;

            case ko:
                break;
        }

        return outstr;

    }

    /**
     * Message for a purchase error.
     */
    public static  String getStr8()
    {
        LanguageType lanType =getLanType();
        String outstr="";

        switch (lanType)
        {
            case zhHant:
                outstr="購買出錯";
                break;

            case zhHans:
                outstr="购买出错";
                break;

            case en:
                outstr="Pay error";
                break;

            case jp:
                break;

            case ko:
                break;
        }

        return outstr;

    }

    /**
     * Loading-game text. Like every getStrN, it re-reads the saved tag from SharedPreferences on
     * each call.
     */
    public static  String getStr9()
    {
        LanguageType lanType =getLanType();
        String outstr="";

        switch (lanType)
        {
            case zhHant:
                outstr="正在加載遊戲";
                break;

            case zhHans:
                outstr="正在加载游戏";
                break;

            case en:
                outstr="Loading game";
                break;

            case jp:
                break;

            case ko:
                break;
        }

        return outstr;

    }

    /**
     * Startup loading text.
     */
    public static  String getStr10()
    {
        LanguageType lanType =getLanType();
        String outstr="";

        switch (lanType)
        {
            case zhHant:
                outstr="啟動中";
                break;

            case zhHans:
                outstr="启动中";
                break;

            case en:
                outstr="Loading";
                break;

            case jp:
                break;

            case ko:
                break;
        }

        return outstr;

    }

    /**
     * Generic server error text.
     */
    public static  String getStr11()
    {
        LanguageType lanType =getLanType();
        String outstr="";

        switch (lanType)
        {
            case zhHant:
                outstr="服務器錯誤";
                break;

            case zhHans:
                outstr="服务器错误";
                break;

            case en:
                outstr="Server error";
                break;

            case jp:
                break;

            case ko:
                break;
        }

        return outstr;

    }

    /**
     * Network error text that asks the player to restart the game.
     */
    public static  String getStr12()
    {
        LanguageType lanType =getLanType();
        String outstr="";

        switch (lanType)
        {
            case zhHant:
                outstr="網絡异常，請重新打開遊戲";
                break;

            case zhHans:
                outstr="网络异常，请重新打开游戏";
                break;

            case en:
                outstr="Network error,please restart game";
                break;

            case jp:
                break;

            case ko:
                break;
        }

        return outstr;

    }

    /**
     * Text shown while the network state is being checked.
     */
    public static  String getStr13()
    {
        LanguageType lanType =getLanType();
        String outstr="";

        switch (lanType)
        {
            case zhHant:
                outstr="判斷網絡狀態中";
                break;

            case zhHans:
                outstr="判断网络状态中";
                break;

            case en:
                outstr="Finding network";
                break;

            case jp:
                break;

            case ko:
                break;
        }

        return outstr;

    }

    /**
     * Exit prompt. zhHant falls through to zhHans, so both Chinese types share one text.
     */
    public static  String getStr14()
    {
        LanguageType lanType =getLanType();
        String outstr="";

        switch (lanType)
        {
            case zhHant:
            case zhHans:
                outstr="再按一次退出";
                break;

            case en:
                outstr="Again to exit";
                break;

            case jp:
                break;

            case ko:
                break;
        }

        return outstr;

    }
    /**
     * Message for an error while telling the server the payment result.
     */
    public static  String getStr15()
    {
        LanguageType lanType =getLanType();
        String outstr="";

        switch (lanType)
        {
            case zhHant:
                outstr="通知服務器支付結果時出錯";
                break;

            case zhHans:
                outstr="通知服务器支付结果时出错";
                break;

            case en:
                outstr="An error occurred notifying the server of the payment result";
                break;

            case jp:
                break;

            case ko:
                break;
        }

        return outstr;

    }
    /**
     * Server connection failure text. All three language variants carry the same trailing code.
     */
    public static  String getStr16()
    {
        LanguageType lanType =getLanType();
        String outstr="";

        switch (lanType)
        {
            case zhHant:
                outstr="連接服務器失敗1004";
                break;

            case zhHans:
                outstr="连接服务器失败1004";
                break;

            case en:
                outstr="Failed to connect to server 1004";
                break;

            case jp:
                break;

            case ko:
                break;
        }

        return outstr;

    }
    /**
     * Message for when no data comes back from the server while fetching product info.
     */
    public static  String getStr17()
    {
        LanguageType lanType =getLanType();
        String outstr="";

        switch (lanType)
        {
            case zhHant:
                outstr="向server獲取商品id時未收到数据";
                break;

            case zhHans:
                outstr="向server获取商品id时未收到数据";
                break;

            case en:
                outstr="Not found product info from server";
                break;

            case jp:
                break;

            case ko:
                break;
        }

        return outstr;

    }
    /**
     * Login failure text. Through the fall-through, both Chinese types share the simplified text.
     */
    public static  String getStr18()
    {
        LanguageType lanType =getLanType();
        String outstr="";

        switch (lanType)
        {
            case zhHant:
            case zhHans:
                outstr="登录失败";
                break;

            case en:
                outstr="login failure";
                break;

            case jp:
                break;

            case ko:
                break;
        }

        return outstr;

    }


}
