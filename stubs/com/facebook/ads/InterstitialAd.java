// Stand-in for Meta Audience Network's interstitial ad: an ad service, not rebuilt. Loading
// fills a non-empty placement id and fails an empty or null one with a no-fill error (1001).
// Showing a loaded ad runs displayed, impression and dismissed, and uses the ad up. Every
// callback is posted to the main looper.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullscreenAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public InterstitialAdShowConfigBuilder buildShowAdConfig() {
        return new InterstitialAdShowConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        load(config);
    }

    // Returns false, with no callback, when no loaded ad is left to show.
    public boolean show(InterstitialShowAdConfig config) {
        return runShow(target -> target.onInterstitialDisplayed(this),
                target -> target.onLoggingImpression(this),
                target -> target.onInterstitialDismissed(this));
    }

    public static class InterstitialAdLoadConfigBuilder extends LoadConfigBuilder<
            InterstitialAdListener, InterstitialAdLoadConfigBuilder, InterstitialLoadAdConfig> {
        public InterstitialAdLoadConfigBuilder() {
            super(InterstitialLoadAdConfig::new);
        }
    }

    public static class InterstitialLoadAdConfig extends LoadConfig<InterstitialAdListener> {
        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            super(listener);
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
