// Stand-in for Pangle's rewarded video ad: an ad service, not rebuilt. The first show runs ad
// shown, video complete, reward verified (valid, 1 unit) and closed on the interaction listener
// (posted to the main looper); the ad is then used up and a later show does nothing. No view is
// drawn.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd extends VideoAd<TTRewardVideoAd.RewardAdInteractionListener> {

    TTRewardVideoAd() {
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        // rewardVerify, rewardAmount, rewardName, errorCode, errorMessage
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                            int errorCode, String errorMessage);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        setInteractionListener(listener);
    }

    public void showRewardVideoAd(Activity activity) {
        show(RewardAdInteractionListener::onAdShow,
                RewardAdInteractionListener::onVideoComplete,
                target -> target.onRewardVerify(true, 1, "reward", 0, ""),
                RewardAdInteractionListener::onAdClose);
    }
}
