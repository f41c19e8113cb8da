// Stand-in for AppLovin MAX's ad loading and showing: an ad service, not rebuilt. Shared by the
// stand-in's ad classes: posting to the main looper, filling and the no-fill error.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;

import java.util.Collections;

final class StandInAds {
    static final int NO_FILL_CODE = 204;

    private StandInAds() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // Any non-empty unit id fills; an empty or null one does not.
    static boolean fills(String adUnitId) {
        return adUnitId != null && !adUnitId.isEmpty();
    }

    static MaxAd fill(String adUnitId, MaxAdFormat format) {
        return new MaxAd(adUnitId, format);
    }

    static MaxError noFill() {
        MaxNetworkResponseInfo response = new MaxNetworkResponseInfo(MaxMediatedNetworkInfo.standIn());
        return new MaxError(NO_FILL_CODE, "No Fill",
                new MaxAdWaterfallInfo(Collections.singletonList(response)));
    }
}
