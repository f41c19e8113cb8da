// Stand-in for the analytics client (ThinkingData ThinkingAnalyticsSDK): a small working replacement.
// The collector at the configured URL can't be reached, so every event or user profile change is
// printed as one JSON line to System.out and kept, in order, in `records` for tests to read.
package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType {
        APP_INSTALL,
        APP_START,
        APP_END,
        APP_VIEW_SCREEN,
        APP_CLICK,
        APP_CRASH
    }

    /** Every event and profile change sent, in order. */
    public static final List<JSONObject> records = Collections.synchronizedList(new ArrayList<>());

    private static final String TAG = "ThinkingAnalytics";
    private static final String KEY_DISTINCT_ID = "distinct_id";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final String KEY_LAUNCHED = "launched";

    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    private static volatile boolean trackLog = false;

    private final TDConfig config;
    private final SharedPreferences prefs;
    private final boolean firstLaunch;
    private String distinctId;
    private String accountId;
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject userProfile = new JSONObject();
    private final List<AutoTrackEventType> autoTrackTypes = new ArrayList<>();
    private boolean installTracked = false;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        Context context = config.getContext();
        this.prefs = context.getSharedPreferences("thinking_" + config.getAppId(), Context.MODE_PRIVATE);
        this.firstLaunch = !prefs.getBoolean(KEY_LAUNCHED, false);
        if (firstLaunch) {
            prefs.edit().putBoolean(KEY_LAUNCHED, true).apply();
        }
        String id = prefs.getString(KEY_DISTINCT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DISTINCT_ID, id).apply();
        }
        this.distinctId = id;
        this.accountId = prefs.getString(KEY_ACCOUNT_ID, null);
    }

    /** Binds a new instance to this config (and its context) and keeps it as the one for its app id. */
    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        if (config == null) {
            return null;
        }
        // A new instance on every call, replacing any earlier one, unlike ThinkingData, whose
        // sharedInstance gives back the instance already made for that app id.
        ThinkingAnalyticsSDK sdk = new ThinkingAnalyticsSDK(config);
        synchronized (instances) {
            instances.put(config.getAppId(), sdk);
        }
        return sdk;
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    public synchronized void track(String eventName, JSONObject properties) {
        if (eventName == null || eventName.isEmpty()) {
            Log.w(TAG, "track: empty event name, event dropped");
            return;
        }
        JSONObject merged = copy(superProperties);
        putAll(merged, properties);
        JSONObject record = header("track", eventName);
        putQuietly(record, "properties", merged);
        emit(record);
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        putAll(superProperties, properties);
    }

    public synchronized void unsetSuperProperty(String property) {
        if (property != null) {
            superProperties.remove(property);
        }
    }

    public synchronized void clearSuperProperties() {
        List<String> keys = keys(superProperties);
        for (String key : keys) {
            superProperties.remove(key);
        }
    }

    public synchronized void user_set(JSONObject properties) {
        putAll(userProfile, properties);
        emitUser("user_set", copy(properties));
    }

    public synchronized void user_setOnce(JSONObject properties) {
        if (properties != null) {
            for (String key : keys(properties)) {
                if (!userProfile.has(key)) {
                    putQuietly(userProfile, key, properties.opt(key));
                }
            }
        }
        emitUser("user_setOnce", copy(properties));
    }

    public synchronized void user_add(JSONObject properties) {
        JSONObject sent = new JSONObject();
        if (properties != null) {
            for (String key : keys(properties)) {
                Object value = properties.opt(key);
                if (!(value instanceof Number)) {
                    Log.w(TAG, "user_add: " + key + " is not a number, left out");
                    continue;
                }
                Object old = userProfile.opt(key);
                Number base = old instanceof Number ? (Number) old : 0;
                putQuietly(userProfile, key, sum(base, (Number) value));
                putQuietly(sent, key, value);
            }
        }
        emitUser("user_add", sent);
    }

    public synchronized void user_unset(String property) {
        if (property == null) {
            return;
        }
        userProfile.remove(property);
        JSONObject sent = new JSONObject();
        putQuietly(sent, property, 0);
        emitUser("user_unset", sent);
    }

    public synchronized void user_delete() {
        for (String key : keys(userProfile)) {
            userProfile.remove(key);
        }
        emitUser("user_delete", new JSONObject());
    }

    /** The user profile as built by the user_* calls (a copy). */
    public synchronized JSONObject getUserProfile() {
        return copy(userProfile);
    }

    public synchronized void identify(String identify) {
        if (identify == null || identify.isEmpty()) {
            Log.w(TAG, "identify: empty id ignored");
            return;
        }
        distinctId = identify;
        prefs.edit().putString(KEY_DISTINCT_ID, identify).apply();
    }

    public synchronized String getDistinctId() {
        return distinctId;
    }

    /** A random id made once per app id and kept, apart from the distinct id. */
    public synchronized String getDeviceId() {
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public synchronized void login(String account) {
        if (account == null || account.isEmpty()) {
            Log.w(TAG, "login: empty account id ignored");
            return;
        }
        accountId = account;
        prefs.edit().putString(KEY_ACCOUNT_ID, account).apply();
    }

    public synchronized void logout() {
        accountId = null;
        prefs.edit().remove(KEY_ACCOUNT_ID).apply();
    }

    /** Keeps the types; tracks the install event on the first launch only, and the start event. */
    public synchronized void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        if (eventTypes == null) {
            return;
        }
        for (AutoTrackEventType type : eventTypes) {
            if (type != null && !autoTrackTypes.contains(type)) {
                autoTrackTypes.add(type);
            }
        }
        if (eventTypes.contains(AutoTrackEventType.APP_INSTALL) && firstLaunch && !installTracked) {
            installTracked = true;
            track("ta_app_install", new JSONObject());
        }
        if (eventTypes.contains(AutoTrackEventType.APP_START)) {
            track("ta_app_start", new JSONObject());
        }
    }

    public synchronized List<AutoTrackEventType> getAutoTrackEventTypes() {
        return new ArrayList<>(autoTrackTypes);
    }

    private void emitUser(String type, JSONObject properties) {
        JSONObject record = header(type, null);
        putQuietly(record, "properties", properties);
        emit(record);
    }

    private JSONObject header(String type, String eventName) {
        TimeZone zone = config.getDefaultTimeZone();
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(zone);
        JSONObject record = new JSONObject();
        putQuietly(record, "#type", type);
        if (eventName != null) {
            putQuietly(record, "#event_name", eventName);
        }
        putQuietly(record, "#distinct_id", distinctId);
        putQuietly(record, "#account_id", accountId == null ? JSONObject.NULL : accountId);
        putQuietly(record, "#time", format.format(new Date(now)));
        putQuietly(record, "#zone_offset", zone.getOffset(now) / 3600000.0);
        return record;
    }

    private void emit(JSONObject record) {
        String line = record.toString();
        records.add(record);
        System.out.println(line);
        if (trackLog) {
            Log.i(TAG, line);
        }
    }

    private static Number sum(Number a, Number b) {
        if (isIntegral(a) && isIntegral(b)) {
            return a.longValue() + b.longValue();
        }
        return a.doubleValue() + b.doubleValue();
    }

    private static boolean isIntegral(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    private static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = object.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        return keys;
    }

    private static JSONObject copy(JSONObject source) {
        JSONObject target = new JSONObject();
        putAll(target, source);
        return target;
    }

    private static void putAll(JSONObject target, JSONObject source) {
        if (source == null) {
            return;
        }
        for (String key : keys(source)) {
            putQuietly(target, key, JSONObject.wrap(source.opt(key)));
        }
    }

    private static void putQuietly(JSONObject target, String key, Object value) {
        try {
            target.put(key, value);
        } catch (JSONException e) {
            Log.w(TAG, "property " + key + " left out: " + e.getMessage());
        }
    }
}
