/*
 * Callbacks for banner events; every event except a load failure receives a JAdConfig describing
 * the ad, and failures also receive an error message.
 */
package com.torlenex.game.ad.almax.type.banner;

import com.torlenex.game.ad.almax.api.JAdConfig;

public interface JBannerAdListener {
    void onAdExpanded(JAdConfig config);
    void onAdCollapsed(JAdConfig config);
    void onAdLoaded(JAdConfig config);
    void onAdClicked(JAdConfig config);
    void onAdLoadFailed(String adUnitId, String errorMessage);
    void onAdDisplayFailed(JAdConfig config, String errorMessage);
}
