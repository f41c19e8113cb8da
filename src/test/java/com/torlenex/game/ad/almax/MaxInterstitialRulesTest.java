/*
 * Exercises the MAX interstitial rules through JAdManager: refusing loads while busy or already
 * loaded, holding loads for thirty minutes after three no-fills, moving to the second unit id
 * after a retry or an AdMob click, timing out unanswered loads at 65 seconds and withholding
 * Facebook or AdMob fills from scene shows. Each test starts the game, sets unit ids on the shared
 * config, then drives loads in simulated time and checks the last message heard and the count of
 * MAX request events.
 */
package com.torlenex.game.ad.almax;

import static com.dravorio.tilepairsolitaire.GameTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.torlenex.game.ad.almax.api.JAdConfig;
import com.torlenex.game.ad.almax.api.JAdManager;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdMaxManager;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaxInterstitialRulesTest extends AdsTestBase {

    private static final JAdConfig.SceneID SCENE = JAdConfig.SceneID.switchapps;

    /**
     * Clearing heard first makes last and lastCode reflect only this load and what follows it.
     */
    private void load() {
        heard.clear();
        JAdManager.interstitial.load(activity, this);
    }

    @Test
    public void loadIsRefusedWhileLoadingOrLoadedAndTheAdShows() throws Exception {
        start();
        config.interstitial.max.adUnitId = "i-ready";
        load();
        // A second load while the first is still in flight is refused with jsdk=10031.
        load();
        assertEquals("jsdk=10031", lastCode());
        idle(1);
        assertEquals("ok AppLovin i-ready", last());
        // Once an ad is loaded, a further load is refused with jsdk=10011 and logs no new request
        // event.
        load();
        assertEquals("jsdk=10011", lastCode());
        assertEquals(1, requests(INTER, "s_ad_plan_max"));
        JAdManager.interstitial.show(activity, this);
        idle(1);
        assertEquals("closed", last());
    }

    @Test
    public void threeNoFillsInARowHoldLoadsForThirtyMinutes() throws Exception {
        start();
        // An empty unit id makes every request answer No Fill.
        config.interstitial.max.adUnitId = "";
        load();
        idle(0);
        // After the first and second no-fills, a retry appears in the last second of a 2-second
        // and then a 4-second wait.
        for (int delay : new int[] {2, 4}) {
            idle(delay - 1);
            int before = requests(INTER, "s_ad_plan_max");
            idle(1);
            assertEquals(before + 1, requests(INTER, "s_ad_plan_max"));
        }
        // Ten quiet minutes bring no fourth request: three no-fills in a row stop the retries.
        idle(600);
        assertEquals(Arrays.asList("No Fill", "No Fill", "No Fill"), heard);
        assertEquals(3, requests(INTER, "s_ad_plan_max"));

        config.interstitial.max.adUnitId = "i-hold";
        // The interstitial hold time is stored under dtime, and refused loads carry jsdk=10021.
        assertHeldForThirtyMinutes(this::load, "dtime", "jsdk=10021", "i-hold");
    }

    @Test
    public void retriesAndAdMobClicksMoveToTheSecondUnit() throws Exception {
        start();
        config.interstitial.max.adUnitId = "i-first";
        config.interstitial.max.adUnitId2 = "i-second";
        load();
        idle(1);
        assertEquals("ok AppLovin i-first", last());
        // A click reported from an AdMob fill, followed by a show, moves the next load to
        // adUnitId2.
        JInterstitialAdMaxManager.getInstance().onAdClicked(
                new MaxAd("i-first", MaxAdFormat.INTERSTITIAL, "AdMob", "p", null, 0.002));
        JAdManager.interstitial.show(activity, this);
        idle(1);
        load();
        idle(1);
        assertEquals("ok AppLovin i-second", last());

        JAdManager.interstitial.show(activity, this);
        // With the first unit now empty, the load fails with No Fill, and the retry 2 seconds
        // later fills from i-second.
        config.interstitial.max.adUnitId = "";
        load();
        idle(1);
        assertEquals("No Fill", last());
        idle(2);
        assertEquals("ok AppLovin i-second", last());
    }

    @Test
    public void noAnswerWithin65SecondsIsATimeout() throws Exception {
        start();
        config.interstitial.max.adUnitId = "i-silent";
        load();
        // Silenced right after load, so the request stays open with no answer.
        silenceInterstitial();
        idle(64);
        assertTrue(heard.isEmpty());
        // At exactly 65 seconds the manager reports the timeout with code jsdk=10041.
        idle(1);
        assertEquals("jsdk=10041 max request timeout!!! time is 65s", last());
        JAdManager.interstitial.show(activity, this);
        idle(1);
        // After the timeout and a show call, a new load of the same unit succeeds.
        load();
        idle(1);
        assertEquals("ok AppLovin i-silent", last());
    }

    @Test
    public void sceneShowWithholdsAnAdFilledByFacebookOrAdMob() throws Exception {
        start();
        config.interstitial.max.adUnitId = "i-scene";
        load();
        idle(1);
        JAdManager.interstitial.showWithSceneID(SCENE, activity, this);
        idle(1);
        assertEquals("closed", last());

        load();
        idle(1);
        // Marks the loaded ad as filled by Facebook, which makes the scene show refuse it.
        JInterstitialAdMaxManager.getInstance().onAdLoaded(
                new MaxAd("i-scene", MaxAdFormat.INTERSTITIAL, "Facebook", "p", null, 0.002));
        JAdManager.interstitial.showWithSceneID(SCENE, activity, this);
        idle(1);
        assertEquals("error max interstitial ad channel is facebook or admob, not show", last());
        // The refused ad stays loaded, so another load is turned away with jsdk=10011.
        load();
        assertEquals("jsdk=10011", lastCode());

        // The Facebook ad expires and the next load fills from AppLovin: the scene shows that one.
        Field ad = JInterstitialAdMaxManager.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        // Clearing loadedAd in MaxInterstitialAd's superclass leaves the manager with no ready ad,
        // so the next load goes ahead.
        Field loaded = MaxInterstitialAd.class.getSuperclass().getDeclaredField("loadedAd");
        loaded.setAccessible(true);
        loaded.set(ad.get(JInterstitialAdMaxManager.getInstance()), null);
        load();
        idle(1);
        JAdManager.interstitial.showWithSceneID(SCENE, activity, this);
        idle(1);
        assertEquals("closed", last());
    }
}
