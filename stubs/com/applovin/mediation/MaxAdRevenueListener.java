// Stand-in for AppLovin MAX's revenue listener: an ad service, not rebuilt; told when an ad
// has earned its revenue.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
