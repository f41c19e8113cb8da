// Stand-in for AppLovin MAX's banner view: an ad service, not rebuilt. A FrameLayout showing a
// plain solid placeholder colour; loadAd fills a non-empty unit id (loaded, then revenue paid)
// and fails an empty one with no fill (204), on the main looper. Auto refresh is only a flag:
// the stand-in does not reload on its own.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private static final int PLACEHOLDER_COLOUR = Color.rgb(0x3a, 0x3f, 0x4a);

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean autoRefresh;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        setBackgroundColor(PLACEHOLDER_COLOUR);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    // Answers reaching a destroyed view are dropped.
    public void loadAd() {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (StandInAds.fills(adUnitId)) {
                    MaxAd ad = StandInAds.fill(adUnitId, MaxAdFormat.BANNER);
                    if (listener != null) {
                        listener.onAdLoaded(ad);
                    }
                    if (revenueListener != null) {
                        revenueListener.onAdRevenuePaid(ad);
                    }
                } else if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, StandInAds.noFill());
                }
            }
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void destroy() {
        destroyed = true;
        autoRefresh = false;
        listener = null;
        revenueListener = null;
    }
}
