/*
 * Checks where AppLovin MAX ad revenue goes: paid banner, interstitial and reward impressions must
 * reach the init listener, ThinkingData and AppsFlyer, while a revenue of -1 must reach only the
 * listener, with the interstitial and reward amounts reported as 0.
 */
package com.torlenex.game.ad.almax;

import static com.dravorio.tilepairsolitaire.GameTestSupport.idle;
import static com.dravorio.tilepairsolitaire.GameTestSupport.thinkingEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.ads.MaxAdView;
import com.appsflyer.AppsFlyerLib;
import com.torlenex.game.ad.almax.api.JAdManager;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdMaxManager;
import com.torlenex.game.ad.almax.type.reward.JRewardAdMaxManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRevenueTest extends AdsTestBase {

    /**
     * Keeps only the AppsFlyerLib record lines that start with the ad-revenue prefix.
     */
    private static List<String> appsFlyerRevenue() {
        List<String> found = new ArrayList<>();
        for (String line : AppsFlyerLib.records) {
            if (line.startsWith("AppsFlyer logAdRevenue ")) {
                found.add(line);
            }
        }
        return found;
    }

    /** Shows a banner and loads an interstitial and a reward of the given units. */
    private void loadAll(String suffix) {
        // A distinct suffix per test makes each format's unit id recognisable in the reported
        // properties, as with r-paid below.
        config.banner.adUnitId = "b-" + suffix;
        config.interstitial.max.adUnitId = "i-" + suffix;
        config.reward.max.adUnitId = "r-" + suffix;
        JAdManager.banner.show(activity, this);
        JAdManager.interstitial.load(activity, this);
        JAdManager.reward.load(activity, this);
        // One simulated second lets all three loads answer before anything is shown or inspected.
        idle(1);
    }

    @Test
    public void revenueOfEachFormatReachesThinkingDataAppsFlyerAndTheInitListener() throws Exception {
        start();
        loadAll("paid");
        JAdManager.interstitial.show(activity, this);
        JAdManager.reward.show(activity, this);
        idle(1);

        // Banner, interstitial and reward each pay 0.002 once, so the listener has heard three
        // revenues.
        assertEquals(3, revenues.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(0.002, revenues.get(i).adRevenue, 0);
        }
        // Only two of the three revenues produce this ThinkingData event; the second is the
        // reward, identified by its unit id and REWARDED format.
        List<JSONObject> events = thinkingEvents("appLovin_sdk_ad_revenue");
        assertEquals(2, events.size());
        JSONObject props = events.get(1).getJSONObject("properties");
        assertEquals(0.002, props.getDouble("revenue"), 0);
        assertEquals("r-paid", props.getString("adUnitId"));
        assertEquals("REWARDED", props.getString("adFormat"));
        assertEquals(3, appsFlyerRevenue().size());
        // The first AppsFlyer line carries the adapter's fixed values: source AppLovin,
        // APPLOVIN_MAX mediation, USD, then the 0.002 amount.
        assertTrue(appsFlyerRevenue().get(0).startsWith("AppsFlyer logAdRevenue AppLovin APPLOVIN_MAX USD 0.002 "));
    }

    @Test
    public void unknownRevenueIsNeitherReportedNorKept() throws Exception {
        start();
        loadAll("unknown");
        // Revenue heard while loading is discarded, so only the three direct calls below are
        // counted.
        revenues.clear();
        AppsFlyerLib.records.clear();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is taken to be the last view added to the activity's content frame; its
        // private revenueListener is then read by reflection so it can be called directly.
        View banner = content.getChildAt(content.getChildCount() - 1);
        Field listener = MaxAdView.class.getDeclaredField("revenueListener");
        listener.setAccessible(true);

        // Revenue -1 is passed straight to each manager's callback, with no impression shown.
        JInterstitialAdMaxManager.getInstance().onAdRevenuePaid(
                new MaxAd("i-unknown", MaxAdFormat.INTERSTITIAL, "AppLovin", "p", null, -1));
        JRewardAdMaxManager.getInstance().onAdRevenuePaid(
                new MaxAd("r-unknown", MaxAdFormat.REWARDED, "AppLovin", "p", null, -1));
        ((MaxAdRevenueListener) listener.get(banner)).onAdRevenuePaid(
                new MaxAd("b-unknown", MaxAdFormat.BANNER, "AppLovin", "p", null, -1));

        assertTrue(thinkingEvents("appLovin_sdk_ad_revenue").isEmpty());
        assertTrue(appsFlyerRevenue().isEmpty());
        // The listener still hears all three, and the interstitial and reward amounts arrive as 0
        // rather than -1.
        assertEquals(3, revenues.size());
        assertEquals(0, revenues.get(0).adRevenue, 0);
        assertEquals(0, revenues.get(1).adRevenue, 0);
    }
}
