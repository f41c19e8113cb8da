package com.torlenex.game.ad.almax.type.interstitial;

import com.torlenex.game.ad.almax.api.JAdConfig;

/**
 * info is built per callback by the manager. A show error fires when no loaded ad is cached.
 */
public interface JInterstitialAdShowListener {

    /**
     * 插屏广告曝光失败
     * @param info 加载成功的广告对应的广告配置
     * @param msg 曝光失败的原因
     */
    void onInterstitialAdShowError(JAdConfig info, String msg);

    /**
     * 插屏广告关闭
     * @param info 加载成功的广告对应的广告配置
     */
    void onInterstitialAdClosed(JAdConfig info);

    /**
     * 插屏广告点击，无点击成功或失败之分
     * @param info 加载成功的广告对应的广告配置
     */
    void onInterstitialAdClicked(JAdConfig info);

}
