/*
 * Holds shared string and number keys for the game SDK: storage keys, region and city names,
 * language-region names, event-type codes, ad platform and ad slot names, and a payment request
 * code. Every field is public, static and not final, so any code can reassign one at runtime, and
 * the new value is seen everywhere the field is read.
 */
package com.torlenex.game.common.utils;

public class JConfig {
    /**
     * A boxed Boolean that starts false. If code ever assigns null to it, using it directly in a
     * condition throws NullPointerException on unboxing.
     */
    public  static  Boolean JDevLogEnable = false;

    public static  String leaderboard ="leaderboard" ;
    public static  String leaderboard_type1 ="leaderboard_type1" ;
    public static  String leaderboard_type2 ="leaderboard_type2" ;
    public static  String leaderboard_type3 ="leaderboard_type3" ;
    public static  String SDK_MODEL_KEY ="SDK_MODEL_KEY" ;
    /**
     * The value is the text "1", so callers must compare it as a string, not as an int.
     */
    public static  String IS_TOURIST ="1" ;//游客用户

    /**
     * The field name and the value differ: the key actually used in storage is "SAVE_ACCOUNT_KEY".
     */
    public static  String SAVE_ACCOUNTLIST_KEY ="SAVE_ACCOUNT_KEY" ;//账户存储key
    public static  String SAVE_USER_KEY ="SAVE_USER_KEY" ;//已登陆用户。存储单独用户数据

    public static  String PAY_STSATUS ="PAY_STSATUS" ;
    /**
     * As an activity request code, it must stay distinct from any other request code used by the
     * same activity, or their results cannot be told apart.
     */
    public static  int PAY_REQUEST_CODE =1 ;//支付 requestCode

    /**
     * Several region fields share one value: US, JND, BX and TIME_US all hold "America", and FLB,
     * XJP, ND and TIME_AS all hold "Asia". Comparing values therefore cannot tell these fields
     * apart.
     */
    public static  String US ="America" ;
    public static  String JND ="America" ;
    public static  String BX ="America" ;
    public static  String FLB ="Asia" ;
    public static  String XJP ="Asia" ;
    public static  String ND ="Asia" ;
    public static  String TIME_US ="America" ;
    public static  String TIME_AS ="Asia" ;

    //加拿大
    public static  String JND_WGH ="Vancouver" ;
    /**
     * City names in these groups use underscores in place of spaces (Dawson_Creek, St_Johns). The
     * India group below keeps a space in "Navi Mumbai", so the groups do not share one format.
     */
    public static  String JND_DSKLK ="Dawson_Creek" ;
    public static  String JND_HTHS ="Whitehorse" ;
    public static  String JND_ADMD ="Edmonton" ;
    public static  String JND_LJN ="Regina" ;
    public static  String JND_WNB ="Winnipeg" ;
    public static  String JND_ADKK ="Atikokan" ;
    public static  String JND_DLD ="Toronto" ;
    public static  String JND_BLKSBL ="Blanc-Sablon" ;
    public static  String JND_HLFKS ="Halifax" ;
    public static  String JND_SYHS ="St_Johns" ;


    //巴西
    public static  String BX_LABLK ="Rio_Branco" ;
    public static  String BX_KYB ="Cuiaba" ;
    public static  String BX_MMS ="Manaus" ;
    public static  String BX_BYY ="Bahia" ;
    public static  String BX_SBL ="Sao_Paulo" ;
    public static  String BX_LLNY ="Noronha" ;

    public static  String FLB_MNL ="Manila" ;
    public static  String XJP_XJP ="Singapore" ;


    //印度
    public static  String India_Xindeli ="Delhi" ;
    public static  String India_Gujielate ="Gujrat" ;
    public static  String India_Gejiela ="Gojra" ;
    public static  String India_Mengmai ="Mumbai" ;
    public static  String India_Banjialuoer ="Bangalore" ;
    public static  String India_Jiaergeda ="Kolkata" ;
    public static  String India_Bangula ="Bankura" ;
    public static  String India_Xinmengmai ="Navi Mumbai" ;

    public static  String ND_YJD ="Jakarta" ;
    public static  String ND_WJX ="Makassar" ;
    public static  String ND_CYPL ="Jayapura" ;

    /**
     * The LG_ values mostly repeat the region names, but LG_FLB and LG_BX hold the two-letter
     * codes "PH" and "BR" instead.
     */
    public static  String LG_US ="America" ;
    public static  String LG_JND ="America" ;
    public static  String LG_FLB ="PH" ;
    public static  String LG_XJP ="Asia" ;
    public static  String LG_ND ="Asia" ;
    public static  String LG_BX ="BR" ;

    //事件类型 sdk事件 游戏事件
    public static  String SDK_EVENT ="s" ;
    public static  String GAME_EVENT ="g" ;
    public static  String TOUFANG_EVENT ="a" ;

    //广告
    public static  String ADPlatform_TopOn ="TopOn" ;
    public static  String ADPlatform_FaceBook ="FaceBook" ;

    //广告位
    public static  String RewardVide ="RewardVide" ;
    public static  String Banner ="Banner" ;

    public static  String  interstitiaid_default="default" ;
    public static  String  interstitiaid_new_one="newone" ;

    public static  String  SplashAdShow="SplashAdShow" ;


}
