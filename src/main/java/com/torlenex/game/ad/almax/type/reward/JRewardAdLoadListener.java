package com.torlenex.game.ad.almax.type.reward;

import com.torlenex.game.ad.almax.api.JAdConfig;

/**
 * 功能描述：激励视频广告加载监听器
 */

public interface JRewardAdLoadListener {

    //广告加载成功
    void onRewardLoadSuccess(JAdConfig adConfig);

    //广告加载失败
    void onRewardLoadFile(String adUnitId, String errorMessage);
}
