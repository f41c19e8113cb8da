// Stand-in for Pangle's video ad showing: an ad service, not rebuilt. Shared by
// TTFullScreenVideoAd and TTRewardVideoAd: the first show runs the ad type's callbacks in order on
// the interaction listener (each posted to the main looper); the ad is then used up, listener or
// not, and a later show does nothing. No view is drawn.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

abstract class VideoAd<L> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private L listener;
    private boolean used = false;

    final void setInteractionListener(L listener) {
        this.listener = listener;
    }

    @SafeVarargs
    final void show(Consumer<L>... callbacks) {
        if (used) {
            return;
        }
        used = true;
        final L target = listener;
        if (target == null) {
            return;
        }
        for (final Consumer<L> callback : callbacks) {
            handler.post(() -> callback.accept(target));
        }
    }
}
