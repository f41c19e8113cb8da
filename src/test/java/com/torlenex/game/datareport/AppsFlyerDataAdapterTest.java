/*
 * Tests what the data-report layer passes to AppsFlyer and ThinkingData while the game runs.
 * Launch starts AppsFlyer with ThinkingData's distinct id as the customer user id and hands
 * organic attribution to UnityPlayerActivity. A shown interstitial logs its revenue, and the Unity
 * bridge's eventTracking reaches both SDKs. AppsFlyerLib.records holds each SDK call as a line of
 * text, which afLines filters by prefix.
 */
package com.torlenex.game.datareport;

import static com.dravorio.tilepairsolitaire.GameTestSupport.idle;
import static com.dravorio.tilepairsolitaire.GameTestSupport.launch;
import static com.dravorio.tilepairsolitaire.GameTestSupport.thinkingEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.torlenex.game.common.utils.JConfig;
import com.torlenex.game.datareport.core.api.JDataManager;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerDataAdapterTest {

    @After
    public void logsOff() {
        // Only the first test turns dev logging on, and switching it off after each test keeps it
        // out of later tests.
        JConfig.JDevLogEnable = false;
    }

    private static List<String> afLines(String prefix) {
        List<String> found = new ArrayList<>();
        for (String line : AppsFlyerLib.records) {
            if (line.startsWith(prefix)) {
                found.add(line);
            }
        }
        return found;
    }

    @Test
    public void startingTheGameHandsOrganicAttributionToTheActivityWithThinkingIdAsUser() throws Exception {
        JConfig.JDevLogEnable = true;
        launch();

        String distinctId = thinkingEvents("ta_app_start").get(0).getString("#distinct_id");
        assertEquals(distinctId, JDataManager.thinking.distinctId());
        // Exactly one start line is expected, with the distinct id taken from the ta_app_start
        // event as the customer user id.
        assertEquals(List.of("AppsFlyer start devKey=YOUR_APPSFLYER_APP_ID customerUserId=" + distinctId),
                afLines("AppsFlyer start"));
        boolean attributed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayerActivity")) {
            // The loop ORs over every log line for the tag, so any one matching attribution
            // message is enough.
            attributed |= item.msg.startsWith("转化成功：") && item.msg.contains("af_status=Organic");
        }
        assertTrue(attributed);
    }

    @Test
    public void interstitialPaidRevenueReachesAppsFlyer() throws Exception {
        launch();
        UnityPlayerActivity.showLoad();
        idle(1);
        UnityPlayerActivity.showInterstitial("4", "level_end");
        idle(1);

        List<String> revenue = afLines("AppsFlyer logAdRevenue ");
        assertEquals(1, revenue.size());
        // Each line gives network, mediation, currency and amount, then a JSON object. The test
        // cuts off the fixed prefix and parses the rest.
        String prefix = "AppsFlyer logAdRevenue AppLovin APPLOVIN_MAX USD 0.002 ";
        assertTrue(revenue.get(0), revenue.get(0).startsWith(prefix));
        JSONObject params = new JSONObject(revenue.get(0).substring(prefix.length()));
        assertEquals("YOUR_INTERSTITIAL_AD_UNIT_ID", params.getString("adUnitId"));
        assertEquals("INTER", params.getString("adType"));
        assertEquals("2.0", params.getString("adEcpm"));
    }

    @Test
    public void bridgeEventTrackingReachesThinkingDataAndAppsFlyer() throws Exception {
        launch();
        // The JSON string argument becomes the ThinkingData event properties and the AppsFlyer
        // event values.
        UnityPlayerActivity.eventTracking("level_complete", "{\"level\":3,\"moves\":42}");

        JSONObject properties = thinkingEvents("level_complete").get(0).getJSONObject("properties");
        assertEquals(3, properties.getInt("level"));
        assertEquals(42, properties.getInt("moves"));
        List<String> logged = afLines("AppsFlyer logEvent level_complete ");
        assertEquals(1, logged.size());
        JSONObject values = new JSONObject(logged.get(0).substring("AppsFlyer logEvent level_complete ".length()));
        assertEquals(3, values.getInt("level"));
        assertEquals(42, values.getInt("moves"));
    }
}
