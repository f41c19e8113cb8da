/*
 * Shared base for the ad rule tests: the test object itself is every ad listener and turns each
 * callback into a short string in heard, or a config in revenues, which subclasses check after
 * driving loads and shows. start must run first in each test, since it launches the game and then
 * initialises the ad SDK with a fresh JAdConfig that tests edit between calls. The helpers read
 * error codes, count ad requests from ThinkingData events, move stored hold times back and cut off
 * network answers.
 */
package com.torlenex.game.ad.almax;

import static com.dravorio.tilepairsolitaire.GameTestSupport.idle;
import static com.dravorio.tilepairsolitaire.GameTestSupport.launch;
import static com.dravorio.tilepairsolitaire.GameTestSupport.thinkingEvents;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.applovin.mediation.ads.MaxInterstitialAd;

import com.torlenex.game.ad.almax.api.JAdConfig;
import com.torlenex.game.ad.almax.api.JAdManager;
import com.torlenex.game.ad.almax.base.JAdInitStatusListener;
import com.torlenex.game.ad.almax.type.banner.JBannerAdListener;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdLoadListener;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdMaxManager;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdShowListener;
import com.torlenex.game.ad.almax.type.reward.JRewardAdLoadListener;
import com.torlenex.game.ad.almax.type.reward.JRewardAdShowListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Launches the game, then re-inits the ads with a config and listeners that record what they hear. */
abstract class AdsTestBase implements JAdInitStatusListener, JInterstitialAdLoadListener,
        JInterstitialAdShowListener, JRewardAdLoadListener, JRewardAdShowListener, JBannerAdListener {
    /**
     * Equal to JDataSDKEvent's insert and rewarded ad-type values, so they match the s_ad_type
     * property of request events.
     */
    static final String INTER = "s_ad_type_insert";
    static final String REWARD = "s_ad_type_rewarded";

    /**
     * Records successes as "ok <network> <unit>", load failures as the raw message, show errors
     * with an "error " prefix, and closes as "closed", with the reward flag added for rewards.
     */
    final List<String> heard = new ArrayList<>();
    /**
     * Every JAdConfig passed to adRevenue, in the order it arrived.
     */
    final List<JAdConfig> revenues = new ArrayList<>();
    Activity activity;
    JAdConfig config;

    void start() throws Exception {
        activity = launch().get();
        // Tests set unit ids on this config after init, and the tests rely on those edits taking
        // effect on the following loads.
        config = new JAdConfig();
        JAdManager.initAdSDK(activity, config, this);
        idle(1);
    }

    /**
     * Null when nothing has been heard.
     */
    String last() {
        return heard.isEmpty() ? null : heard.get(heard.size() - 1);
    }

    /** The "jsdk=NNNNN" code of the last message heard, or null. */
    String lastCode() {
        String msg = last();
        // Codes are "jsdk=" plus five digits, 10 characters in all: "jsdk=10041 max request
        // timeout!!! time is 65s" gives "jsdk=10041".
        return msg != null && msg.startsWith("jsdk=") ? msg.substring(0, 10) : null;
    }

    /**
     * Three no-fills in a row hold loads: with the time kept in "decisiontime" 29 minutes back a
     * load is still refused with heldCode; at 30 minutes it fills unit.
     */
    void assertHeldForThirtyMinutes(Runnable load, String timeKey, String heldCode, String unit) {
        // The caller has already caused three no-fills, so this first load is refused at once.
        load.run();
        assertEquals(heldCode, lastCode());
        SharedPreferences prefs = activity.getSharedPreferences("decisiontime", Context.MODE_PRIVATE);
        // Reads the time the hold started, or 0 if the key is missing.
        long held = prefs.getLong(timeKey, 0);
        // 29 minutes back is 1,740,000 ms, still inside the hold; commit writes synchronously, so
        // the next load sees the new value.
        prefs.edit().putLong(timeKey, held - 29 * 60_000).commit();
        load.run();
        assertEquals(heldCode, lastCode());
        // At 1,800,000 ms back the hold has run out, so the load is made and fills after one
        // simulated second.
        prefs.edit().putLong(timeKey, held - 30 * 60_000).commit();
        load.run();
        idle(1);
        assertEquals("ok AppLovin " + unit, last());
    }

    /** Keeps the network's answer to the interstitial request in flight from reaching the game. */
    static void silenceInterstitial() throws Exception {
        // Reads the manager's private MaxInterstitialAd and removes its listener, so the load in
        // flight gets neither a success nor a failure callback.
        Field ad = JInterstitialAdMaxManager.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        ((MaxInterstitialAd) ad.get(JInterstitialAdMaxManager.getInstance())).setListener(null);
    }

    /** Ad requests of that type made by the given plan (s_ad_plan_max / _facebook / _pangle). */
    static int requests(String type, String plan) throws Exception {
        int n = 0;
        for (JSONObject e : thinkingEvents("s_ad_request_test")) {
            JSONObject p = e.getJSONObject("properties");
            // Counts events whose s_ad_type and s_ad_plan both match; for example,
            // s_ad_type_insert with s_ad_plan_max counts MAX interstitial requests.
            n += type.equals(p.getString("s_ad_type")) && plan.equals(p.getString("s_ad_plan")) ? 1 : 0;
        }
        return n;
    }

    private void ok(JAdConfig c) {
        heard.add("ok " + c.networkName + " " + c.adUnitId);
    }

    @Override public void adSDKInitResult(Boolean isSuccess, String countryCode) { }
    @Override public void adReadyNotify(JAdConfig adConfig) { }
    /**
     * From the init listener only revenue is kept; the init result and ready notices are ignored.
     */
    @Override public void adRevenue(JAdConfig adConfig) { revenues.add(adConfig); }
    @Override public void onInterstitialLoadSuccess(JAdConfig info) { ok(info); }
    /**
     * Load failures keep the raw message, such as "No Fill" or a jsdk code, so lastCode can read
     * it.
     */
    @Override public void onInterstitialLoadFail(String unit, String msg) { heard.add(msg); }
    @Override public void onInterstitialAdShowError(JAdConfig info, String msg) { heard.add("error " + msg); }
    @Override public void onInterstitialAdClosed(JAdConfig info) { heard.add("closed"); }
    @Override public void onInterstitialAdClicked(JAdConfig info) { }
    @Override public void onRewardLoadSuccess(JAdConfig adConfig) { ok(adConfig); }
    @Override public void onRewardLoadFile(String unit, String msg) { heard.add(msg); }
    @Override public void onRewardAdShowSuccess(JAdConfig adConfig) { }
    @Override public void onRewardAdShowError(JAdConfig adConfig, String msg) { heard.add("error " + msg); }
    /**
     * Gives "closed true" when the reward was earned.
     */
    @Override public void onRewardAdClosed(JAdConfig adConfig, Boolean isReward) { heard.add("closed " + isReward); }
    @Override public void onRewardAdClicked(JAdConfig adConfig) { }
    @Override public void onAdExpanded(JAdConfig c) { }
    @Override public void onAdCollapsed(JAdConfig c) { }
    @Override public void onAdLoaded(JAdConfig c) { ok(c); }
    @Override public void onAdClicked(JAdConfig c) { }
    @Override public void onAdLoadFailed(String unit, String msg) { heard.add(msg); }
    @Override public void onAdDisplayFailed(JAdConfig c, String msg) { heard.add("error " + msg); }
}
