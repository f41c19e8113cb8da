/*
 * Checks under Robolectric that the static bridge methods the game calls on UnityPlayerActivity
 * end in the right outcomes: messages back to Unity, analytics records, store intents, billing
 * orders and banner views. Each test starts with launch() and calls bridge methods directly. It
 * then runs the main looper with idle so that posted and delayed work has finished before
 * unityMessages or thinkingEvents are read. Assertions on list positions rely on those helpers
 * returning entries in the order the calls above produced them. Some tests first set shared static
 * state, BillingClient.payer or UnityPlayer.lifecycleCalls, before acting.
 */
package com.unity3d.player;

import static com.dravorio.tilepairsolitaire.GameTestSupport.idle;
import static com.dravorio.tilepairsolitaire.GameTestSupport.launch;
import static com.dravorio.tilepairsolitaire.GameTestSupport.thinkingEvents;
import static com.dravorio.tilepairsolitaire.GameTestSupport.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.applovin.mediation.ads.MaxAdView;
import com.beltadex.vwox.JReviewType;
import com.beltadex.vwox.JSocialAppReviewAdapter;
import com.torlenex.game.pay.JPayCode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    /**
     * A single "true" for each ad kind shows that one showLoad call loads each of the two once.
     */
    @Test
    public void showLoadLoadsTheInterstitialAndTheRewardAd() throws Exception {
        launch();

        UnityPlayerActivity.showLoad();
        idle(1);

        assertEquals(Arrays.asList("true"), unityMessages("OnInterstitialLoad"));
        assertEquals(Arrays.asList("true"), unityMessages("OnRewardAdLoaded"));
    }

    @Test
    public void interstitialCloseReportsResultAndCustomValueThenReloads() throws Exception {
        launch();

        // No load is requested before this first show, and its close reports result "0" while
        // keeping the custom text; the three shows after it report "1".
        UnityPlayerActivity.showInterstitial("4", "too_early");
        idle(1);
        UnityPlayerActivity.showInterstitial("4", "level_end");
        idle(1);
        // callNativeAd takes a JSON string: type "4" and type "41" both end in an interstitial
        // close, and param becomes that close's custom value.
        UnityPlayerActivity.callNativeAd("{\"type\":\"4\",\"param\":\"pause_menu\"}");
        idle(1);
        UnityPlayerActivity.callNativeAd("{\"type\":\"41\",\"param\":\"shop\"}");
        idle(1);

        List<String> closes = unityMessages("OnInterAdClose");
        assertEquals(4, closes.size());
        String[][] expected = {{"0", "too_early"}, {"1", "level_end"}, {"1", "pause_menu"}, {"1", "shop"}};
        for (int i = 0; i < expected.length; i++) {
            JSONObject close = new JSONObject(closes.get(i));
            assertEquals(expected[i][0], close.getString("result"));
            assertEquals(expected[i][1], close.getString("custom"));
        }
        // Four loads for four closes, so every close, the failed one included, is followed by a
        // reload.
        assertEquals(Arrays.asList("true", "true", "true", "true"), unityMessages("OnInterstitialLoad"));
    }

    @Test
    public void rewardVideoPlaysThenClosesRewardedHalfASecondLaterAndReloads() throws Exception {
        UnityPlayerActivity activity = launch().get();
        // LoadReward loads only the reward ad; the empty interstitial list tells it apart from
        // showLoad.
        UnityPlayerActivity.LoadReward();
        idle(1);
        assertEquals(Arrays.asList("true"), unityMessages("OnRewardAdLoaded"));
        assertTrue(unityMessages("OnInterstitialLoad").isEmpty());

        UnityPlayerActivity.showRewardVideo("5", "extra_hint");
        // At 499 ms the play message is out but no close has come; one more millisecond brings the
        // close, so the close is posted 500 ms after the show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(Arrays.asList("true"), unityMessages("OnRewardAdPlay"));
        assertTrue(unityMessages("OnRewardAdClose").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, unityMessages("OnRewardAdClose").size());
        idle(1);

        // Type "5" through callNativeAd runs the same reward flow as showRewardVideo, with param
        // as the custom value.
        UnityPlayerActivity.callNativeAd("{\"type\":\"5\",\"param\":\"double_coins\"}");
        idle(1);

        List<String> closes = unityMessages("OnRewardAdClose");
        assertEquals(2, closes.size());
        String[] customs = {"extra_hint", "double_coins"};
        for (int i = 0; i < customs.length; i++) {
            JSONObject close = new JSONObject(closes.get(i));
            assertTrue(close.getBoolean("result"));
            assertEquals(customs[i], close.getString("custom"));
            assertEquals("5", close.getString("type"));
        }
        assertEquals(Arrays.asList("true", "true"), unityMessages("OnRewardAdPlay"));
        // Three loads: the explicit LoadReward, plus one reload after each of the two closes.
        assertEquals(Arrays.asList("true", "true", "true"), unityMessages("OnRewardAdLoaded"));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the show closes at once with result "0" and sends no play
        // message, so the play count stays at 2.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UnityPlayerActivity.showRewardVideo("5", "offline");
        idle(1);
        assertEquals(3, unityMessages("OnRewardAdClose").size());
        JSONObject offline = new JSONObject(unityMessages("OnRewardAdClose").get(2));
        assertEquals("0", offline.getString("result"));
        assertEquals("offline", offline.getString("custom"));
        assertEquals(2, unityMessages("OnRewardAdPlay").size());
    }

    /**
     * Both banner types, "2" and "3", show a banner; HideBanner sets the first to GONE, and type
     * "3" then shows one again at the bottom.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerTypesShowTheBannerAtTheBottomAndHideBannerHidesIt() throws Exception {
        UnityPlayerActivity activity = launch().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        UnityPlayerActivity.callNativeAd("{\"type\":\"2\",\"param\":\"\"}");
        idle(1);
        MaxAdView first = lastBanner(content);
        assertBannerAtBottom(first);

        UnityPlayerActivity.HideBanner();
        idle(1);
        assertEquals(View.GONE, first.getVisibility());

        UnityPlayerActivity.callNativeAd("{\"type\":\"3\",\"param\":\"\"}");
        idle(1);
        // The banner is looked up again, so the test does not assume the first view is reused.
        assertBannerAtBottom(lastBanner(content));
    }

    private static MaxAdView lastBanner(ViewGroup content) {
        // Requires the banner to be the last child of the content frame, added after the player
        // view; on an empty frame, getChildAt(-1) gives null and the instanceof check fails.
        View last = content.getChildAt(content.getChildCount() - 1);
        assertTrue(last instanceof MaxAdView);
        return (MaxAdView) last;
    }

    private static void assertBannerAtBottom(MaxAdView banner) {
        assertEquals(View.VISIBLE, banner.getVisibility());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
        // Under xhdpi the density is 2, so these pixel values mean a 10 dp bottom margin and a 320
        // by 50 dp banner.
        assertEquals(20, params.bottomMargin);
        assertEquals(640, params.width);
        assertEquals(100, params.height);
    }

    @Test
    public void analyticsCallsReachThinkingDataWithSuperPropertiesInLaterEvents() throws Exception {
        launch();

        // level_start goes out before setSuperProperties and so lacks player_level;
        // level_complete, sent after it, gets player_level merged with its own level and moves.
        UnityPlayerActivity.eventTracking("level_start", "{\"level\":3}");
        UnityPlayerActivity.setSuperProperties("{\"player_level\":3}");
        UnityPlayerActivity.eventTracking("level_complete", "{\"level\":3,\"moves\":42}");
        UnityPlayerActivity.user_set("{\"nickname\":\"tiles\"}");
        UnityPlayerActivity.user_setOnce("{\"first_level\":1}");
        UnityPlayerActivity.user_add("{\"coins\":50}");
        idle(1);

        assertFalse(thinkingEvents("level_start").get(0).getJSONObject("properties").has("player_level"));
        JSONObject complete = thinkingEvents("level_complete").get(0).getJSONObject("properties");
        assertEquals(3, complete.getInt("player_level"));
        assertEquals(3, complete.getInt("level"));
        assertEquals(42, complete.getInt("moves"));
        assertEquals("tiles", profileChange("user_set").getString("nickname"));
        assertEquals(1, profileChange("user_setOnce").getInt("first_level"));
        assertEquals(50, profileChange("user_add").getInt("coins"));
    }

    /**
     * Finds a profile change by its #type rather than an event name; it returns the first match,
     * so a second change of the same type is never seen.
     */
    private static JSONObject profileChange(String type) throws Exception {
        for (JSONObject record : ThinkingAnalyticsSDK.records) {
            if (type.equals(record.optString("#type"))) {
                return record.getJSONObject("properties");
            }
        }
        throw new AssertionError("no " + type + " reached ThinkingData");
    }

    @Test
    public void skuDetailAnswersTheProductJsonOrFailsForAnUnknownSku() throws Exception {
        launch();

        // Both queries are made before one idle: the known SKU answers with its product JSON, and
        // the unknown one gives exactly one fail.
        UnityPlayerActivity.GetSkuDetail("remove_ads");
        UnityPlayerActivity.GetSkuDetail("no_such_sku");
        idle(1);

        List<String> found = unityMessages("GetSkuDetailSuccess");
        assertEquals(1, found.size());
        JSONObject product = new JSONObject(found.get(0));
        assertEquals("remove_ads", product.getString("productId"));
        assertEquals("$2.99", product.getString("price"));
        assertEquals("USD", product.getString("price_currency_code"));
        assertEquals(1, unityMessages("GetSkuDetailFail").size());
    }

    @Test
    public void payReportsZeroWhenNobodyPaysAndOneWithTheOrderWhenPaid() throws Exception {
        UnityPlayerActivity activity = launch().get();
        SharedPreferences orders = activity.getSharedPreferences(JPayCode.file_name_s_orders, Context.MODE_PRIVATE);

        // Before payer is set here, Pay reports Result 0 for the sku and writes no order.
        UnityPlayerActivity.Pay("remove_ads");
        idle(1);
        JSONObject unpaid = new JSONObject(unityMessages("PayResult").get(0));
        assertEquals(0, unpaid.getInt("Result"));
        assertEquals("remove_ads", unpaid.getString("sku"));
        assertTrue(orders.getAll().isEmpty());

        Purchase purchase = new Purchase("{\"orderId\":\"GPA.3301-2245-7781-10452\","
                + "\"packageName\":\"com.dravorio.tilepairsolitaire\",\"productId\":\"remove_ads\","
                + "\"purchaseTime\":1767225600000,\"purchaseState\":0,\"purchaseToken\":\"token-remove-ads-1\"}",
                "signature");
        // From here on, any purchase flow the billing client runs yields this purchase.
        BillingClient.payer = (payingActivity, skuDetails) -> purchase;
        UnityPlayerActivity.Pay("remove_ads");
        // The order is written synchronously inside Pay, before any looper run, and its key is
        // later echoed back as order_jid.
        assertEquals(1, orders.getAll().size());
        String orderId = orders.getAll().keySet().iterator().next();
        idle(1);

        List<String> results = unityMessages("PayResult");
        assertEquals(2, results.size());
        JSONObject paid = new JSONObject(results.get(1));
        assertEquals(1, paid.getInt("Result"));
        assertEquals("remove_ads", paid.getString("sku"));
        assertEquals(orderId, paid.getString("order_jid"));
        // Once the paid result is sent, both the stored order and the held purchase are gone.
        assertTrue(orders.getAll().isEmpty());
        assertTrue(BillingClient.heldPurchases.isEmpty());
    }

    @Test
    public void reviewEndsInReviewEndAndStoreReviewOpensTheStorePage() throws Exception {
        UnityPlayerActivity activity = launch().get();
        List<String> statuses = new ArrayList<>();

        new JSocialAppReviewAdapter().action(activity, JReviewType.In_Review, false, (status, msg) -> statuses.add(status));
        idle(1);
        new JSocialAppReviewAdapter().action(activity, JReviewType.OpenStore_Review, false, (status, msg) -> statuses.add(status));
        idle(1);

        // Statuses arrive in request order: the in-app review ends with InReviewEnd, and the store
        // review with OpenStore_Success.
        assertEquals(Arrays.asList("InReviewEnd", "OpenStore_Success"), statuses);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The store review opens a market details link for this app's package, aimed at the store
        // app's package.
        assertEquals("market://details?id=com.dravorio.tilepairsolitaire", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void lifecycleAndInputReachTheUnityPlayer() throws Exception {
        ActivityController<UnityPlayerActivity> controller = launch();
        UnityPlayerActivity activity = controller.get();
        // launch() already records lifecycle calls, so the list is cleared to count only from
        // here.
        UnityPlayer.lifecycleCalls.clear();

        controller.pause().resume();
        controller.newIntent(new Intent(Intent.ACTION_VIEW));
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        controller.windowFocusChanged(true);
        activity.onLowMemory();
        // onLowMemory and the critical trim level each record lowMemory, but UI_HIDDEN records
        // nothing: three calls, two entries.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // This second KeyEvent is the form that carries characters; it too reaches injectEvent.
        activity.dispatchKeyEvent(new KeyEvent(0, "tiles", 0, 0));
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        MotionEvent hover = MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 10, 10, 0);
        hover.setSource(InputDevice.SOURCE_MOUSE);
        // A touch and a mouse hover each reach injectEvent as a MotionEvent.
        activity.dispatchGenericMotionEvent(hover);
        // Stopping records nothing, so this ends in just pause and destroy.
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("UnityPlayer pause", "UnityPlayer resume", "UnityPlayer newIntent",
                "UnityPlayer configurationChanged", "UnityPlayer windowFocusChanged true",
                "UnityPlayer lowMemory", "UnityPlayer lowMemory",
                "UnityPlayer injectEvent KeyEvent", "UnityPlayer injectEvent KeyEvent",
                "UnityPlayer injectEvent MotionEvent", "UnityPlayer injectEvent MotionEvent",
                "UnityPlayer pause", "UnityPlayer destroy"), UnityPlayer.lifecycleCalls);
    }

    @Test
    public void unloadingThePlayerSendsTheTaskToTheBack() throws Exception {
        UnityPlayerActivity activity = launch().get();

        activity.onUnityPlayerUnloaded();

        // Unloading moves the task to the back and does not finish the activity.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }
}
