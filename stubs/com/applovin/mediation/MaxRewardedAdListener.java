// Stand-in for AppLovin MAX's rewarded ad listener: an ad service, not rebuilt; the full-screen
// callbacks plus the reward ones.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);
}
