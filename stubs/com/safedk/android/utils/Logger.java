// Stand-in for SafeDK's logging hook: not SafeDK; the one static call the review helper makes,
// written to the Android debug log.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private static final String TAG = "SafeDK";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
