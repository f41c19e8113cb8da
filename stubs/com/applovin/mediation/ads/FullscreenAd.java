// Stand-in for AppLovin MAX's full-screen ad behaviour: an ad service, not rebuilt. The base of
// MaxInterstitialAd and MaxRewardedAd: loadAd fills a non-empty unit id; showAd on a loaded ad
// plays displayed, revenue paid, (rewarded: user rewarded), hidden, and uses the ad up. All
// callbacks are posted to the main looper.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

abstract class FullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    // Each ad type's public setListener takes its own listener type.
    final void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    // The ad becomes ready when the answer is delivered; the listener set at that time hears it.
    public void loadAd() {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (StandInAds.fills(adUnitId)) {
                    MaxAd ad = StandInAds.fill(adUnitId, format);
                    loadedAd = ad;
                    if (listener != null) {
                        listener.onAdLoaded(ad);
                    }
                } else {
                    loadedAd = null;
                    if (listener != null) {
                        listener.onAdLoadFailed(adUnitId, StandInAds.noFill());
                    }
                }
            }
        });
    }

    // The ad is used up at once, so isReady is false as soon as showAd returns. The game only
    // shows a ready ad, so showing with nothing loaded is ignored.
    public void showAd() {
        final MaxAd ad = loadedAd;
        if (ad == null) {
            return;
        }
        loadedAd = null;
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDisplayed(ad);
                }
            }
        });
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
            }
        });
        if (format == MaxAdFormat.REWARDED) {
            StandInAds.post(new Runnable() {
                @Override
                public void run() {
                    if (listener instanceof MaxRewardedAdListener) {
                        ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward("coins", 1));
                    }
                }
            });
        }
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdHidden(ad);
                }
            }
        });
    }
}
