/*
 * Tests JUtils helpers: converting a JSON string to a map and back, converting a map to a Bundle,
 * MD5 and Base64 encoding of strings, choosing the smallest ping delay, and timing pings to the
 * loopback address both on the calling thread and through a callback.
 */
package com.torlenex.game.common.utils;

import static com.dravorio.tilepairsolitaire.GameTestSupport.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JUtilsTest {

    @Test
    public void jsonMapAndBundleConversions() throws Exception {
        reset();
        Map<String, Object> map = JUtils.jsonStringToMap("{\"level\":3,\"name\":\"forest\"}");
        assertEquals(3, map.get("level"));
        assertEquals("forest", map.get("name"));
        // Malformed JSON gives null rather than throwing.
        assertNull(JUtils.jsonStringToMap("{level"));

        map.put("none", null);
        JSONObject back = new JSONObject(JUtils.mapToJsonstring(map));
        assertEquals(3, back.getInt("level"));
        assertEquals("forest", back.getString("name"));
        // Entries whose value is null are left out when the map is written back as JSON.
        assertFalse(back.has("none"));

        Map<String, Object> values = new HashMap<>();
        values.put("s", "text");
        values.put("i", 7);
        values.put("d", 1.5);
        values.put("f", 2.5f);
        values.put("l", 9L);
        values.put("b", true);
        Bundle bundle = JUtils.mapToBundle(values);
        assertEquals("text", bundle.getString("s"));
        assertEquals(7, bundle.getInt("i"));
        assertEquals(1.5, bundle.getDouble("d"), 0);
        assertEquals(2.5f, bundle.getFloat("f"), 0);
        assertEquals(9L, bundle.getLong("l"));
        // String, int, double, float and long values carry over to the bundle, while the boolean
        // entry is absent.
        assertFalse(bundle.containsKey("b"));
    }

    @Test
    public void md5AndBase64() throws Exception {
        reset();
        assertEquals("0cc175b9c0f1b6a831c399e269772661", JUtils.stringToMD5("a"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", JUtils.stringToMD5(""));
        // Sixty 'a' characters form 20 three-byte groups that each encode to the same four
        // characters, so the expected text is 80 characters with no padding or line breaks.
        String sixtyChars = new String(new char[60]).replace('\0', 'a');
        assertEquals(new String(new char[20]).replace("\0", "YWFh"), JUtils.stringToBase64(sixtyChars));
    }

    @Test
    public void minimumDelayPassesOverFailedPings() {
        // The 0.0 entry counts as a failed ping and is passed over, so the minimum of 5, 0 and 8
        // is 5.
        assertEquals(5.0, JUtils.getMinDoubleNum(new ArrayList<>(Arrays.asList(5.0, 0.0, 8.0))), 0);
    }

    @Test
    public void pingReportsTheAverageRoundTripOfTheLoopback() throws Exception {
        reset();
        final double[] threaded = new double[1];
        final CountDownLatch answered = new CountDownLatch(1);
        // The threaded variant reports through its callback, and the latch lets the test wait up
        // to 20 seconds for it while the direct call runs on this thread.
        JUtils.getPingTimeThrad(2, "127.0.0.1", time -> {
            threaded[0] = time;
            answered.countDown();
        });
        double direct = JUtils.getPingTime(2, "127.0.0.1");

        assertTrue(answered.await(20, TimeUnit.SECONDS));
        // Both averages must be above zero and below 1000.
        assertTrue("direct " + direct, direct > 0 && direct < 1000);
        assertTrue("threaded " + threaded[0], threaded[0] > 0 && threaded[0] < 1000);
    }
}
