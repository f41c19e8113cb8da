// Stand-in for Meta Audience Network's interstitial ad: an ad service, not rebuilt. Loading
// fills a non-empty placement id and fails an empty or null one with a no-fill error (1001).
// Showing a loaded ad runs displayed, impression and dismissed, and uses the ad up. Every
// callback is posted to the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // The listener given with the last load also receives the show callbacks.
    private InterstitialAdListener listener;
    private boolean loaded = false;
    private boolean invalidated = false;

    public InterstitialAd(Context context, String placementId) {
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

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public InterstitialAdShowConfigBuilder buildShowAdConfig() {
        return new InterstitialAdShowConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        final InterstitialAdListener target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId != null && !placementId.isEmpty()) {
                    loaded = true;
                    invalidated = false;
                    if (target != null) {
                        target.onAdLoaded(InterstitialAd.this);
                    }
                } else {
                    loaded = false;
                    if (target != null) {
                        target.onError(InterstitialAd.this,
                                new AdError(AdError.NO_FILL_ERROR_CODE, "No Fill"));
                    }
                }
            }
        });
    }

    // Returns false, with no callback, when no loaded ad is left to show.
    public boolean show(InterstitialShowAdConfig config) {
        if (!loaded || invalidated) {
            return false;
        }
        loaded = false;
        invalidated = true;
        final InterstitialAdListener target = listener;
        if (target != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onInterstitialDisplayed(InterstitialAd.this);
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onLoggingImpression(InterstitialAd.this);
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onInterstitialDismissed(InterstitialAd.this);
                }
            });
        }
        return true;
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class InterstitialAdShowConfigBuilder {
        public InterstitialShowAdConfig build() {
            return new InterstitialShowAdConfig();
        }
    }

    public static class InterstitialShowAdConfig {
        InterstitialShowAdConfig() {
        }
    }
}
