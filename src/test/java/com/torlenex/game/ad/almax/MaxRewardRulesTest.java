/*
 * Exercises the same MAX rules for rewarded ads: busy and loaded refusals, the thirty-minute hold
 * after three no-fills, doubling retry delays, the move to the second unit and the 65-second
 * timeout. Reward codes start with 2 where interstitial codes start with 1, and the hold time is
 * stored under dRewardtime.
 */
package com.torlenex.game.ad.almax;

import static com.dravorio.tilepairsolitaire.GameTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.torlenex.game.ad.almax.api.JAdManager;
import com.torlenex.game.ad.almax.type.reward.JRewardAdMaxManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaxRewardRulesTest extends AdsTestBase {

    private void load() {
        heard.clear();
        JAdManager.reward.load(activity, this);
    }

    /** Loads the unit and keeps the network's answer from reaching the game. */
    private void loadUnanswered(String unit) {
        config.reward.max.adUnitId = unit;
        load();
        // MaxRewardedAd.getInstance returns the single ad object kept for that unit id, the one
        // the manager just loaded, so removing its listener leaves the load unanswered.
        MaxRewardedAd.getInstance(unit, activity).setListener(null);
    }

    @Test
    public void loadIsRefusedWhileLoadingOrLoadedAndTheRewardIsGiven() throws Exception {
        start();
        config.reward.max.adUnitId = "r-ready";
        load();
        // A second load while loading is refused with jsdk=20031; once the ad is loaded, further
        // loads get jsdk=20011.
        load();
        assertEquals("jsdk=20031", lastCode());
        idle(1);
        assertEquals("ok AppLovin r-ready", last());
        load();
        assertEquals("jsdk=20011", lastCode());
        assertEquals(1, requests(REWARD, "s_ad_plan_max"));
        JAdManager.reward.show(activity, this);
        idle(1);
        // closed true means the show ended with the reward granted.
        assertEquals("closed true", last());
    }

    @Test
    public void threeNoFillsInARowHoldLoadsForThirtyMinutes() throws Exception {
        start();
        config.reward.max.adUnitId = "";
        load();
        // Five minutes cover all three no-fills and the retries between them.
        idle(300);
        assertEquals(Arrays.asList("No Fill", "No Fill", "No Fill"), heard);
        assertEquals(3, requests(REWARD, "s_ad_plan_max"));

        config.reward.max.adUnitId = "r-hold";
        // The reward hold time is stored under dRewardtime, and refused loads carry jsdk=20021.
        assertHeldForThirtyMinutes(this::load, "dRewardtime", "jsdk=20021", "r-hold");
    }

    @Test
    public void failedLoadsRetryAfterDoublingDelaysUpTo128Seconds() throws Exception {
        start();
        loadUnanswered("r-backoff");
        // Failures are fed in by hand with an offline error while the real request stays
        // unanswered.
        MaxError offline = new MaxError(-1009, "The Internet connection appears to be offline");
        JRewardAdMaxManager.getInstance().onAdLoadFailed("r-backoff", offline);
        // Each failure doubles the wait from 2 seconds until it reaches 128, then stays at 128: no
        // request appears one second early and exactly one appears at the delay, so the seventh
        // failure retries after 128 s and the eighth again after 128 s.
        for (int delay : new int[] {2, 4, 8, 16, 32, 64, 128, 128}) {
            int before = requests(REWARD, "s_ad_plan_max");
            idle(delay - 1);
            assertEquals(before, requests(REWARD, "s_ad_plan_max"));
            idle(1);
            assertEquals(before + 1, requests(REWARD, "s_ad_plan_max"));
            JRewardAdMaxManager.getInstance().onAdLoadFailed("r-backoff", offline);
        }
    }

    @Test
    public void retriesAndAdMobClicksMoveToTheSecondUnit() throws Exception {
        start();
        config.reward.max.adUnitId = "r-first";
        config.reward.max.adUnitId2 = "r-second";
        load();
        idle(1);
        assertEquals("ok AppLovin r-first", last());
        // An AdMob click followed by a show makes the next load use adUnitId2.
        JRewardAdMaxManager.getInstance().onAdClicked(
                new MaxAd("r-first", MaxAdFormat.REWARDED, "AdMob", "p", null, 0.002));
        JAdManager.reward.show(activity, this);
        idle(1);
        load();
        idle(1);
        assertEquals("ok AppLovin r-second", last());

        JAdManager.reward.show(activity, this);
        // With the first unit emptied, the load fails with No Fill, and the retry 2 seconds later
        // fills from r-second.
        config.reward.max.adUnitId = "";
        load();
        idle(1);
        assertEquals("No Fill", last());
        idle(2);
        assertEquals("ok AppLovin r-second", last());
    }

    @Test
    public void noAnswerWithin65SecondsIsATimeout() throws Exception {
        start();
        loadUnanswered("r-silent");
        idle(64);
        assertTrue(heard.isEmpty());
        idle(1);
        // 65 seconds without an answer end the load with jsdk=20041.
        assertEquals("jsdk=20041 max request timeout!!! time is 65s", last());
        JAdManager.reward.show(activity, this);
        idle(1);
        load();
        idle(1);
        assertEquals("ok AppLovin r-silent", last());
    }
}
