/*
 * Receives the four AppsFlyer attribution outcomes, each passed through unchanged from the SDK's
 * conversion listener.
 */
package com.torlenex.game.datareport.core.api;

import java.util.Map;

/**
 * AppsFlyer 归因结果回调
 */
public interface JDataAFInterface {
    void onConversionDataSuccess(Map<String, Object> map);

    void onConversionDataFail(String msg);

    void onAppOpenAttribution(Map<String, String> map);

    void onAttributionFailure(String msg);
}
