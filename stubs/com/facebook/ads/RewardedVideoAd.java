// Stand-in for Meta Audience Network's rewarded video ad: an ad service, not rebuilt. Loading
// fills a non-empty placement id and fails an empty or null one with a no-fill error (1001).
// Showing a loaded ad runs impression, video completed (the reward) and closed, and uses the ad
// up. Every callback is posted to the main looper; after destroy none is delivered.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullscreenAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public RewardedVideoAdShowConfigBuilder buildShowAdConfig() {
        return new RewardedVideoAdShowConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        load(config);
    }

    // Returns false, with no callback, when no loaded ad is left to show.
    public boolean show(RewardedVideoShowAdConfig config) {
        return runShow(target -> target.onLoggingImpression(this),
                RewardedVideoAdListener::onRewardedVideoCompleted,
                RewardedVideoAdListener::onRewardedVideoClosed);
    }

    public void destroy() {
        destroyAd();
    }

    public static class RewardedVideoAdLoadConfigBuilder extends LoadConfigBuilder<
            RewardedVideoAdListener, RewardedVideoAdLoadConfigBuilder, RewardedVideoLoadAdConfig> {
        public RewardedVideoAdLoadConfigBuilder() {
            super(RewardedVideoLoadAdConfig::new);
        }
    }

    public static class RewardedVideoLoadAdConfig extends LoadConfig<RewardedVideoAdListener> {
        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) {
            super(listener);
        }
    }

    public static class RewardedVideoAdShowConfigBuilder {
        public RewardedVideoShowAdConfig build() {
            return new RewardedVideoShowAdConfig();
        }
    }

    public static class RewardedVideoShowAdConfig {
        RewardedVideoShowAdConfig() {
        }
    }
}
