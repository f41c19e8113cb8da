// Stand-in for Pangle's SDK entry point: an ad service, not rebuilt. init succeeds for a
// non-empty app id and reports failure otherwise; the answer is posted to the main looper, as
// the real SDK answers on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    // Code given to InitCallback.fail when the app id is missing.
    private static final int INIT_ERROR_NO_APP_ID = 4000;

    private static volatile boolean initSuccess = false;
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        final String appId = config == null ? null : config.getAppId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId != null && !appId.isEmpty()) {
                    initSuccess = true;
                    if (callback != null) {
                        callback.success();
                    }
                } else {
                    if (callback != null) {
                        callback.fail(INIT_ERROR_NO_APP_ID, "app id is empty");
                    }
                }
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
