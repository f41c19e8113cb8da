// Stand-in for AppLovin MAX's banner view listener: an ad service, not rebuilt; the ad
// callbacks plus expand and collapse.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
