/*
 * Tests four key-value wrappers over Android SharedPreferences. JLocalCacheManager is keyed by
 * cache name, and the JSPUtils singleton has a partial clear, a full clearAll and a separate uid.
 * JShareprefUtils keeps order ids, SKU details, a first-start flag, longs and tourist entries.
 * Each JSharedPreferencesUtil instance is bound to one named file. setUp resets game state before
 * every test and takes the Robolectric application as the context.
 */
package com.torlenex.game.common.utils;

import static com.dravorio.tilepairsolitaire.GameTestSupport.reset;
import static com.torlenex.game.common.utils.JLocalCacheManager.CacheName.IdfaS;
import static com.torlenex.game.common.utils.JLocalCacheManager.CacheName.LanType;
import static com.torlenex.game.common.utils.JLocalCacheManager.CacheType.SP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyValueStoresTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void localCacheManagerKeepsEachCacheApartAndClearsWithNull() {
        // The same key "Jdid" is written to IdfaS and to LanType, and the two values stay
        // separate.
        JLocalCacheManager.setValueForKeyWithCacheType(app, IdfaS, "Jdid", "device-1", SP);
        JLocalCacheManager.setValueForKeyWithCacheType(app, LanType, "Jdid", "zh-TW", SP);
        // A write with an empty key is not stored, so reading that key gives "".
        JLocalCacheManager.setValueForKeyWithCacheType(app, IdfaS, "", "ignored", SP);
        assertEquals("device-1", JLocalCacheManager.getValueWithCacheNameKeyCacheType(app, IdfaS, "Jdid", SP));
        assertEquals("zh-TW", JLocalCacheManager.getValueWithCacheNameKeyCacheType(app, LanType, "Jdid", SP));
        assertEquals("", JLocalCacheManager.getValueWithCacheNameKeyCacheType(app, IdfaS, "", SP));

        // A null value clears only this key in this cache, and LanType's entry is untouched.
        JLocalCacheManager.setValueForKeyWithCacheType(app, IdfaS, "Jdid", null, SP);
        assertEquals("", JLocalCacheManager.getValueWithCacheNameKeyCacheType(app, IdfaS, "Jdid", SP));
        assertEquals("zh-TW", JLocalCacheManager.getValueWithCacheNameKeyCacheType(app, LanType, "Jdid", SP));
    }

    @Test
    public void spUtilsKeepsValuesAndClearAllSparesTheUid() {
        JSPUtils sp = JSPUtils.getInstance();
        sp.init(app);
        sp.putString("SAVE_ACCOUNT_KEY", "player7");
        sp.putInt("level", 12);
        sp.putStringArray("units", new String[] {"a", "b"});
        sp.putStringSet("tags", Collections.singleton("x"));
        JSPUtils.saveUid("u-42");
        assertEquals("player7", sp.getString("SAVE_ACCOUNT_KEY", "none"));
        assertEquals(12, sp.getInt("level", 0));
        assertArrayEquals(new String[] {"a", "b"}, sp.getStringArray("units"));
        assertEquals(Collections.singleton("x"), sp.getStringSet("tags", null));

        // clear removes SAVE_ACCOUNT_KEY but leaves level at 12, so it covers only some keys.
        sp.clear();
        assertEquals("none", sp.getString("SAVE_ACCOUNT_KEY", "none"));
        assertEquals(12, sp.getInt("level", 0));
        // clearAll wipes level and the array, which reads back empty rather than null. The uid set
        // by saveUid survives until clearUid.
        sp.clearAll();
        assertEquals(0, sp.getInt("level", 0));
        assertEquals(0, sp.getStringArray("units").length);
        assertEquals("u-42", JSPUtils.getUid());
        JSPUtils.clearUid();
        assertEquals("", JSPUtils.getUid());
    }

    @Test
    public void shareprefUtilsKeepsOrdersSkuDetailsAndFirstStart() {
        JShareprefUtils.init(app);
        JShareprefUtils.saveOrderId("game-1", "GPA.1");
        JShareprefUtils.setSkuDetailsForSku("coins_100", "{\"price\":\"$0.99\"}");
        assertEquals("game-1", JShareprefUtils.getOrderId("GPA.1"));
        assertEquals("{\"price\":\"$0.99\"}", JShareprefUtils.getSkuDetailsForSku("coins_100"));
        JShareprefUtils.removeOrderId("GPA.1");
        JShareprefUtils.removeSkuDetailsForSku("coins_100");
        // A removed order id reads back as a fixed blank-marker string, while a removed SKU detail
        // reads back as "".
        assertEquals("acme_order_id_is_blank", JShareprefUtils.getOrderId("GPA.1"));
        assertEquals("", JShareprefUtils.getSkuDetailsForSku("coins_100"));

        // The first-start flag reads true until SaveFirstStartState, and true again after
        // clearFirstStartState.
        assertTrue(JShareprefUtils.getFirstStartState());
        JShareprefUtils.SaveFirstStartState();
        assertFalse(JShareprefUtils.getFirstStartState());
        JShareprefUtils.clearFirstStartState();
        assertTrue(JShareprefUtils.getFirstStartState());

        JShareprefUtils.saveLong(app, "trial_start", 5L);
        JShareprefUtils.saveTourists(app, "guest", "g-1");
        assertEquals("g-1", JShareprefUtils.getTourists(app, "guest", ""));
        // clearTourists removes the tourist entry but leaves the long saved by saveLong.
        JShareprefUtils.clearTourists(app);
        assertEquals("", JShareprefUtils.getTourists(app, "guest", ""));
        assertEquals(5L, JShareprefUtils.getLong(app, "trial_start", 0));
    }

    @Test
    public void sharedPreferencesUtilKeepsAndRemovesInItsFile() {
        JSharedPreferencesUtil orders = new JSharedPreferencesUtil();
        // Before init, get returns the text "null" rather than null or an exception.
        assertEquals("null", orders.get("o1"));
        orders.init(app, "orders", JSharedPreferencesUtil.JSPMode.Private);
        orders.set("o1", "{\"sku\":\"coins_100\"}");
        orders.set("o2", "{\"sku\":\"gems\"}");
        assertEquals("{\"sku\":\"coins_100\"}", orders.get("o1"));
        orders.remove("o1");
        assertEquals("null", orders.get("o1"));
        assertEquals(Collections.singletonMap("o2", "{\"sku\":\"gems\"}"), orders.getAll());
        // A second instance on the "skus" file does not see o2, so each file is its own store.
        assertEquals("null", new JSharedPreferencesUtil()
                .init(app, "skus", JSharedPreferencesUtil.JSPMode.Private).get("o2"));
        // Public mode stores and reads back values just as Private mode does.
        JSharedPreferencesUtil shared = new JSharedPreferencesUtil()
                .init(app, "shared", JSharedPreferencesUtil.JSPMode.Public);
        shared.set("k", "v");
        assertEquals("v", shared.get("k"));
    }
}
