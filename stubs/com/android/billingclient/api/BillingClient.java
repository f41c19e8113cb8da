// Stand-in for Google Play Billing's client: a billing service, not rebuilt. It answers unpaid:
// the connection succeeds, products come from products.json beside this class, and a purchase
// flow ends with the user cancelling. Only test code may make it pay, by setting payer.
// Every call it receives prints one line; every callback is posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Hook for tests only: when set, a purchase flow pays with the purchase it returns. */
    public interface Payer {
        Purchase pay(Activity activity, SkuDetails skuDetails);
    }

    /** Null by default: nobody pays. */
    public static Payer payer = null;

    /** Purchases the store holds for this user, not yet consumed; tests may add to it. */
    public static final List<Purchase> heldPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; Play Billing's client binds to the Play Store service through
     * it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A null listener is accepted here, unlike Play Billing, whose build throws; a purchase
         * flow would then fail inside its posted callback.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup here always reports OK after one main-looper post and never calls
     * onBillingServiceDisconnected, unlike Play Billing, which can fail to bind or lose the
     * service.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        System.out.println("Billing startConnection");
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        System.out.println("Billing querySkuDetails " + params.getSkusList());
        if (!ready) {
            mainHandler.post(() -> responseListener.onSkuDetailsResponse(notConnected(), null));
            return;
        }
        List<SkuDetails> answer = new ArrayList<>();
        for (SkuDetails product : loadProducts()) {
            if (product.getType().equals(params.getSkuType())
                    && params.getSkusList().contains(product.getSku())) {
                answer.add(product);
            }
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), answer));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails skuDetails = params.getSkuDetails();
        System.out.println("Billing launchBillingFlow " + (skuDetails == null ? null : skuDetails.getSku()));
        if (!ready) {
            return notConnected();
        }
        if (skuDetails == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product given.");
        }
        mainHandler.post(() -> {
            Purchase purchase = payer == null ? null : payer.pay(activity, skuDetails);
            if (purchase == null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null);
            } else {
                heldPurchases.add(purchase);
                List<Purchase> paid = new ArrayList<>();
                paid.add(purchase);
                listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), paid);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    /**
     * skuType only reaches the printed line: every held purchase comes back whatever its type,
     * unlike Play Billing, which returns only purchases of the asked type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        System.out.println("Billing queryPurchases " + skuType);
        if (!ready) {
            return new Purchase.PurchasesResult(notConnected(), null);
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), new ArrayList<>(heldPurchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        System.out.println("Billing consume " + token);
        if (!ready) {
            mainHandler.post(() -> responseListener.onConsumeResponse(notConnected(), token));
            return;
        }
        boolean held = false;
        Iterator<Purchase> it = heldPurchases.iterator();
        while (it.hasNext()) {
            if (it.next().getPurchaseToken().equals(token)) {
                it.remove();
                held = true;
                break;
            }
        }
        BillingResult answer = held
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
        mainHandler.post(() -> responseListener.onConsumeResponse(answer, token));
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult notConnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    private static List<SkuDetails> loadProducts() {
        List<SkuDetails> products = new ArrayList<>();
        try (InputStream in = BillingClient.class.getResourceAsStream("products.json")) {
            if (in == null) {
                return products;
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JSONArray list = new JSONObject(text).getJSONArray("products");
            for (int i = 0; i < list.length(); i++) {
                products.add(new SkuDetails(list.getJSONObject(i).toString()));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the product list", e);
        }
        return products;
    }
}
