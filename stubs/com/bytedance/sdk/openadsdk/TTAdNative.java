// Stand-in for Pangle's ad loader: an ad service, not rebuilt. A load fills a non-empty code id
// (loaded, then cached) and fails an empty or null one with a no-fill error (20001). Every
// callback is posted to the main looper.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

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
        final String codeId = adSlot == null ? null : adSlot.getCodeId();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (codeId == null || codeId.isEmpty()) {
                    listener.onError(NO_FILL_CODE, NO_FILL_MESSAGE);
                    return;
                }
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFullScreenVideoCached();
                    }
                });
            }
        });
    }

    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        final String codeId = adSlot == null ? null : adSlot.getCodeId();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (codeId == null || codeId.isEmpty()) {
                    listener.onError(NO_FILL_CODE, NO_FILL_MESSAGE);
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardVideoCached();
                    }
                });
            }
        });
    }
}
