package com.torlenex.game.ad.almax.type.interstitial;

import com.torlenex.game.ad.almax.api.JAdConfig;

/**
 * Load failure also fires when a load is skipped because an ad is ready or loading.
 */
public interface JInterstitialAdLoadListener {

    /**
     * 插屏广告加载成功回调
     */
    void onInterstitialLoadSuccess(JAdConfig info);

    /**
     * 插屏广告加载失败回调
     * @param adUnitId 加载失败的广告对应的广告位ID
     * @param msg 加载失败的原因
     */
    void onInterstitialLoadFail(String adUnitId, String msg);

}
