/*
 * Callbacks the app receives for the SDK init result, ad readiness and ad revenue.
 */
package com.torlenex.game.ad.almax.base;

import com.torlenex.game.ad.almax.api.JAdConfig;

public interface JAdInitStatusListener {

    //SDK 初始化结果，附带国家码

    void adSDKInitResult(Boolean isSuccess, String countryCode);

    void adReadyNotify(JAdConfig adConfig);

    void adRevenue(JAdConfig adConfig);

}
