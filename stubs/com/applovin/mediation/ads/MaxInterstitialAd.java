// Stand-in for AppLovin MAX's interstitial ad: an ad service, not rebuilt; any non-empty unit
// id fills, an empty one fails with no fill (204); callbacks come on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxInterstitialAd {
    private final FullscreenAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.ad = new FullscreenAd(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public String getAdUnitId() {
        return ad.getAdUnitId();
    }

    public void setListener(MaxAdListener listener) {
        ad.setListener(listener);
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        ad.setRevenueListener(listener);
    }

    public void loadAd() {
        ad.loadAd();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void showAd() {
        ad.showAd();
    }
}
