/*
 * The contract each mediation adapter implements: one init method that takes the shared JAdConfig
 * and an init-status listener, then banner show and hide, and interstitial and reward load and
 * show. Every method takes the Activity. JAdALMaxAdapter implements it by posting the work to that
 * Activity's UI thread.
 */
package com.torlenex.game.ad.almax.base;

import android.app.Activity;

import com.torlenex.game.ad.almax.api.JAdConfig;
import com.torlenex.game.ad.almax.type.banner.JBannerAdListener;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdLoadListener;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdShowListener;
import com.torlenex.game.ad.almax.type.reward.JRewardAdLoadListener;
import com.torlenex.game.ad.almax.type.reward.JRewardAdShowListener;

public interface JAdBaseInterface {

    void initAdSDK(Activity context, JAdConfig adConfig, JAdInitStatusListener jAdInitStatusListener);

    void bannerShow(Activity context, JBannerAdListener bannerAdListener);

    void bannerHidden(Activity context);

    void interstitialLoad(Activity context, JInterstitialAdLoadListener interstitialAdLoadListener);

    void interstitialShow(Activity context, JInterstitialAdShowListener interstitialAdShowListener);

    /**
     * The scene variant uses the same listener type as plain show.
     */
    void interstitialShowWithSceneID(JAdConfig.SceneID sceneID, Activity context, JInterstitialAdShowListener interstitialAdShowListener);

    void rewardLoad(Activity  context, JRewardAdLoadListener rewardAdLoadListener);

    void rewardShow(Activity context, JRewardAdShowListener rewardAdShowListener);

}
