// Stand-in for Pangle's full-screen video ad: an ad service, not rebuilt. The first show runs
// ad shown, video complete and closed on the interaction listener (posted to the main looper);
// the ad is then used up and a later show does nothing. No view is drawn.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTFullScreenVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FullScreenVideoAdInteractionListener listener;
    private boolean used = false;

    TTFullScreenVideoAd() {
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (used) {
            return;
        }
        used = true;
        final FullScreenVideoAdInteractionListener target = listener;
        if (target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onAdShow();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onVideoComplete();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onAdClose();
            }
        });
    }
}
