/*
 * Holds ad-network and sign-in settings as public static strings shared across the program. Each
 * one is null until some code assigns it, and any code can read or overwrite it at any time.
 */
package com.torlenex.game.common.utils;

public class JString {
    public static String server_client_id;

    public static String ad_enable_ads_preload;

    public static String ad_platform;

    //ironsource
    public static String ironsource_appkey;

    //FB
    public static String fb_bannerid;
    public static String fb_interstitiaid;
    public static String fb_rewardedvideoid;

    /**
     * The suffixed fields give further banner, interstitial and rewarded-video ids beside the
     * unsuffixed ones.
     */
    public static String ad_bannderid_1;
    public static String ad_interstitiaid;
    public static String ad_interstitiaid_new;
    public static String ad_rewardvideoid;

    public static String ad_bannderid_2;
    public static String ad_interstitiaid_2;
    public static String ad_rewardvideoid_2;

    public static String ad_bannderid_3;
    public static String ad_interstitiaid_3;
    public static String ad_rewardvideoid_3;


    public static String ad_bannderid_4;
    public static String ad_interstitiaid_4;
    public static String ad_rewardvideoid_4;


    public static String ad_bannderid_5;
    public static String ad_bannderid_6;


    public static String ad_splashid_topOn;
    public static String ad_splashid_slot_id;
    public static String ad_splashid_app_id;
    public static String ad_splashid_adsourceid;
}
