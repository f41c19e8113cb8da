/*
 * Connects the game's payment layer to Google Play Billing. It opens a BillingClient, looks up SKU
 * details, launches the purchase flow and consumes finished in-app purchases, reporting each stage
 * to analytics and to JPayManager.paylistener. Orders live in an in-memory map keyed by jid and
 * are mirrored to shared preferences, so a purchase that arrives after a restart can still be
 * matched. Lookups try the Google order id, then the jid, then the earliest same-sku order that
 * has no Google id yet. connect must run first, because it loads the order map and builds the
 * client that every later call uses.
 */
package com.torlenex.game.pay.google;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerLib;
import com.torlenex.game.common.utils.JLog;
import com.torlenex.game.common.utils.JSharedPreferencesUtil;
import com.torlenex.game.common.utils.JUtils;
import com.torlenex.game.datareport.core.api.JDataManager;
import com.torlenex.game.pay.GooglePlayConnectListener;
import com.torlenex.game.pay.JOrderData;
import com.torlenex.game.pay.JPayAdapter;
import com.torlenex.game.pay.JPayCode;
import com.torlenex.game.pay.JPayManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase results reach this class through onPurchasesUpdated, because connect2 registers the
 * adapter as the client's PurchasesUpdatedListener.
 */
public class JPayGoogleAdapter extends JPayAdapter implements PurchasesUpdatedListener {
    private final String TAG = "JPayGoogleAdapter";
    /**
     * Built once in connect2 and null until then; getSkuDetail, payAction and handlePurchase call
     * it directly, so connect must have run first.
     */
    private BillingClient mBillingClient = null;
    /**
     * Created at most once; while it is set, connect2 never calls startConnection again, and it
     * keeps reporting to the callback captured on the first attempt.
     */
    private BillingClientStateListener stateListener = null;
    /**
     * The activity from the latest connect or payAction, used as the context for both preference
     * files and for the AppsFlyer call.
     */
    private Activity activity2 = null;
    /**
     * The order from the latest payAction; onPurchasesUpdated falls back to it when Play returns
     * no purchase list, and only the generic failure branch clears it.
     */
    private JOrderData tempOrder = null;

    private boolean paying = false;

    /**
     * Sku of the consume call in flight, or empty when none is running; only one sku is tracked,
     * so starting a consume for another sku replaces it.
     */
    private String isConsuming_sku = "";

    /**
     * Jid of the last pending event sent; only repeats in a row are suppressed, so pending
     * callbacks for A, A, B, A send three events.
     */
    private String lastPendingJid = "";
    /**
     * 缓存SkuDetail使用
     */
    private JSharedPreferencesUtil sku_sp = new JSharedPreferencesUtil();

