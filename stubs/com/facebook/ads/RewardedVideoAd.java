// Stand-in for Meta Audience Network's rewarded video ad: an ad service, not rebuilt. Loading
// fills a non-empty placement id and fails an empty or null one with a no-fill error (1001).
// Showing a loaded ad runs impression, video completed (the reward) and closed, and uses the ad
// up. Every callback is posted to the main looper; after destroy none is delivered.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {

    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // The listener given with the last load also receives the show callbacks.
    private RewardedVideoAdListener listener;
    private boolean loaded = false;
    private boolean invalidated = false;
    private boolean destroyed = false;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public RewardedVideoAdShowConfigBuilder buildShowAdConfig() {
        return new RewardedVideoAdShowConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        if (destroyed) {
            return;
        }
        listener = config.listener;
        final RewardedVideoAdListener target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (placementId != null && !placementId.isEmpty()) {
                    loaded = true;
                    invalidated = false;
                    if (target != null) {
                        target.onAdLoaded(RewardedVideoAd.this);
                    }
                } else {
                    loaded = false;
                    if (target != null) {
                        target.onError(RewardedVideoAd.this,
                                new AdError(AdError.NO_FILL_ERROR_CODE, "No Fill"));
                    }
                }
            }
        });
    }

    // Returns false, with no callback, when no loaded ad is left to show.
    public boolean show(RewardedVideoShowAdConfig config) {
        if (destroyed || !loaded || invalidated) {
            return false;
        }
        loaded = false;
        invalidated = true;
        final RewardedVideoAdListener target = listener;
        if (target != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        target.onLoggingImpression(RewardedVideoAd.this);
                    }
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        target.onRewardedVideoCompleted();
                    }
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        target.onRewardedVideoClosed();
                    }
                }
            });
        }
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        invalidated = true;
        listener = null;
    }

    public static class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener);
        }
    }

    public static class RewardedVideoLoadAdConfig {
        private final RewardedVideoAdListener listener;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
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
