// Stand-in for Meta Audience Network's full-screen ad behaviour: an ad service, not rebuilt.
// Shared by InterstitialAd and RewardedVideoAd: loading fills a non-empty placement id and fails
// an empty or null one with a no-fill error (1001); showing a loaded ad plays the ad type's
// callbacks in order to the listener given with the last load and uses the ad up; after destroy
// no callback is delivered. Every callback is posted to the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;
import java.util.function.Function;

abstract class FullscreenAd<L extends AdListener> implements Ad {

    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // The listener given with the last load also receives the show callbacks.
    private L listener;
    private boolean loaded = false;
    private boolean invalidated = false;
    // Only an ad type with a public destroy (the rewarded video ad) ever sets it.
    private boolean destroyed = false;

    FullscreenAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    final void load(LoadConfig<L> config) {
        if (destroyed) {
            return;
        }
        listener = config.listener;
        final L target = listener;
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (placementId != null && !placementId.isEmpty()) {
                loaded = true;
                invalidated = false;
                if (target != null) {
                    target.onAdLoaded(this);
                }
            } else {
                loaded = false;
                if (target != null) {
                    target.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No Fill"));
                }
            }
        });
    }

    // Posts the callbacks in the order given, one task each. Returns false, with no callback,
    // when no loaded ad is left to show.
    @SafeVarargs
    final boolean runShow(Consumer<L>... callbacks) {
        if (destroyed || !loaded || invalidated) {
            return false;
        }
        loaded = false;
        invalidated = true;
        final L target = listener;
        if (target != null) {
            for (final Consumer<L> callback : callbacks) {
                handler.post(() -> {
                    if (!destroyed) {
                        callback.accept(target);
                    }
                });
            }
        }
        return true;
    }

    final void destroyAd() {
        destroyed = true;
        loaded = false;
        invalidated = true;
        listener = null;
    }

    // What a load config carries: the listener for the load and for the show after it.
    static class LoadConfig<L extends AdListener> {
        private final L listener;

        LoadConfig(L listener) {
            this.listener = listener;
        }
    }

    // Keeps the listener given to withAdListener; build hands it to the ad type's load config.
    static class LoadConfigBuilder<L extends AdListener, B extends LoadConfigBuilder<L, B, C>,
            C extends LoadConfig<L>> {
        private final Function<L, C> config;
        private L listener;

        LoadConfigBuilder(Function<L, C> config) {
            this.config = config;
        }

        @SuppressWarnings("unchecked")
        public B withAdListener(L listener) {
            this.listener = listener;
            return (B) this;
        }

        public C build() {
            return config.apply(listener);
        }
    }
}
