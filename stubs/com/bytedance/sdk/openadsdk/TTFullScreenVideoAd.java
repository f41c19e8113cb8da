// Stand-in for Pangle's full-screen video ad: an ad service, not rebuilt. The first show runs
// ad shown, video complete and closed on the interaction listener (posted to the main looper);
// the ad is then used up and a later show does nothing. No view is drawn.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd extends VideoAd<TTFullScreenVideoAd.FullScreenVideoAdInteractionListener> {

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
        setInteractionListener(listener);
    }

    public void showFullScreenVideoAd(Activity activity) {
        show(FullScreenVideoAdInteractionListener::onAdShow,
                FullScreenVideoAdInteractionListener::onVideoComplete,
                FullScreenVideoAdInteractionListener::onAdClose);
    }
}
