/*
 * Callbacks a caller supplies to follow one rewarded ad showing, through errors and clicks to
 * closing with its reward result.
 */
package com.torlenex.game.ad.almax.type.reward;

import com.torlenex.game.ad.almax.api.JAdConfig;

public interface JRewardAdShowListener {

    void onRewardAdShowSuccess(JAdConfig adConfig);
    void onRewardAdShowError(JAdConfig adConfig, String errorMessage);
    void onRewardAdClosed(JAdConfig adConfig,Boolean isReward);
    void onRewardAdClicked(JAdConfig adConfig);

}
