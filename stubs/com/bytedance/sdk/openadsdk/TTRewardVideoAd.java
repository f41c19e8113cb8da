// Stand-in for Pangle's rewarded video ad: an ad service, not rebuilt. The first show runs ad
// shown, video complete, reward verified (valid, 1 unit) and closed on the interaction listener
// (posted to the main looper); the ad is then used up and a later show does nothing. No view is
// drawn.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;
    private boolean used = false;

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
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (used) {
            return;
        }
        used = true;
        final RewardAdInteractionListener target = listener;
        if (target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onAdShow();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onVideoComplete();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onRewardVerify(true, 1, "reward", 0, "");
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onAdClose();
            }
        });
    }
}
