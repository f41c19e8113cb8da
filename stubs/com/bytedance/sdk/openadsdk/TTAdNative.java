// Stand-in for Pangle's ad loader: an ad service, not rebuilt. A load fills a non-empty code id
// (loaded, then cached) and fails an empty or null one with a no-fill error (20001). Every
// callback is posted to the main looper.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class TTAdNative {

    // Code this stand-in answers with when a code id has no fill. (The game's managers treat -2
    // as the network error.)
    private static final int NO_FILL_CODE = 20001;
    private static final String NO_FILL_MESSAGE = "no fill";

    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
        load(adSlot, listener, FullScreenVideoAdListener::onError,
                target -> target.onFullScreenVideoAdLoad(new TTFullScreenVideoAd()),
                FullScreenVideoAdListener::onFullScreenVideoCached);
    }

    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        load(adSlot, listener, RewardVideoAdListener::onError,
                target -> target.onRewardVideoAdLoad(new TTRewardVideoAd()),
                RewardVideoAdListener::onRewardVideoCached);
    }

    // How a load reports its error to the ad type's listener.
    private interface ErrorCallback<L> {
        void onError(L listener, int code, String message);
    }

    // The answer is posted; a fill hands a new ad to onLoad and posts onCached after it. Nothing
    // is called without a listener.
    private <L> void load(AdSlot adSlot, final L listener, final ErrorCallback<L> onError,
                          final Consumer<L> onLoad, final Consumer<L> onCached) {
        final String codeId = adSlot == null ? null : adSlot.getCodeId();
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (codeId == null || codeId.isEmpty()) {
                onError.onError(listener, NO_FILL_CODE, NO_FILL_MESSAGE);
                return;
            }
            onLoad.accept(listener);
            handler.post(() -> onCached.accept(listener));
        });
    }
}
