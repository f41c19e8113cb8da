/*
 * Tests JInitInfoUtils's device and app values and JLocalLanguageClass's message language. The
 * device id is taken on the first call and kept in the "idfas" preferences file under "Jdid", so
 * later changes to the Android id do not change it. App fields come from the launched game's
 * package, and the timezone and country follow the default TimeZone. Messages follow the language
 * read at the last initLanguageCountry call, not the current resource qualifiers.
 */
package com.torlenex.game.common.utils;

import static com.dravorio.tilepairsolitaire.GameTestSupport.launch;
import static com.dravorio.tilepairsolitaire.GameTestSupport.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    /** Android forwards System's android_id to Secure; Robolectric keeps two tables. */
    private static void setAndroidId(Context context, String id) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, id);
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void storedDeviceIdStaysTheSameAcrossCalls() throws Exception {
        Activity game = launch().get();
        setAndroidId(game, "5e1fa0c2d3b4a697");

        assertEquals("5e1fa0c2d3b4a697", JInitInfoUtils.getJDid());
        // The Android id changes after the first read, but getJDid and getAndroidId both keep
        // returning the stored first value.
        setAndroidId(game, "0000111122223333");
        assertEquals("5e1fa0c2d3b4a697", JInitInfoUtils.getJDid());
        assertEquals("5e1fa0c2d3b4a697", JInitInfoUtils.getAndroidId(game));
        assertEquals("5e1fa0c2d3b4a697", game.getSharedPreferences("idfas", Context.MODE_PRIVATE)
                .getString("Jdid", ""));
    }

    @Test
    public void appAndDeviceInformation() throws Exception {
        Activity game = launch().get();
        assertEquals("1.0.5", JInitInfoUtils.getAppVersion(game));
        assertEquals("Tile Pair Solitaire", JInitInfoUtils.getAppName(game));
        assertEquals("com.dravorio.tilepairsolitaire", JInitInfoUtils.getBundleId(game));
        // getCPU is only checked to be at least the JVM's processor count.
        assertTrue(JInitInfoUtils.getCPU() >= Runtime.getRuntime().availableProcessors());
        // The memory text must be digits and dots, a space, then MB or GB, for example "3.5 GB".
        assertTrue(JInitInfoUtils.getTotalMemory(), JInitInfoUtils.getTotalMemory().matches("[0-9.]+ [MG]B"));

        TimeZone before = TimeZone.getDefault();
        // The finally block restores the earlier default zone so that later tests in the same JVM
        // keep it.
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/Toronto"));
            // The timezone is the zone id in brackets, a dot, then its short name in brackets, and
            // getCountry returns the zone id itself.
            assertEquals("(America/Toronto).(EST)", JInitInfoUtils.getTimezone());
            assertEquals("America/Toronto", JInitInfoUtils.getCountry());
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void messagesFollowTheStoredLanguage() throws Exception {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        RuntimeEnvironment.setQualifiers("en-rUS");
        JLocalLanguageClass.initLanguageCountry(app);
        assertEquals("Not found product id from server", JLocalLanguageClass.getStr1());

        RuntimeEnvironment.setQualifiers("zh-rTW");
        // Changing the qualifiers alone keeps the English text until initLanguageCountry runs
        // again.
        assertEquals("Not found product id from server", JLocalLanguageClass.getStr1());
        JLocalLanguageClass.initLanguageCountry(app);
        assertEquals("向server獲取商品id時未找到", JLocalLanguageClass.getStr1());

        // The b+ form is the BCP 47 qualifier syntax and selects Simplified Chinese here.
        RuntimeEnvironment.setQualifiers("b+zh+Hans+CN");
        JLocalLanguageClass.initLanguageCountry(app);
        assertEquals("向server获取商品id时未找到", JLocalLanguageClass.getStr1());
    }
}
