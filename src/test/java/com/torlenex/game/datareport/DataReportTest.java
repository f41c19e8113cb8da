/*
 * Tests JDataManager's gating and value conversion. Nothing reaches ThinkingData or AppsFlyer
 * until init succeeds with a ThinkingData app id, and calls made earlier are dropped, not queued.
 * The distinct id stays the one set at init, and map values become JSON properties. The init
 * helper builds a config with a fixed AppsFlyer key and the NO_AF listener.
 */
package com.torlenex.game.datareport;

import static com.dravorio.tilepairsolitaire.GameTestSupport.launch;
import static com.dravorio.tilepairsolitaire.GameTestSupport.reset;
import static com.dravorio.tilepairsolitaire.GameTestSupport.thinkingEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import com.appsflyer.AppsFlyerLib;
import com.torlenex.game.datareport.core.api.JDataAFInterface;
import com.torlenex.game.datareport.core.api.JDataInitConfig;
import com.torlenex.game.datareport.core.api.JDataManager;
import com.torlenex.game.datareport.thinkingdata.JThinkingDataAdapter;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataReportTest {

    /**
     * NO_AF ignores every attribution callback, so no test here depends on an attribution result.
     */
    private static final JDataAFInterface NO_AF = new JDataAFInterface() {
        public void onConversionDataSuccess(Map<String, Object> map) { }
        public void onConversionDataFail(String msg) { }
        public void onAppOpenAttribution(Map<String, String> map) { }
        public void onAttributionFailure(String msg) { }
    };

    private static void init(String thinkingAppId) {
        JDataInitConfig config = new JDataInitConfig();
        config.appsflyerAppId = "af_key";
        config.thinkingAppId = thinkingAppId;
        JDataManager.init(RuntimeEnvironment.getApplication(), config, NO_AF);
    }

    @Test
    public void initStopsWithoutThinkingAppIdAndEventsBeforeInitAreDropped() throws Exception {
        reset();
        // The event before init and the event after an init with a null ThinkingData id leave both
        // SDK record lists empty.
        JDataManager.eventTracking("early", Map.of("k", 1));
        init(null);
        JDataManager.eventTracking("after_failed_init", Map.of("k", 1));
        assertTrue(ThinkingAnalyticsSDK.records.isEmpty());
        assertTrue(AppsFlyerLib.records.isEmpty());

        // After a working init only "late" is tracked, and AppsFlyer gets exactly one logEvent
        // line, with the map written as JSON.
        init("td_app");
        JDataManager.eventTracking("late", Map.of("k", 1));
        assertTrue(thinkingEvents("early").isEmpty());
        assertTrue(thinkingEvents("after_failed_init").isEmpty());
        assertEquals(1, thinkingEvents("late").size());
        assertEquals(List.of("AppsFlyer logEvent late {\"k\":1}"),
                AppsFlyerLib.records.stream().filter(l -> l.startsWith("AppsFlyer logEvent")).toList());
    }

    @Test
    public void adaptersDropCallsMadeBeforeTheirInit() throws Exception {
        reset();
        // Super properties, events, user_set and ad revenue sent to either adapter before init all
        // leave the record lists empty.
        JDataManager.setSuperProperties(Map.of("early_super", 1));
        JDataManager.thinking.eventTracking("early", Map.of("k", 1));
        JDataManager.thinking.user_set(Map.of("nick", "a"));
        JDataManager.thinking.adRevenue(0.01, "US", "AppLovin", "unit", "INTER", null);
        JDataManager.appsflyer.adRevenue(Map.of("k", 1), "AppLovin", 0.01);
        assertTrue(ThinkingAnalyticsSDK.records.isEmpty());
        assertTrue(AppsFlyerLib.records.isEmpty());

        init("td_app");
        JDataManager.thinking.eventTracking("late", Map.of("k", 1));
        // The super property set before init does not appear on later events, so it was not kept
        // either.
        assertFalse(thinkingEvents("late").get(0).getJSONObject("properties").has("early_super"));
    }

    @Test
    public void distinctIdStaysTheOneInitReturned() throws Exception {
        launch();
        String first = JDataManager.thinking.distinctId();

        // identify changes the distinct id on events sent after it, yet distinctId() still returns
        // the value from init.
        JThinkingDataAdapter.getInstance().identify("player_42");
        JDataManager.thinking.eventTracking("after_identify", null);

        assertEquals("player_42", thinkingEvents("after_identify").get(0).getString("#distinct_id"));
        assertEquals(first, JDataManager.thinking.distinctId());
    }

    @Test
    public void eventValuesBecomeJsonProperties() throws Exception {
        launch();
        Map<String, Object> values = new java.util.HashMap<>();
        values.put("s", "text");
        values.put("i", 7);
        values.put("d", 1.5);
        values.put("b", true);
        // The null value is left out, the nested map becomes a JSON object and the list becomes a
        // JSON array that keeps its order and element types.
        values.put("n", null);
        values.put("m", Map.of("k", "v"));
        values.put("l", List.of(1, "x"));
        JDataManager.eventTracking("values", values);

        JSONObject p = thinkingEvents("values").get(0).getJSONObject("properties");
        assertEquals("text", p.getString("s"));
        assertEquals(7, p.get("i"));
        assertEquals(1.5, p.getDouble("d"), 0);
        assertEquals(true, p.get("b"));
        assertFalse(p.has("n"));
        assertEquals("v", p.getJSONObject("m").getString("k"));
        assertEquals(1, p.getJSONArray("l").get(0));
        assertEquals("x", p.getJSONArray("l").get(1));
    }
}
