/*
 * Test helpers that start the game activity under Robolectric and read back what it did. reset
 * rebuilds the project's singletons by reflection and empties the static record lists; launch
 * calls reset before building and resuming the activity; idle moves the main looper's clock so
 * posted work and delayed retries run; and the two query methods filter the recorded Unity
 * messages and ThinkingData events. Tests call launch first, then alternate idle with queries.
 */
package com.dravorio.tilepairsolitaire;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Robolectric keeps static state between the tests of one sandbox, so each test starts the game
 * from fresh project singletons and empty stand-in records.
 */
public final class GameTestSupport {
    /**
     * Each listed class must keep its instance in a static field of a nested holder class and have
     * a no-argument constructor, or renew cannot replace it; a misspelled name makes Class.forName
     * throw.
     */
    private static final String[] SINGLETONS = {
            "com.torlenex.game.ad.almax.api.JAdConfig",
            "com.torlenex.game.ad.almax.mediation.JAdSDKContext",
            "com.torlenex.game.ad.almax.mediation.JAdALMaxAdapter",
            "com.torlenex.game.ad.almax.mediation.JAdMetaAdapter",
            "com.torlenex.game.ad.almax.mediation.JAdPangleAdapter",
            "com.torlenex.game.ad.almax.type.banner.JBannerAdAdapter",
            "com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdMaxManager",
            "com.torlenex.game.ad.almax.type.interstitial.JIntestitialAdMetaManager",
            "com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdPangleManager",
            "com.torlenex.game.ad.almax.type.reward.JRewardAdMaxManager",
            "com.torlenex.game.ad.almax.type.reward.JRewardAdMetaManager",
            "com.torlenex.game.ad.almax.type.reward.JRewardAdPangleManager",
            "com.torlenex.game.datareport.thinkingdata.JThinkingDataAdapter",
            "com.torlenex.game.datareport.appsflyer.JAppsFlyerDataAdapter",
    };

    private GameTestSupport() {
    }

    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            renew(Class.forName(name));
        }
        // JDataSDKContext keeps its instance in its own static field named instance rather than in
        // a holder, so renew would not find it; it is set to null instead.
        Field context = Class.forName("com.torlenex.game.datareport.core.mediation.JDataSDKContext")
                .getDeclaredField("instance");
        context.setAccessible(true);
        context.set(null, null);
        // Only the adapter field of the existing JPayManager instance is cleared; the manager
        // object itself is kept.
        Field payAdapter = Class.forName("com.torlenex.game.pay.JPayManager").getDeclaredField("adapter");
        payAdapter.setAccessible(true);
        payAdapter.set(com.torlenex.game.pay.JPayManager.getInstance(), null);
        // These lists are static, so without clearing them, messages and events from earlier tests
        // in the sandbox would show up in this test's queries.
        UnityPlayer.sentMessages.clear();
        UnityPlayer.lifecycleCalls.clear();
        ThinkingAnalyticsSDK.records.clear();
        AppsFlyerLib.records.clear();
        BillingClient.payer = null;
        BillingClient.heldPurchases.clear();
    }

    /** Replaces the holder-idiom instance of the class and of its nested settings classes. */
    private static void renew(Class<?> type) throws Exception {
        // Depth first: nested classes are handled before the outer class's holders are scanned.
        for (Class<?> nested : type.getDeclaredClasses()) {
            renew(nested);
        }
        // A nested class counts as a holder when it has a static field of exactly the outer type;
        // for example, JAppsFlyerDataAdapter.SingletonHolder.instance becomes a new adapter whose
        // afContext is null.
        for (Class<?> holder : type.getDeclaredClasses()) {
            for (Field field : holder.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    // The constructor may be private, as JAppsFlyerDataAdapter's is, so it is made
                    // accessible before newInstance.
                    Constructor<?> constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    field.setAccessible(true);
                    field.set(null, constructor.newInstance());
                }
            }
        }
    }

    /** Starts the game as Android does: create, start, resume, and lets the SDKs answer. */
    public static ActivityController<UnityPlayerActivity> launch() throws Exception {
        reset();
        // setup drives create, start, postCreate, resume and visible in one call.
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // One simulated second lets work the SDKs posted during startup finish before the test
        // goes on.
        idle(1);
        return controller;
    }

    /** Lets the given seconds of simulated time pass on the main looper. */
    public static void idle(long seconds) {
        // idleFor runs, in time order, each task due within the span, delayed retries included,
        // and advances the clock by exactly that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The messages the game's scripts received on the given method, in order. */
    public static List<String> unityMessages(String method) {
        List<String> found = new ArrayList<>();
        for (String[] message : UnityPlayer.sentMessages) {
            // Each entry is read as an array whose element 1 is the method name and element 2 the
            // message text.
            if (message[1].equals(method)) {
                found.add(message[2]);
            }
        }
        return found;
    }

    /** The ThinkingData events of the given name, in order. */
    public static List<JSONObject> thinkingEvents(String eventName) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : ThinkingAnalyticsSDK.records) {
            // optString gives an empty string when the key is absent, so records with no event
            // name match no real name.
            if (eventName.equals(record.optString("#event_name"))) {
                found.add(record);
            }
        }
        return found;
    }
}
