/*
 * Tests the pay flow from the Unity bridge through Google Billing. UnityPlayerActivity.Pay saves
 * an order under a generated jid in the JPayCode orders preferences file before the billing flow
 * runs, and a pending purchase adds its Google order id to it. On a later resume or restart, a
 * held purchase settles the saved order: PayResult goes to Unity, ThinkingData and AppsFlyer
 * events are logged and the order is removed. The BillingClient fake is steered through its static
 * payer and heldPurchases fields, and Recorder logs JPayListener callbacks as text.
 */
package com.torlenex.game.pay;

import static com.dravorio.tilepairsolitaire.GameTestSupport.idle;
import static com.dravorio.tilepairsolitaire.GameTestSupport.launch;
import static com.dravorio.tilepairsolitaire.GameTestSupport.reset;
import static com.dravorio.tilepairsolitaire.GameTestSupport.thinkingEvents;
import static com.dravorio.tilepairsolitaire.GameTestSupport.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PayOrdersTest {
    private static final String SKU = "remove_ads";
    private static final String GPA = "GPA.1234-5678";

    /**
     * Builds a purchase from the JSON the billing library parses, with a token taken from the
     * order id. The state is the raw purchaseState: 4 for payPending's pending purchase and 0
     * where the purchase is treated as paid.
     */
    private static Purchase purchase(String orderId, int state) throws Exception {
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"packageName\":\"com.dravorio.tilepairsolitaire\","
                + "\"productId\":\"" + SKU + "\",\"purchaseTime\":1700000000000,\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token-" + orderId + "\"}", "sig");
    }

    private static Map<String, ?> savedOrders() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(JPayCode.file_name_s_orders, Context.MODE_PRIVATE).getAll();
    }

    private static JSONObject savedOrder(String jid) throws Exception {
        return new JSONObject((String) savedOrders().get(jid));
    }

    /** Pays SKU with a purchase still pending at Google; returns the jid of the saved order. */
    private static String payPending() throws Exception {
        Purchase pending = purchase(GPA, 4);
        // payer answers the billing flow with the pending purchase. It is set back to null after
        // idling, so later Pay calls do not get this answer.
        BillingClient.payer = (activity, sku) -> pending;
        UnityPlayerActivity.Pay(SKU);
        // The order is already saved when Pay returns, before idle runs the billing flow.
        assertEquals(1, savedOrders().size());
        String jid = savedOrders().keySet().iterator().next();
        assertEquals(SKU, savedOrder(jid).getString(JPayCode.key_s_orders_sku));
        idle(1);
        BillingClient.payer = null;
        return jid;
    }

    private static List<JSONObject> payResults() throws Exception {
        List<JSONObject> results = new ArrayList<>();
        for (String message : unityMessages("PayResult")) {
            results.add(new JSONObject(message));
        }
        return results;
    }

    private static class Recorder implements JPayListener {
        final List<String> calls = new ArrayList<>();

        public void onStart(JOrderData o) { calls.add("start " + o.order_sku); }
        public void onSuccess(JOrderData o) { calls.add("success " + o.order_jid); }
        public void onPending(JOrderData o) { calls.add("pending " + o.order_jid + " " + o.order_googleid); }
        public void onFail(JOrderData o, String code, String msg) {
            // The fail entry notes whether the order's end time is at or after its creation time.
            calls.add("fail " + code + (o.order_endTime >= o.order_creatorTime ? " ended" : " open"));
        }
        public void onCancel(JOrderData o) { calls.add("cancel " + o.order_jid); }
    }

    @Test
    public void orderSavedBeforeTheFlowSurvivesARestartAndSettlesThePurchasePaidWhileAway() throws Exception {
        ActivityController<UnityPlayerActivity> first = launch();
        String jid = payPending();
        assertEquals(GPA, savedOrder(jid).getString(JPayCode.key_s_orders_googleid));
        assertEquals(1, thinkingEvents(JPayCode.event_s_pay_pending).size());
        assertTrue(payResults().isEmpty());

        // The first activity is destroyed and state is reset, and Google then holds the same order
        // as paid. A fresh activity and a pause-resume cycle let the saved order settle.
        first.pause().stop().destroy();
        reset();
        BillingClient.heldPurchases.add(purchase(GPA, 0));
        ActivityController<UnityPlayerActivity> second =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        idle(1);
        second.pause().resume();
        idle(1);

        assertEquals(1, payResults().size());
        // Result 1 with the original jid shows that the order saved before the restart is the one
        // settled.
        assertEquals(1, payResults().get(0).getInt("Result"));
        assertEquals(jid, payResults().get(0).getString("order_jid"));
        assertEquals(1, thinkingEvents(JPayCode.event_s_pay_success).size());
        assertTrue(BillingClient.heldPurchases.isEmpty());
        assertTrue(savedOrders().isEmpty());
        // Exactly one AppsFlyer validation line carries "2.99 USD" and the Google order id.
        assertEquals(1, AppsFlyerLib.records.stream()
                .filter(line -> line.startsWith("AppsFlyer validateAndLogInAppPurchase")
                        && line.contains("2.99 USD") && line.contains(GPA)).count());
    }

    @Test
    public void googleOrderIdWinsOverAnOpenOrderOfTheSameSku() throws Exception {
        ActivityController<UnityPlayerActivity> game = launch();
        String pendingJid = payPending();
        // A second Pay of the same SKU leaves a second open order with no Google id, while Google
        // holds only the paid GPA order.
        UnityPlayerActivity.Pay(SKU);
        assertEquals(2, savedOrders().size());
        BillingClient.heldPurchases.clear();
        BillingClient.heldPurchases.add(purchase(GPA, 0));

        game.pause().resume();
        idle(1);

        // The order carrying GPA gets Result 1, the other open order of the same SKU is reported
        // with Result 0, and both are removed.
        List<JSONObject> results = payResults();
        assertEquals(2, results.size());
        assertEquals(1, results.get(0).getInt("Result"));
        assertEquals(pendingJid, results.get(0).getString("order_jid"));
        assertEquals(0, results.get(1).getInt("Result"));
        assertTrue(savedOrders().isEmpty());
    }

    @Test
    public void historyQueryReportsAStillPendingPurchaseAsPendingOnce() throws Exception {
        ActivityController<UnityPlayerActivity> game = launch();
        String jid = payPending();
        Recorder recorder = new Recorder();

        // Setting the listener gives one onPending call with the jid and Google id, logs no second
        // pending event and keeps the order.
        JPayManager.setPayListener(game.get(), "key", recorder);
        idle(1);

        assertEquals(List.of("pending " + jid + " " + GPA), recorder.calls);
        assertEquals(1, thinkingEvents(JPayCode.event_s_pay_pending).size());
        assertEquals(1, savedOrders().size());
    }

    @Test
    public void payWithoutTheGoogleAdapterFailsWith9912() throws Exception {
        launch();
        // After reset, Pay calls onStart and then onFail with 9912 on an ended order, saves
        // nothing and logs no pay action event.
        reset();
        Recorder recorder = new Recorder();
        JPayManager.paylistener = recorder;

        UnityPlayerActivity.Pay(SKU);
        idle(1);

        assertEquals(List.of("start " + SKU, "fail 9912 ended"), recorder.calls);
        assertTrue(savedOrders().isEmpty());
        assertTrue(thinkingEvents(JPayCode.event_s_pay_action).isEmpty());
    }
}
