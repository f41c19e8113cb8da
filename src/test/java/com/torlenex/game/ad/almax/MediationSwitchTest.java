/*
 * Tests how reward and interstitial loads are routed across ad channels. The first entry of
 * config.adChannelList picks the network, and an empty list goes to AppLovin MAX. Three
 * unreachable-host failures on MAX switch the channel to Facebook, a failed Facebook init hands
 * the queued load to Pangle, and Pangle needs an app id before it starts. Each test calls start(),
 * sets ad unit ids on the shared config and loads through JAdManager. It then advances the main
 * looper with idle so that retries and callbacks run, and reads outcomes from heard, last(),
 * lastCode() and requests().
 */
package com.torlenex.game.ad.almax;

import static com.dravorio.tilepairsolitaire.GameTestSupport.idle;
import static com.dravorio.tilepairsolitaire.GameTestSupport.thinkingEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.torlenex.game.ad.almax.api.JAdConfig;
import com.torlenex.game.ad.almax.api.JAdConfig.AdChannel;
import com.torlenex.game.ad.almax.api.JAdManager;
import com.torlenex.game.ad.almax.mediation.JAdMetaAdapter;
import com.torlenex.game.ad.almax.type.interstitial.JInterstitialAdMaxManager;
import com.torlenex.game.ad.almax.type.reward.JRewardAdMaxManager;
import com.torlenex.game.ad.almax.type.reward.JRewardAdMetaManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediationSwitchTest extends AdsTestBase {

    private void load() {
        // Clearing heard before each reward load leaves only the answers to this load for the
        // assertions.
        heard.clear();
        JAdManager.reward.load(activity, this);
    }

    @Test
    public void loadsGoToTheFirstListedChannelAndToMaxWhenNoneIsListed() throws Exception {
        start();
        config.reward.max.adUnitId = "r-route";
        config.reward.facebook.adUnitId = "fb-route";
        load();
        // With adChannelList still empty, the load goes to AppLovin with the MAX unit.
        idle(1);
        assertEquals("ok AppLovin r-route", last());
        // Only the first listed channel counts, so listing Facebook before Max sends the next load
        // to the Facebook unit.
        config.adChannelList.addAll(Arrays.asList(AdChannel.Facebook, AdChannel.Max));
        load();
        idle(1);
        assertEquals("ok s_facebook fb-route", last());
    }

    /** Plays three answers in a row, each to the request before it, the first two retried. */
    private static void failThrice(Runnable answer) {
        answer.run();
        // The waits of 2 and then 4 steps let each retried request go out before the next failure
        // answers it, and the final step lets the third answer take effect.
        idle(2);
        answer.run();
        idle(4);
        answer.run();
        idle(1);
    }

    @Test
    public void threeFailuresReachingAppLovinSwitchToMetaWhichTakesTheChannel() throws Exception {
        start();
        config.reward.max.adUnitId = "r-switch";
        config.reward.facebook.adUnitId = "fb-switch";
        config.interstitial.max.adUnitId = "i-switch";
        config.interstitial.facebook.adUnitId = "fbi-switch";
        MaxError unreachable = new MaxError(-1009, "Unable to resolve host ms.applovin.com");
        load();
        // Detaching the MAX ad's listener means the failures played by failThrice are the only
        // answers the reward manager gets.
        MaxRewardedAd.getInstance("r-switch", activity).setListener(null);
        // Three unreachable-host failures in a row move the reward load to Facebook, which fills
        // with its own unit.
        failThrice(() -> JRewardAdMaxManager.getInstance().onAdLoadFailed("r-switch", unreachable));
        assertEquals("ok s_facebook fb-switch", last());
        // The switch rewrites the shared channel list to hold Facebook alone.
        assertEquals(Collections.singletonList(AdChannel.Facebook), config.adChannelList);
        load();
        // A further load made without idling reports jsdk=20012 instead of a fill.
        assertEquals("jsdk=20012", lastCode());

        // An empty list puts the interstitial back on MAX by default, so the same switch can be
        // played for it.
        config.adChannelList.clear();
        JAdManager.interstitial.load(activity, this);
        silenceInterstitial();
        failThrice(() -> JInterstitialAdMaxManager.getInstance().onAdLoadFailed("i-switch", unreachable));
        assertEquals("ok s_facebook fbi-switch", last());
        // After a long idle, requests counts exactly 3 MAX plan requests for each ad type, so no
        // MAX request follows either switch.
        idle(300);
        assertEquals(3, requests(REWARD, "s_ad_plan_max"));
        assertEquals(3, requests(INTER, "s_ad_plan_max"));
    }

    /**
     * A request that the network never answers, then a show with nothing cached: the show gives
     * the request up, so the next load asks again and fills.
     */
    private void assertShowGivesUpTheRequest(Runnable load, Runnable show, String filled) {
        load.run();
        // Resetting the main looper queue drops the pending answer to the load, so the request is
        // never answered.
        shadowOf(Looper.getMainLooper().getQueue()).reset();
        show.run();
        // The long idle lets everything the show sets off finish before heard is cleared for the
        // second load.
        idle(70);
        heard.clear();
        load.run();
        idle(1);
        assertEquals(filled, last());
    }

    @Test
    public void showWithNothingCachedGivesUpTheUnansweredRequestOnEveryNetwork() throws Exception {
        start();
        config.init.pangle.appid = "pg-app";
        Runnable interLoad = () -> JAdManager.interstitial.load(activity, this);
        Runnable interShow = () -> JAdManager.interstitial.show(activity, this);
        Runnable interScene = () -> JAdManager.interstitial.showWithSceneID(JAdConfig.SceneID.switchapps, activity, this);
        Runnable rewardShow = () -> JAdManager.reward.show(activity, this);
        config.interstitial.max.adUnitId = "i-max";
        config.interstitial.facebook.adUnitId = "i-fb";
        config.interstitial.pangle.adUnitId = "i-pg";
        config.reward.max.adUnitId = "r-max";
        config.reward.facebook.adUnitId = "r-fb";
        config.reward.pangle.adUnitId = "r-pg";
        // Each row holds the AdChannel name, the network name in the fill answer and the unit
        // suffix. For example, Facebook expects "ok s_facebook i-fb".
        String[][] networks = {{"Max", "AppLovin", "max"}, {"Facebook", "s_facebook", "fb"}, {"Pangle", "s_pangle", "pg"}};
        for (String[] network : networks) {
            config.adChannelList.clear();
            config.adChannelList.add(AdChannel.valueOf(network[0]));
            String unit = network[2];
            // The first load starts the network; the ad it fills is shown and used up.
            interLoad.run();
            idle(1);
            interShow.run();
            idle(1);
            assertShowGivesUpTheRequest(interLoad, interShow, "ok " + network[1] + " i-" + unit);
            // This show uses up the ad that the helper's second load filled, so the scene-ID show
            // that follows again finds nothing cached.
            interShow.run();
            idle(1);
            assertShowGivesUpTheRequest(interLoad, interScene, "ok " + network[1] + " i-" + unit);
            // The reward ad is loaded and shown once first, so the helper's show also starts with
            // nothing cached.
            load();
            idle(1);
            rewardShow.run();
            idle(1);
            assertShowGivesUpTheRequest(this::load, rewardShow, "ok " + network[1] + " r-" + unit);
        }
    }

    @Test
    public void metaRewardKeepsRetryingWithoutAPangleRewardUnit() throws Exception {
        start();
        config.adChannelList.add(AdChannel.Facebook);
        config.reward.facebook.adUnitId = "fb-keep";
        load();
        idle(1);
        RewardedVideoAd ad = new RewardedVideoAd(activity, "fb-keep");
        // Three network errors from Meta, with no Pangle reward unit set, leave the channel on
        // Facebook instead of switching.
        for (int i = 0; i < 3; i++) {
            JRewardAdMetaManager.getInstance().onError(ad, new AdError(AdError.NETWORK_ERROR_CODE, "Network Error"));
        }
        // heard is cleared after the errors, so the fill read below comes from the retry.
        heard.clear();
        idle(2);
        assertEquals("ok s_facebook fb-keep", last());
        assertEquals(Collections.singletonList(AdChannel.Facebook), config.adChannelList);
        // As after the MAX switch, an immediate further load reports jsdk=20012.
        load();
        assertEquals("jsdk=20012", lastCode());
    }

    @Test
    public void failedMetaInitHandsTheQueuedLoadToPangle() throws Exception {
        start();
        // The Meta stand-in stays initialised across tests; start it afresh so that the load queues.
        Field initialized = AudienceNetworkAds.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        config.adChannelList.add(AdChannel.Facebook);
        config.reward.facebook.adUnitId = "fb-fail";
        config.reward.pangle.adUnitId = "pg-fail";
        config.init.pangle.appid = "pg-app";
        load();
        // A failed init result, reported while the load is queued, sends that load to Pangle,
        // which fills and is added to the channel list.
        JAdMetaAdapter.getInstance().onInitialized(new AudienceNetworkAds.InitResult(false));
        idle(1);
        assertTrue(heard.contains("ok s_pangle pg-fail"));
        assertTrue(config.adChannelList.contains(AdChannel.Pangle));
    }

    @Test
    public void pangleWithoutAnAppIdStartsNothing() throws Exception {
        start();
        config.adChannelList.add(AdChannel.Pangle);
        config.reward.pangle.adUnitId = "pg-noapp";
        load();
        // Without an app id, nothing is heard even after a long idle, no Pangle init event is
        // logged and no Pangle request is counted.
        idle(70);
        assertTrue(heard.isEmpty());
        assertTrue(thinkingEvents("s_moudle_ad_pangle_init").isEmpty());
        assertEquals(0, requests(REWARD, "s_ad_plan_pangle"));
        // Setting the app id is enough for the next load to start Pangle and fill.
        config.init.pangle.appid = "pg-app";
        load();
        idle(1);
        assertEquals("ok s_pangle pg-noapp", last());
    }
}
