// Stand-in for Meta Audience Network's ad settings: an ad service, not rebuilt. The debugger
// switch has nothing to turn on here.
package com.facebook.ads;

import android.content.Context;

public final class AdSettings {

    private AdSettings() {
    }

    public static void turnOnSDKDebugger(Context context) {
    }
}
