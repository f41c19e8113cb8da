// Stand-in for Meta Audience Network's SDK entry point: an ad service, not rebuilt.
// Initialization always succeeds; the result is posted to the main looper, as the real SDK
// answers on the main thread, and the SDK counts as initialized from then on.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AudienceNetworkAds {

    private static volatile boolean initialized = false;

    private AudienceNetworkAds() {
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    // Public constructor so that a test can hand a failed result to a listener.
    public static class InitResult {
        private final boolean success;

        public InitResult(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            final InitListener target = listener;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initialized = true;
                    if (target != null) {
                        target.onInitialized(new InitResult(true));
                    }
                }
            });
        }
    }
}
