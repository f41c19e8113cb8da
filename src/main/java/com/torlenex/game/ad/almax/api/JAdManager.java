/*
 * Static entry points that a game calls for ad setup and for banner, interstitial and reward ads.
 * Each method passes its arguments unchanged to JAdSDKContext.getInstance(), so all calls reach
 * one shared context. initAdSDK should come first, because the ALMax adapter below ignores load
 * and show requests until its own initAdSDK has stored a config.
 */
package com.torlenex.game.ad.almax.api;

import android.app.Activity;

import com.torlenex.game.ad.almax.base.JAdInitStatusListener;
import com.torlenex.game.ad.almax.mediation.JAdSDKContext;
import com.torlenex.game.ad.almax.type.banner.JBannerAdListener;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdLoadListener;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdShowListener;
import com.torlenex.game.ad.almax.type.reward.JRewardAdLoadListener;
import com.torlenex.game.ad.almax.type.reward.JRewardAdShowListener;

/**
 * 广告对外接口
 */
public class JAdManager {

    /**
     * SDK 初始化
     * @param context 要求 activity
     * @param adConfig 广告配置参数，比如 广告数据
     * @param jAdInitStatusListener 初始化返回结果
     */
    public static void initAdSDK(Activity context, JAdConfig adConfig, JAdInitStatusListener jAdInitStatusListener){
        JAdSDKContext.getInstance().initAdSDK(context, adConfig, jAdInitStatusListener);
    }

    /**
     * Delegates to the context; JAdConfig.getSdkVersion is a separate static label.
     */
    public static String getSDKVersion(){
        return JAdSDKContext.getInstance().getSDKVersion();
    }

    public static void  onCreate(Activity context){
        JAdSDKContext.getInstance().onCreate(context);
    }

    /**
     * 横幅广告，见广告配置参数
     */
    public static class banner {
        /**
         * 加载展示广告
         */
        public static void show(Activity context, JBannerAdListener bannerListener){
            // Banners have no separate load call here; show is the only call, and it is passed
            // straight on.
            JAdSDKContext.getInstance().bannerAdShow(context,bannerListener);
        }

        /**
         * 隐藏广告
         */
        public static void hidden(Activity context){
            JAdSDKContext.getInstance().bannerAdHidden(context);
        }

    }

    /**
     * 插屏广告，见广告配置参数
     */
    public static class interstitial {

        /**
         * Interstitial and reward ads use a load call followed by a show call, and each step takes
         * its own listener type.
         */
        public static void load(Activity context, JInterstitialAdLoadListener interstitialAdLoadListener){
            JAdSDKContext.getInstance().interstitialAdLoad(context,interstitialAdLoadListener);
        }

        public static void show(Activity context, JInterstitialAdShowListener interstitialAdShowListener){
            JAdSDKContext.getInstance().interstitialAdShow(context,interstitialAdShowListener);
        }

        /**
         * Same as show but also carries a SceneID; switchapps is the only value.
         */
        public static void showWithSceneID(JAdConfig.SceneID sceneID, Activity context, JInterstitialAdShowListener interstitialAdShowListener){
            JAdSDKContext.getInstance().interstitialAdShowWithSceneID(sceneID,context,interstitialAdShowListener);
        }
    }

    /**
     * 激励广告，见广告配置参数
     */
    public static class reward {

        public static void load(Activity context, JRewardAdLoadListener rewardAdLoadListener){
            JAdSDKContext.getInstance().rewardAdLoad(context,rewardAdLoadListener);
        }

        public static void show(Activity context, JRewardAdShowListener rewardAdShowListener){
            JAdSDKContext.getInstance().rewardAdShow(context,rewardAdShowListener);
        }
    }
}
