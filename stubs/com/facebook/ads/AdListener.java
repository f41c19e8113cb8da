// Stand-in for Meta Audience Network's ad listener: an ad service, not rebuilt. The load and
// click callbacks shared by the interstitial and rewarded listeners.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