    @Override
    public void connect(Activity activity, GooglePlayConnectListener listener) {
        // Stored before initOrders, because initOrders uses activity2 as the context for opening
        // the order preferences.
        this.activity2 = activity;
        // Loads saved orders only on the first call, while the map is still null; later connects
        // keep the in-memory map as it is.
        initOrders();
        // Wraps the caller's listener so success is logged here; failure codes and messages pass
        // through unchanged.
        connect2(activity, new GooglePlayConnectListener() {
            @Override
            public void onSuccess() {
                JLog.d(TAG, "Google Play已连接");
                listener.onSuccess();
            }

            @Override
            public void onFail(String code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    /**
     * 订单管理
     */
    private Map<String, JOrderData> orders = null;
    //为了保证订单数据不丢失，缓存一份在本地
    private JSharedPreferencesUtil sp = new JSharedPreferencesUtil();

    private void connect2(Activity activity, GooglePlayConnectListener listener) {
        // setListener(this) sends every purchase result to onPurchasesUpdated, and
        // enablePendingPurchases lets Play deliver PENDING purchases at all.
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        }
        // A ready client answers at once without another setup round.
        if (mBillingClient.isReady()) {
            listener.onSuccess();
        } else {
            // Only the first call made while the client is not ready starts a connection; a second
            // call during that setup returns without ever calling its listener.
            if(stateListener == null) {
                stateListener = new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            listener.onSuccess();
                        } else {
                            int code = billingResult.getResponseCode();
                            String gMsg = billingResult.getDebugMessage();
                            // Log lines use the form ourCode-googleCode-googleMessage; for
                            // example, Google code 3 with message "x" logs "101-3-x".
                            JLog.w(TAG, "101" + "-" + code + "-" + gMsg + "\n" + "建立Google Play连接失败,请检查网络");
                            String gCode_gMsg = code + "-" + gMsg;
                            analytics_anythinkData_event_s_pay_connect_fail_test("101", gCode_gMsg);
                            // The caller receives Google's own code, while analytics receives the
                            // adapter code 101 together with Google's code and message.
                            listener.onFail(String.valueOf(code), gMsg);
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // A disconnect is reported as 102 with Google code 0; nothing here
                        // reconnects.
                        JLog.w(TAG, "102" + "-" + 0 + "-" + "google play disconnected" + "\n" + "Google Play连接断开");
                        String gCode_gMsg = 0 + "-" + "google play disconnected";
                        analytics_anythinkData_event_s_pay_connect_fail_test("102", gCode_gMsg);
                        listener.onFail("102", gCode_gMsg);
                    }
                };
                // Setup runs asynchronously, and its result arrives in the listener above.
                mBillingClient.startConnection(stateListener);
            }
        }
    }

    /**
     * Public lookup that returns the product's JSON text; failures use 103 when the sku is absent
     * from the reply, 1031 when JSON extraction throws, and 104 when the reply is not OK or has no
     * list.
     */
    @Override
    public void getSkuDetail(Activity activity, String sku, JPayManager.SkuDetailListener listener) {

        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        skuList.add(sku);
        SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
        // Only in-app product details are requested, so a sku of another type gets no match.
        paramsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        /*
          query异步方法，回调会处理同步
          起到预加载（缓存）SkuDetail数据的作用 并保存一份在本地
         */
        mBillingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsLis) {
                // Both an OK code and a non-null list are needed; anything else goes to the 104
                // branch.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsLis != null) {

                    SkuDetails _skuDetails = null;
                    // If several entries share the sku, the last one wins.
                    for (SkuDetails skuDetails : skuDetailsLis) {
                        if (sku.equals(skuDetails.getSku())) {
                            _skuDetails = skuDetails;
                        }
                    }
                    // This branch runs only on an OK reply, so the reported Google code is always
                    // 0 (BillingResponseCode.OK), followed by the debug message.
                    if (_skuDetails == null) {
                        int code = billingResult.getResponseCode();
                        String gMsg = billingResult.getDebugMessage();
                        JLog.w(TAG, "103" + "-" + code + "-" + gMsg + "\n" + "查询sku=\"+sku+\"失败,play后台列表中未包含此sku");
                        String gCode_gMsg = code + "-" + gMsg;
                        analytics_anythinkData_event_s_pay_error("103", gCode_gMsg, sku);
                        listener.onFail(sku, "103", gCode_gMsg);
                    } else {
                        //缓存起来，在消费成功后用于统计上报。
                        addSkuDetailToLocalStroage(activity2, _skuDetails);
                        // The cache write just above runs before this try block, so the price
                        // needed after consumption is stored even if this extraction throws.
                        try {
                            String originJson = _skuDetails.toString();
                            // Keeps everything from the first '{' onward, dropping whatever prefix
                            // toString puts before the JSON.
                            originJson = _skuDetails.toString().substring(originJson.indexOf("{"));
                            listener.onSuccess(originJson);
                        } catch (Exception e) {
                            String exceptionMsg = e.toString();
                            String debugMsg_406 = "查询sku=" + sku + "成功,转换为json格式时失败原串=" + _skuDetails.toString();
                            JLog.w(TAG, "1031" + "-0-" + exceptionMsg + "\n" + debugMsg_406);
                            String gCode_gMsg = "0" + "-" + exceptionMsg;
                            analytics_anythinkData_event_s_pay_error("1031", gCode_gMsg, sku);
                            listener.onFail(sku, "1031", gCode_gMsg);
                        }
                    }

                } else {
                    int code = billingResult.getResponseCode();
                    String gMsg = billingResult.getDebugMessage();
                    String debugMsg_4033 = "查询商品id结果码 = " + billingResult.getResponseCode()
                            + " ,  如果非OK则报错原因为 = " + billingResult.getDebugMessage()
                            + " , skuDetailsList = " + skuDetailsLis;
                    JLog.w(TAG, "104" + "-" + code + "-" + gMsg + "\n" + debugMsg_4033);
                    String gCode_gMsg = code + "-" + gMsg;
                    // Unlike 103 and 1031, a 104 failure sends no analytics event.
                    listener.onFail(sku, "104", gCode_gMsg);
                }
            }
        });
    }

    /**
     * Internal lookup used by payAction; it hands back the SkuDetails object itself, uses codes
     * 1032 and 1042, and sends no analytics.
     */
    private void getSkuDetail2(String sku, GoogleSkuDetailListener listener) {
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        skuList.add(sku);
        SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
        paramsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        /*
          query异步方法，回调会处理同步
          起到预加载（缓存）SkuDetail数据的作用
         */
        mBillingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsLis) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsLis != null) {

                    SkuDetails _skuDetails = null;
                    for (SkuDetails skuDetails : skuDetailsLis) {
                        if (sku.equals(skuDetails.getSku())) {
                            _skuDetails = skuDetails;
                        }
                    }
                    if (_skuDetails == null) {
                        int code = billingResult.getResponseCode();
                        String gMsg = billingResult.getDebugMessage();
                        String debugMsg = "查询sku=\"+sku+\"失败,play后台列表中未包含此sku";
                        JLog.w(TAG, "1032" + "-" + code + "-" + gMsg + "\n" + debugMsg);
                        String gCode_gMsg = code + "-" + gMsg;
                        listener.onFail(sku, "1032", gCode_gMsg);
                    } else {
                        // Caches the details so handlePurchase can read price and currency once
                        // the purchase is consumed.
                        addSkuDetailToLocalStroage(activity2, _skuDetails);
                        listener.onSuccess(_skuDetails);
                    }

                } else {
                    int code = billingResult.getResponseCode();
                    String gMsg = billingResult.getDebugMessage();
                    String debugMsg_4033 = "查询商品id结果码 = " + billingResult.getResponseCode()
                            + " ,  如果非OK则报错原因为 = " + billingResult.getDebugMessage()
                            + " , skuDetailsList = " + skuDetailsLis;
                    JLog.w(TAG, "1042" + "-" + code + "-" + gMsg + "\n" + debugMsg_4033);
                    String gCode_gMsg = code + "-" + gMsg;
                    listener.onFail(sku, "1042", gCode_gMsg);
                }
            }
        });
    }

    @Override
    public void payAction(Activity activity, JOrderData orderData) {
        // The action event goes out before any lookup, so every attempt is counted even if it
        // fails at once.
        analytics_anythinkData_event_s_pay_action(orderData);

        // Kept for onPurchasesUpdated, which uses it when Play reports a result without a purchase
        // list.
        tempOrder = orderData;
        activity2 = activity;
        // Saved before the flow starts, so the order survives a restart and can be matched when
        // the purchase arrives later.
        addOrderInfo(orderData);
        // SKU details are fetched fresh on each purchase, because launchBillingFlow needs the
        // SkuDetails object.
        getSkuDetail2(orderData.order_sku, new GoogleSkuDetailListener() {
            @Override
            public void onSuccess(SkuDetails skuDetails) {
                    /*
                      billingFlowParams 是拉起支付界面的必要参数
                     */
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails).build();
                // launchBillingFlow runs on the UI thread, since the SKU query callback may arrive
                // on another thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // OK only means the purchase screen opened; the outcome arrives later in
                        // onPurchasesUpdated.
                        BillingResult responseCode = mBillingClient.launchBillingFlow(activity, billingFlowParams);
                        int code = responseCode.getResponseCode();
                        if (code == BillingClient.BillingResponseCode.OK) {
                            String debugMsg = "正在拉起购买页面, 等待Google Play支付回调";
                            JLog.d(TAG, debugMsg);
                        } else {
                            // The launch result's debug message is not used, so the message has
                            // the form "code-" with nothing after the dash, for example "3-".
                            String gMsg = "";
                            String debugMsg = "105" + "-" + code + "-" + gMsg + "\n" + "拉起购买页面失败";
                            JLog.w(TAG, debugMsg);
                            String gCode_gMsg = code + "-" + gMsg;
                            // Found by sku alone, which resolves through compareBestOrder to the
                            // earliest stored order of that sku that has no Google id.
                            JOrderData nullOrder = getOrderInfo(null, skuDetails.getSku(), null);
                            nullOrder.order_googleid = "jsdk-null";// 这里考虑到特殊情况，用一个默认的，避免数据库分析时googleid为null的值过多
                            analytics_anythinkData_event_s_pay_fail(nullOrder, "105", gCode_gMsg);
                            // The merchant is told 105 and the order is dropped from the map and
                            // from disk.
                            JPayManager.paylistener.onFail(nullOrder, "105", gCode_gMsg);
                            // 如果失败就分发一次天国数据，并且回调告知接入使用者
                            // 失败就移除本地订单
                            removeOrderInfo(nullOrder);
                        }
                    }
                });
            }

            @Override
            public void onFail(String sku, String code, String msg) {
                // Sku lookup failures pass on getSkuDetail2's code, 1032 or 1042, unchanged to
                // analytics and the merchant.
                JOrderData nullOrder = getOrderInfo(null, sku, null);
                nullOrder.order_googleid = "jsdk-null";// 这里考虑到特殊情况，用一个默认的，避免数据库分析时googleid为null的值过多
                analytics_anythinkData_event_s_pay_fail(nullOrder, code, msg);
                JPayManager.paylistener.onFail(nullOrder, code, msg);
                // 如果失败就分发一次天国数据，并且回调告知接入使用者
                // 失败就移除本地订单
                removeOrderInfo(nullOrder);
            }
        });
    }


    /**
     * 处理Google Play的支付结果回调，按结果码分别走成功、取消、已拥有和失败的流程。
     * List中一般只有1个实体为下单的商品，但也可能出现多个；list也可能是null。
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Branches on OK, USER_CANCELED and ITEM_ALREADY_OWNED, and treats every other code as a
        // failure.
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // 已购买，触发消费动作，消费成功，订单移除
            if (list != null) {
                for (Purchase purchase : list) {
                    // Matches by Google order id first and then by sku; no jid is given, because
                    // Play does not return it.
                    JOrderData orderData = getOrderInfo(null, purchase.getSku(), purchase.getOrderId());
                    // Stamps the Google id and saves again, so addOrderInfo merges it into the
                    // stored order instead of adding a new one.
                    if (orderData != null) {
                        orderData.order_googleid = purchase.getOrderId();
                        addOrderInfo(orderData);
                    } else {
                        // 本地没查到订单时，分配一个假的订单号以便正常流程走完
                        orderData = createRandomOrder(purchase.getSku());
                        // The made-up order is saved like a real one, so consumption and removal
                        // can find it by Google id.
                        addOrderInfo(orderData);
                    }
                    // Only PURCHASED and PENDING are handled; any other state passes through both
                    // checks without effect.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                        JLog.d(TAG, "购买状态已完成");
                        // The token event is sent for every completed purchase, before and
                        // regardless of verify mode.
                        analytics_anythinkData_event_s_pay_token_test(orderData.order_jid, purchase.getOrderId(), purchase.getPurchaseToken(), orderData.order_sku);

                        // Quick orders are consumed on the device; Nomal orders are only logged
                        // here and stay unconsumed in this class.
                        if (orderData.order_verifyMode.equals(JPayManager.JPayVerifyMode.Quick)) {
                            handlePurchase(purchase);
                        }

                        if (orderData.order_verifyMode.equals(JPayManager.JPayVerifyMode.Nomal)) {
                            JLog.d(TAG, "上报服务器进行内购验证");
                        }
                    }

                    // 未决购买，可能是应用外付款，先上报留记录
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        // Pending purchases are reported once per jid, but unlike the history
                        // query this path does not call onPending.
                        JLog.d(TAG, "购买状态进行中， 可能会出现应用外付款 1");
                        analytics_anythinkData_event_s_pay_pending(orderData);
                    }
                }
            } else {
                // 购买结果的item列表，没有返回
                int code = billingResult.getResponseCode();
                // With no list there is no purchase to match, so tempOrder is reported as 1051 and
                // stays stored.
                String gMsg = billingResult.getDebugMessage();
                String debugMsg = "code=OK，但list为null";
                JLog.w(TAG, "1051" + "-" + code + "-" + gMsg + "\n" + debugMsg);
                String gCode_gMsg = code + "-" + gMsg;
                analytics_anythinkData_event_s_pay_fail(tempOrder, "1051", gCode_gMsg);
                JPayManager.paylistener.onFail(tempOrder, "1051", gCode_gMsg);
                // 如果失败就分发一次天国数据，并且回调告知接入使用者
            }

        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // 用户取消
            if (list != null) {
                // Each cancelled purchase is reported through its stored order, and in this branch
                // the order is not removed.
                for (Purchase purchase : list) {
                    // Found by sku only, so this is the earliest same-sku order without a Google
                    // id.
                    JOrderData orderData = getOrderInfo(null, purchase.getSku(), null);
                    orderData.order_endTime = getTimeStamp();
                    analytics_anythinkData_event_s_pay_cancel(orderData);
                    JPayManager.paylistener.onCancel(orderData);
                    // 分发一次天国数据，并且回调告知接入使用者
                }
            } else {
                JLog.w(TAG, "107" + "-" + billingResult.getResponseCode()
                        + "-" + billingResult.getDebugMessage() + "\n"
                        + "code=USER_CANCELED，但list为null");
                // With no list, the sku of the last payAction is used to find the order, which is
                // then removed.
                JOrderData orderData = getOrderInfo(null, tempOrder.order_sku, null);
                orderData.order_endTime = getTimeStamp();
                analytics_anythinkData_event_s_pay_cancel(orderData);
                JPayManager.paylistener.onCancel(orderData);
                // 分发一次天国数据，并且回调告知接入使用者
                // 移除本地订单
                removeOrderInfo(orderData);
            }

        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // 已拥有未消耗的商品，走历史订单查询确认拥有的状态

            if (list != null) {
                // Each owned, completed purchase starts a full history query, which consumes it;
                // handlePurchase's sku guard stops a second consume of the same sku while one is
                // in flight.
                for (Purchase purchase : list) {

                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        JLog.d(TAG, "购买状态已完成");
                        queryHistoryOrderStatus2();
                    }

                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        JLog.d(TAG, "购买状态进行中， 可能会出现应用外付款 2");
                        // A pending owned item is reported; a made-up order here is reported but
                        // not saved to the map.
                        JOrderData orderData = getOrderInfo(null, purchase.getSku(), purchase.getOrderId());
                        if (orderData != null) {
                            orderData.order_googleid = purchase.getOrderId();
                            addOrderInfo(orderData);
                        } else {
                            orderData = createRandomOrder(purchase.getSku());
                        }
                        analytics_anythinkData_event_s_pay_pending(orderData);
                    }
                }
            } else {
                // 购买结果的item列表，没有返回
                int code = billingResult.getResponseCode();
                // Same 1051 handling as the OK branch above, with tempOrder standing in for the
                // missing purchase.
                String gMsg = billingResult.getDebugMessage();
                String debugMsg = "code=ITEM_ALREADY_OWNED，但list为null";
                JLog.w(TAG, "1051" + "-" + code + "-" + gMsg + "\n" + debugMsg);
                String gCode_gMsg = code + "-" + gMsg;
                analytics_anythinkData_event_s_pay_fail(tempOrder, "1051", gCode_gMsg);
                JPayManager.paylistener.onFail(tempOrder, "1051", gCode_gMsg);
                // 如果失败就分发一次天国数据，并且回调告知接入使用者
            }

        } else {
            // 兜底了
            // 收到回调后，没有返回订单信息，发出回调，移除订单
            if (list == null) {
                // Reported as 108 to analytics with tempOrder, then tempOrder is removed and
                // cleared.
                int code = billingResult.getResponseCode();
                String gMsg = billingResult.getDebugMessage();
                String debugMsg = "收到支付回调后，没有返回内购信息，发出回调，移除订单，code = "
                        + String.valueOf(code);
                JLog.w(TAG, "108" + "-" + code + "-" + gMsg + "\n" + debugMsg);
                String gCode_gMsg = code + "-" + gMsg;
                tempOrder.order_endTime = getTimeStamp();
                tempOrder.order_googleid = "jsdk-null";// 这里考虑到特殊情况，用一个默认的，避免数据库分析时googleid为null的值过多
                analytics_anythinkData_event_s_pay_fail(tempOrder, "108", gCode_gMsg);
                // The merchant gets Google's raw code and message, not the adapter code 108.
                JPayManager.paylistener.onFail(tempOrder, String.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage());
                // 如果失败就分发一次天国数据，并且回调告知接入使用者
                // 失败就移除本地订单
                removeOrderInfo(tempOrder);
                // Cleared so this failed attempt is not reused as the fallback order by later
                // callbacks.
                tempOrder = null;
            } else {
                // list是有数据的，但是此处分发的是失败回调
                // 收到回调后，返回了内购信息，发出回调，移除订单
                for (Purchase purchase : list) {
                    // Each returned purchase is reported as 109 to analytics, while the merchant
                    // again gets Google's raw code, and its order is removed.
                    int code = billingResult.getResponseCode();
                    String gMsg = billingResult.getDebugMessage();
                    String debugMsg = "收到支付回调后，返回了内购信息，发出回调，移除订单，code = "
                            + String.valueOf(code);
                    JLog.w(TAG, "109" + "-" + code + "-" + gMsg + "\n" + debugMsg);
                    String gCode_gMsg = code + "-" + gMsg;
                    JLog.e(TAG, "收到支付回调后，返回了内购信息，发出回调，移除订单，code = "
                            + String.valueOf(code));
                    // Matched by sku only, so the order removed is the earliest same-sku order
                    // without a Google id.
                    JOrderData orderData = getOrderInfo(null, purchase.getSku(), null);
                    analytics_anythinkData_event_s_pay_fail(orderData, "109", gCode_gMsg);
                    JPayManager.paylistener.onFail(orderData, String.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage());
                    // 如果失败就分发一次天国数据，并且回调告知接入使用者
                    // 失败就移除本地订单
                    removeOrderInfo(orderData);
                }
            }
        }
    }


    /**
     * Needs orders to be loaded by connect; with an empty map it returns without asking Play.
     */
    @Override
    public void queryHistoryOrderStatus() {
        if (orders.keySet().size() == 0) {
            JLog.d(TAG, "收到查询任务，本地无订单，不查询。");
            return;
        } else {
            JLog.d(TAG, "收到查询任务，本地有订单，发起查询。");
            queryHistoryOrderStatus2();
        }
    }

    /**
     * 查询订单显示耗时长，这里不细分
     */
    private void queryHistoryOrderStatus2() {
        // Skipped without any callback when the client is missing or not ready.
        if (mBillingClient != null && mBillingClient.isReady()) {
            // queryPurchases is synchronous, so the result is handled inline on the calling
            // thread.
            Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> purchases = purchasesResult.getPurchasesList();
            BillingResult billingResult = purchasesResult.getBillingResult();
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                // Each purchase is matched or given a made-up order, then consumed or reported
                // exactly as in onPurchasesUpdated's OK branch.
                for (Purchase purchase : purchases) {
                    JOrderData orderData = getOrderInfo(null, purchase.getSku(), purchase.getOrderId());
                    if (orderData != null) {
                        orderData.order_googleid = purchase.getOrderId();
                        addOrderInfo(orderData);
                        JLog.d(TAG, "查询历史订单消息成功，且返回了订单信息, sku = "
                                + orderData.order_sku
                                + ", jid = "
                                + orderData.order_jid
                                + ", GPA = "
                                + purchase.getOrderId());
                    } else {
                        // 本地没查到订单时，分配一个假的订单号以便正常流程走完
                        orderData = createRandomOrder(purchase.getSku());
                        addOrderInfo(orderData);
                    }

                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        JLog.d(TAG, "购买状态已完成");
                        analytics_anythinkData_event_s_pay_token_test(orderData.order_jid, purchase.getOrderId(), purchase.getPurchaseToken(), orderData.order_sku);
                        if (orderData.order_verifyMode.equals(JPayManager.JPayVerifyMode.Quick)) {
                            handlePurchase(purchase);
                        }

                        if (orderData.order_verifyMode.equals(JPayManager.JPayVerifyMode.Nomal)) {
                            JLog.d(TAG, "上报服务器进行内购验证");
                        }
                    }
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        JLog.d(TAG, "购买状态进行中， 可能会出现应用外付款 3");
                        // Also gives a made-up order its Google id before it is saved again.
                        orderData.order_googleid = purchase.getOrderId();
                        addOrderInfo(orderData);
                        analytics_anythinkData_event_s_pay_pending(orderData);
                        // This is the only place that tells the merchant a purchase is pending.
                        JPayManager.paylistener.onPending(orderData);
                    }
                }

                if (purchases.size() == 0) {
                    JLog.d(TAG, "查询历史订单消息成功，无更新的订单信息");
                }
            } else {
                int code = billingResult.getResponseCode();
                String gMsg = billingResult.getDebugMessage();
                String debugMsg = "查询订单返回非OK状态，不输出回调，code = "
                        + String.valueOf(billingResult.getResponseCode())
                        + "-"
                        + billingResult.getDebugMessage();
                // A non-OK query is only logged as 110, and no listener is called.
                JLog.w(TAG, "110" + "-" + code + "-" + gMsg + "\n" + debugMsg);
            }
        }
    }

    /**
     * Consumes one purchase and then reports success or failure, followed by revenue events that
     * run after either outcome.
     */
    private void handlePurchase(Purchase purchase) {
        JLog.d(TAG, "即将执行消费动作");

        // Stops a second consume of the same sku while the first is still waiting for its
        // response.
        if (isConsuming_sku.equals(purchase.getSku())) {
            JLog.d(TAG, "正在执行1个相同sku的消费动作，阻断同样的消费");
            return;
        }

        // Set before the async call and cleared first thing in the response, so the guard is held
        // only while the consume is in flight.
        isConsuming_sku = purchase.getSku();
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {

            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                isConsuming_sku = "";
                // The order is looked up again here, because the map may have changed while the
                // consume was running.
                JOrderData orderData = getOrderInfo(null, purchase.getSku(), purchase.getOrderId());

                int code = billingResult.getResponseCode();
                // On success the order is timestamped, reported, passed to the merchant and
                // deleted from the map and from disk.
                if (code == BillingClient.BillingResponseCode.OK) {
                    orderData.order_endTime = getTimeStamp();
                    orderData.order_googleid = purchase.getOrderId();
                    JLog.d(TAG, "消费成功，移除本地缓存的订单信息，执行数据上报, sku = "
                            + orderData.order_sku
                            + ", jid = "
                            + orderData.order_jid);
                    analytics_anythinkData_event_s_pay_success(orderData);
                    JPayManager.paylistener.onSuccess(orderData);
                    removeOrderInfo(orderData);
                } else {
                    int code2 = billingResult.getResponseCode();
                    String gMsg = billingResult.getDebugMessage();
                    // On failure the order is kept, so a later history query finds the purchase
                    // again and retries the consume.
                    String debugMsg = "消费失败，按掉单处理，走补单逻辑，每次页面切换会查询一次订单信息且执行消费任务\n"
                            + " sku = " + orderData.order_sku + ", jid = " + orderData.order_jid;
                    JLog.w(TAG, "111" + "-" + code2 + "-" + gMsg + "\n" + debugMsg);
                    String gCode_gMsg = code + "-" + gMsg;
                    orderData.order_googleid = purchase.getOrderId();
                    orderData.order_endTime = getTimeStamp();
                    analytics_anythinkData_event_s_pay_fail(orderData, "111", gCode_gMsg);
                    JPayManager.paylistener.onFail(orderData, "111", gCode_gMsg);
                }

                // Revenue is reported from the cached SKU details whether or not the consume
                // succeeded.
                SkuDetails cacheSku = getSkuDetailFromLocalStroage(activity2, purchase.getSku());
                if (cacheSku != null) {
                    // Removes every character except digits and dots; for example, "$1,299.99"
                    // becomes "1299.99", which parses to 1299.99.
                    String price = cacheSku.getPrice().replaceAll("[^0-9.]", "");

                    Double price_double = Double.parseDouble(price);

                    // The order's google_public_rsa goes in as the key argument; made-up orders
                    // pass an empty string.
                    analytics_appsFlyer(purchase, orderData.google_public_rsa, price_double, cacheSku.getPriceCurrencyCode());
                    analytics_firebase(price_double, cacheSku.getPriceCurrencyCode());
                } else {

                    JLog.e(TAG, "上报统计平台时无法取出参数导致失败,code = 2");
                }
            }
        });
    }


    /**
     * Sends the purchase data, signature, price and currency to AppsFlyer's validation call,
     * tagged with Play's order id.
     */
    private void analytics_appsFlyer(Purchase purchase, String gpb, Double price_double, String priceCurrencyCode) {
        Map<String, String> additionalParameters = new HashMap<>();
        additionalParameters.put("af_order_id", purchase.getOrderId());
        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(
                activity2,// Context context,
                gpb,// String base64EncodedPublicKey,
                purchase.getSignature(),// String signature,
                purchase.getOriginalJson(),// String purchaseData,
                price_double.toString(),// String price,
                priceCurrencyCode,// String currency,
                additionalParameters
        );
    }

    /**
     * Pending event, sent at most once in a row for the same jid.
     */
    private void analytics_anythinkData_event_s_pay_pending(JOrderData orderData) {
        // 未决购买，可能会出现应用外付款  同一个订单发出一次
        if (!lastPendingJid.equals(orderData.order_jid)) {
            Map<String, Object> event_properties = new HashMap<>();
            event_properties.put(JPayCode.property_s_moudle_version, getAdapterVersion());
            event_properties.put(JPayCode.property_s_pay_order_j, orderData.order_jid);
            event_properties.put(JPayCode.property_s_pay_order_google, orderData.order_googleid);
            event_properties.put(JPayCode.property_s_pay_order_create, orderData.order_creatorTime);
            event_properties.put(JPayCode.property_s_pay_sku, orderData.order_sku);
            upload_anythinkData(JPayCode.event_s_pay_pending, event_properties);
            lastPendingJid = orderData.order_jid;
        }
    }

    /**
     * The end time is taken when the event is sent, not from the order's order_endTime.
     */
    private void analytics_anythinkData_event_s_pay_success(JOrderData orderData) {
        Map<String, Object> event_properties = new HashMap<>();
        event_properties.put(JPayCode.property_s_moudle_version, getAdapterVersion());
        event_properties.put(JPayCode.property_s_pay_order_j, orderData.order_jid);
        event_properties.put(JPayCode.property_s_pay_order_google, orderData.order_googleid);
        event_properties.put(JPayCode.property_s_pay_order_end, JUtils.getTimeStame());
        event_properties.put(JPayCode.property_s_pay_order_create, orderData.order_creatorTime);
        event_properties.put(JPayCode.property_s_pay_sku, orderData.order_sku);
        upload_anythinkData(JPayCode.event_s_pay_success, event_properties);
    }

    /**
     * Sent at the start of payAction, before any Play call is made.
     */
    private void analytics_anythinkData_event_s_pay_action(JOrderData orderData) {
        Map<String, Object> event_properties = new HashMap<>();
        event_properties.put(JPayCode.property_s_moudle_version, getAdapterVersion());
        event_properties.put(JPayCode.property_s_pay_order_j, orderData.order_jid);
        event_properties.put(JPayCode.property_s_pay_sku, orderData.order_sku);
        event_properties.put(JPayCode.property_s_pay_order_create, orderData.order_creatorTime);
        upload_anythinkData(JPayCode.event_s_pay_action, event_properties);
    }

    /**
     * The cancel event carries no Google id and no sku.
     */
    private void analytics_anythinkData_event_s_pay_cancel(JOrderData orderData) {
        Map<String, Object> event_properties = new HashMap<>();
        event_properties.put(JPayCode.property_s_moudle_version, getAdapterVersion());
        event_properties.put(JPayCode.property_s_pay_order_j, orderData.order_jid);
        event_properties.put(JPayCode.property_s_pay_order_create, orderData.order_creatorTime);
        event_properties.put(JPayCode.property_s_pay_order_end, JUtils.getTimeStame());
        upload_anythinkData(JPayCode.event_s_pay_cancel, event_properties);
    }

    /**
     * The message property joins the adapter code with Google's code and message, for example
     * "105-3-".
     */
    private void analytics_anythinkData_event_s_pay_fail(JOrderData orderData, String jCode, String gCode_gMsg) {
        Map<String, Object> event_properties = new HashMap<>();
        event_properties.put(JPayCode.property_s_moudle_version, getAdapterVersion());
        event_properties.put(JPayCode.property_s_pay_order_j, orderData.order_jid);
        event_properties.put(JPayCode.property_s_pay_msg, jCode + "-" + gCode_gMsg);
        event_properties.put(JPayCode.property_s_pay_order_google, orderData.order_googleid);
        event_properties.put(JPayCode.property_s_pay_order_create, orderData.order_creatorTime);
        event_properties.put(JPayCode.property_s_pay_order_end, JUtils.getTimeStame());
        upload_anythinkData(JPayCode.event_s_pay_fail, event_properties);
    }

    /**
     * Sends a Firebase "purchase" event whose value and currency come from the cached SKU details.
     */
    private void analytics_firebase(Double price_double, String priceCurrencyCode) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("value", price_double);
        eventValue.put("currency", priceCurrencyCode);
        JDataManager.firebase.eventTracking("purchase", eventValue);
    }

    /**
     * Records the purchase token for every completed purchase, before it is consumed.
     */
    private void analytics_anythinkData_event_s_pay_token_test(String order_jid, String order_gid, String token, String sku) {
        Map<String, Object> event_properties = new HashMap<>();
        event_properties.put(JPayCode.property_s_moudle_version, getAdapterVersion());
        event_properties.put(JPayCode.property_s_pay_order_j, order_jid);
        event_properties.put(JPayCode.property_s_pay_order_google, order_gid);
        event_properties.put(JPayCode.property_s_pay_token, token);
        event_properties.put(JPayCode.property_s_pay_sku, sku);
        upload_anythinkData(JPayCode.event_s_pay_token_test, event_properties);
    }

    /**
     * Connection failures carry no order data, only the module version and the combined message.
     */
    private void analytics_anythinkData_event_s_pay_connect_fail_test(String jCode, String gCode_gMsg) {
        Map<String, Object> event_properties = new HashMap<>();
        event_properties.put(JPayCode.property_s_moudle_version, getAdapterVersion());
        event_properties.put(JPayCode.property_s_pay_msg, jCode + "-" + gCode_gMsg);
        upload_anythinkData(JPayCode.event_s_pay_connect_fail_test, event_properties);
    }

    /**
     * Used for SKU lookup failures in getSkuDetail, which happen before any order exists.
     */
    private void analytics_anythinkData_event_s_pay_error(String jCode, String gCode_gMsg, String sku) {

        Map<String, Object> event_properties = new HashMap<>();
        event_properties.put(JPayCode.property_s_moudle_version, getAdapterVersion());
        event_properties.put(JPayCode.property_s_pay_msg, jCode + "-" + gCode_gMsg);
        event_properties.put(JPayCode.property_s_pay_sku, sku);
        upload_anythinkData(JPayCode.event_s_pay_error, event_properties);
    }

    /**
     * Every analytics event goes through here: it is logged, then handed to JDataManager.thinking.
     */
    private void upload_anythinkData(String key, Map<String, Object> value) {
        JLog.d(TAG, "事件上报：" + "key = " + key + "-" + "value = " + value.toString());
        JDataManager.thinking.eventTracking(key, value);
    }

    /**
     * 本地缓存sku信息，供消费后统计上报使用
     */
    private void addSkuDetailToLocalStroage(Activity act, SkuDetails sku) {
        // The SKU cache file is opened again on every use, with activity2 as context, so activity2
        // must already be set.
        sku_sp.init(act, JPayCode.file_name_s_skudetails, JSharedPreferencesUtil.JSPMode.Private);
        String skuid = sku.getSku();
        // Stored by sku id, and each new lookup overwrites the earlier entry.
        String originJson = sku.toString().substring(sku.toString().indexOf("{"));
        sku_sp.set(skuid, originJson);
    }

    /**
     * 从本地缓存读取sku信息，解析失败时返回null
     */
    private SkuDetails getSkuDetailFromLocalStroage(Activity act, String sku) {
        sku_sp.init(act, JPayCode.file_name_s_skudetails, JSharedPreferencesUtil.JSPMode.Private);
        // The stored string is parsed back into SkuDetails; a JSONException is logged and makes
        // the method return null.
        String val = sku_sp.get(sku);
        SkuDetails skuDetails = null;
        try {
            skuDetails = new SkuDetails(val);
        } catch (JSONException e) {
            JLog.e(TAG, "从本地读取sku时，出错，" + val);
        }
        return skuDetails;
    }

    private long getTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * Saves jid, Google id, sku, creation time and custom argument under the jid; verify mode, end
     * time and the key are not saved.
     */
    private void setLocalStroage(JOrderData orderData) {
        JSONObject orderJsonString = new JSONObject();
        try {
            orderJsonString.put(JPayCode.key_s_orders_jid, orderData.order_jid);
            orderJsonString.put(JPayCode.key_s_orders_googleid, orderData.order_googleid);
            orderJsonString.put(JPayCode.key_s_orders_sku, orderData.order_sku);
            // The creation time is saved as a string, which initOrders reads back with
            // Long.parseLong.
            orderJsonString.put(JPayCode.key_s_orders_create_time, String.valueOf(orderData.order_creatorTime));
            orderJsonString.put(JPayCode.key_s_orders_custom, orderData.custom_arg);
        } catch (JSONException e) {
            // After an error the partly filled JSON is still written below.
            JLog.e(TAG, "向本地写入订单，失败 e = " + e.toString());
        }
        sp.set(orderData.order_jid, orderJsonString.toString());
    }

    private void initOrders() {
        if (orders == null) {
            orders = new HashMap<>();
            // This init also prepares sp for the later set and remove calls, so initOrders must
            // run before any order is saved.
            Map<String, ?> ordersLocalValue = sp.init(activity2, JPayCode.file_name_s_orders, JSharedPreferencesUtil.JSPMode.Private).getAll();
            if (ordersLocalValue != null) {
                for (String key : ordersLocalValue.keySet()) {
                    // Each saved value is a JSON string written by setLocalStroage.
                    Map<String, Object> obliectMap = JUtils.jsonStringToMap((String) ordersLocalValue.get(key));
                    JOrderData orderInfo = new JOrderData();
                    orderInfo.order_jid = (String) obliectMap.get(JPayCode.key_s_orders_jid);
                    // The Google id is left at its default when it was never saved.
                    if (obliectMap.get(JPayCode.key_s_orders_googleid) != null) {
                        orderInfo.order_googleid = (String) obliectMap.get(JPayCode.key_s_orders_googleid);
                    }
                    orderInfo.order_sku = (String) obliectMap.get(JPayCode.key_s_orders_sku);
                    if ((String) obliectMap.get(JPayCode.key_s_orders_create_time) != null) {
                        orderInfo.order_creatorTime = Long.parseLong((String) obliectMap.get(JPayCode.key_s_orders_create_time));
                    }
                    orderInfo.custom_arg = (String) obliectMap.get(JPayCode.key_s_orders_custom);
                    // Orders are restored keyed by their saved jid.
                    orders.put(orderInfo.order_jid, orderInfo);
                }
            }
        }
    }

    /**
     * Writes the order to both the map and disk; the disk entry is keyed by the order's jid, not
     * by key.
     */
    private void putOrders(String key, JOrderData orderData) {
        orders.put(key, orderData);
        setLocalStroage(orderData);
        JLog.d(TAG, "订单写入 key = " + key);
    }

    /**
     * Removes by key from both stores, so memory and disk keys have to agree for both to be
     * cleared.
     */
    private void removeOrders(String key) {
        orders.remove(key);
        sp.remove(key);
        JLog.d(TAG, "订单移除 key = " + key);
    }

    /**
     * 让订单尽可能压成一个。
     * 尽可能有googleid。
     * 尽可能有唯一。
     */
    private void addOrderInfo(JOrderData orderData) {
        // Merges by Google id, then by jid, then into the earliest same-sku order without a Google
        // id, and stores the order as new only if all three miss.
        JLog.d(TAG, "添加订单 jid = " + orderData.order_jid + ",googleid = " + orderData.order_googleid);
        // When the map is empty nothing can match, so the order is stored under its own jid.
        if (orders.size() == 0) {
            putOrders(orderData.order_jid, orderData);
        } else {
            String key = null;
            JOrderData orderData2 = null;
            // Without a break the last match wins, and the incoming object replaces the stored one
            // under that key.
            for (String orderKey : orders.keySet()) {
                JOrderData cacheOrderData = orders.get(orderKey);
                if (cacheOrderData != null) {
                    String cacheOrderGoogleID = cacheOrderData.order_googleid;
                    if (cacheOrderGoogleID != null
                            && cacheOrderGoogleID.equals(orderData.order_googleid)) {
                        key = orderKey;
                        orderData2 = orderData;
                    }
                }
            }
            if (orderData2 != null && key != null) {
                putOrders(key, orderData2);
            } else {
                // 如果googleid没有匹配上，就找一个jid相等的
                if (orderData2 == null) {
                    key = null;
                    JOrderData orderData3 = null;
                    // No Google id matched, so an order with the same jid is replaced instead.
                    for (String orderKey : orders.keySet()) {
                        JOrderData cacheOrderData = orders.get(orderKey);
                        if (cacheOrderData != null) {
                            String cacheOrderJid= cacheOrderData.order_jid;
                            if (cacheOrderJid.equals(orderData.order_jid)) {
                                key = orderKey;
                                orderData3 = orderData;
                            }
                        }
                    }
                    if (orderData3 != null && key != null) {
                        putOrders(key, orderData3);
                    } else {
                        // Example: stored J1 has sku A and no Google id, and a made-up order for
                        // sku A comes in with id G. G is copied into J1, and the recursion then
                        // finds J1 by G and saves it again. The incoming object itself is not
                        // stored.
                        JOrderData jsdk_maybe_order = compareBestOrder(orderData.order_sku);
                        if (jsdk_maybe_order != null) {
                            if (orderData.order_googleid != null) {
                                jsdk_maybe_order.order_googleid = orderData.order_googleid;
                            }
                            if (orderData.order_endTime != 0) {
                                jsdk_maybe_order.order_endTime = orderData.order_endTime;
                            }
                            addOrderInfo(jsdk_maybe_order);
                        } else {
                            // 否则就直接写入
                            putOrders(orderData.order_jid, orderData);
                        }
                    }
                }
            }
        }
    }

    /**
     * 找一个最匹配的对象：同sku、没有googleid、创建时间最早的订单
     */
    private JOrderData compareBestOrder(String sku) {
        // Candidates are keyed by creation time, so two with the same time collapse into one.
        Map<String, JOrderData> temp_Orders = new HashMap<>();
        for (String orderKey : orders.keySet()) {
            JOrderData cacheOrderData = orders.get(orderKey);
            if (cacheOrderData != null) {
                // Stored orders must have a non-null sku, or equals throws here.
                if (cacheOrderData.order_sku.equals(sku)) {
                    // 判断是否有googleid
                    if (cacheOrderData.order_googleid == null) {
                        temp_Orders.put(String.valueOf(cacheOrderData.order_creatorTime), cacheOrderData);
                    }
                }
            }
        }

        if (temp_Orders.size() == 0) {
            return null;
        }

        long latestTime = 0;
        for (String time : temp_Orders.keySet()) {
            JOrderData orderData = temp_Orders.get(time);
            if (orderData != null) {
                long timeStamp = orderData.order_creatorTime;
                // Keeps the smallest creation time; for example, 1000 and 900 give 900, the
                // earliest order.
                if (latestTime == 0 || latestTime - timeStamp > 0) {
                    latestTime = timeStamp;
                }
            }
        }

        // If the only candidate has creation time 0, the method returns null.
        if (latestTime != 0) {
            JOrderData orderData = temp_Orders.get(String.valueOf(latestTime));
            return orderData;
        } else {
            return null;
        }
    }

    /**
     * Tries the Google id, then the jid, then the sku, and returns null when the map is empty or
     * nothing matches.
     */
    private JOrderData getOrderInfo(String jid, String sku, String googleid) {

        if (orders.size() == 0) {
            return null;
        } else {
            if (googleid != null) {
                for (String orderKey : orders.keySet()) {
                    JOrderData cacheOrderData = orders.get(orderKey);
                    if (cacheOrderData != null) {
                        if (cacheOrderData.order_googleid != null) {
                            if (cacheOrderData.order_googleid.equals(googleid)) {
                                JLog.d(TAG, "获取最佳订单 order_googleid = " + cacheOrderData.order_googleid);
                                return cacheOrderData;
                            }
                        }
                    }
                }
            }
            if (jid != null) {
                for (String orderKey : orders.keySet()) {
                    JOrderData cacheOrderData = orders.get(orderKey);
                    if (cacheOrderData != null) {
                        if (cacheOrderData.order_jid.equals(jid)) {
                            JLog.d(TAG, "获取最佳订单 order_jid = " + cacheOrderData.order_jid);
                            return cacheOrderData;
                        }
                    }
                }
            }
            // The sku fallback only returns orders that have no Google id yet.
            if (sku != null) {
                JOrderData orderData = compareBestOrder(sku);
                if (orderData != null) {
                    return orderData;
                }
            }
            return null;
        }

    }


    /**
     * Removes at most one order, tried by Google id, then jid, then sku.
     */
    private void removeOrderInfo(JOrderData orderData2) {
        JLog.d(TAG, "即将移除订单 sku = " + orderData2.order_sku);
        if (orderData2.order_googleid != null) {
            for (String orderKey : orders.keySet()) {
                JOrderData cacheOrderData = orders.get(orderKey);
                if (cacheOrderData != null) {
                    if (cacheOrderData.order_googleid != null) {
                        if (cacheOrderData.order_googleid.equals(orderData2.order_googleid)) {
                            // Returning right after the removal stops the loop from stepping on
                            // after the key set has changed, which would throw
                            // ConcurrentModificationException.
                            removeOrders(orderKey);
                            return;
                        }
                    }
                }
            }
        }

        for (String orderKey : orders.keySet()) {
            JOrderData cacheOrderData = orders.get(orderKey);
            if (cacheOrderData != null) {
                if (cacheOrderData.order_jid.equals(orderData2.order_jid)) {
                    removeOrders(orderKey);
                    return;
                }
            }
        }

        JOrderData bestOrder = compareBestOrder(orderData2.order_sku);
        if (bestOrder != null) {
            // Removes by the order's jid, which works only when that is the key it was stored
            // under.
            removeOrders(bestOrder.order_jid);
        }

    }

    /**
     * 创建随机的订单数据
     */
    private JOrderData createRandomOrder(String sku) {
        // Gives Play purchases that match no saved order a placeholder so consumption and
        // reporting can go ahead.
        JOrderData orderData = new JOrderData();
        // The jid is "null" followed by the current milliseconds, so two calls in the same
        // millisecond produce the same jid.
        orderData.order_jid = "null" + String.valueOf(getTimeStamp());
        orderData.order_creatorTime = getTimeStamp();
        // Quick mode makes onPurchasesUpdated and the history query consume the purchase.
        orderData.order_verifyMode = JPayManager.JPayVerifyMode.Quick;
        orderData.order_sku = sku;
        orderData.google_public_rsa = "";// 假单没有验证，所以设置为空字符串，以便支持正常流程。
        return orderData;
    }


    /**
     * Sent as the module version property on every analytics event.
     */
    @Override
    public String getAdapterVersion() {
        return "adapter.pay.google:3.0.0.1";
    }

    /**
     * Lets getSkuDetail2 return the parsed SkuDetails object instead of JSON text.
     */
    private interface GoogleSkuDetailListener {
        void onSuccess(SkuDetails skuDetails);

        void onFail(String sku, String code, String msg);
    }

}
