// Stand-in for the attribution service client (AppsFlyer AppsFlyerLib). Nothing is sent anywhere:
// each call it receives is printed as one line to System.out and kept, in order, in `records`.
// With no campaign data, start answers an organic install on the main looper; "is_first_launch"
// is true only on the first launch (remembered in SharedPreferences of the context).
// init starts over: it replaces the listener and forgets the customer user id of an earlier init.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    /** Every call received, as printed, in order. */
    public static final List<String> records = Collections.synchronizedList(new ArrayList<>());

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener listener;
    private String customerUserId;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        this.customerUserId = null;
        record("AppsFlyer init devKey=" + devKey);
        return this;
    }

    public synchronized void setCustomerUserId(String id) {
        this.customerUserId = id;
        record("AppsFlyer setCustomerUserId " + id);
    }

    public synchronized void start(Context context) {
        record("AppsFlyer start devKey=" + devKey + " customerUserId=" + customerUserId);
        SharedPreferences prefs = context.getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        if (firstLaunch) {
            prefs.edit().putBoolean("launched", true).apply();
        }
        AppsFlyerConversionListener target = listener;
        if (target == null) {
            return;
        }
        Map<String, Object> conversionData = new HashMap<>();
        conversionData.put("af_status", "Organic");
        conversionData.put("is_first_launch", firstLaunch);
        new Handler(Looper.getMainLooper()).post(() -> target.onConversionDataSuccess(conversionData));
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        record("AppsFlyer logEvent " + eventName + " " + toJson(eventValues));
    }

    public void logAdRevenue(AFAdRevenueData adRevenueData, Map<String, Object> additionalParameters) {
        String data = adRevenueData == null ? "null"
                : adRevenueData.getMonetizationNetwork() + " " + adRevenueData.getMediationNetwork()
                + " " + adRevenueData.getCurrencyIso4217Code() + " " + adRevenueData.getRevenue();
        record("AppsFlyer logAdRevenue " + data + " " + toJson(additionalParameters));
    }

    public void validateAndLogInAppPurchase(Context context, String publicKey, String signature,
                                            String purchaseData, String price, String currency,
                                            Map<String, String> additionalParameters) {
        record("AppsFlyer validateAndLogInAppPurchase " + purchaseData + " " + price + " " + currency
                + " " + toJson(additionalParameters));
    }

    private static String toJson(Map<String, ?> map) {
        if (map == null) {
            return "{}";
        }
        return new JSONObject(map).toString();
    }

    private static void record(String line) {
        records.add(line);
        System.out.println(line);
    }
}
