/*
 * Reports whether the running app is debuggable by testing the debuggable bit of its
 * ApplicationInfo flags.
 */
package com.torlenex.game.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 应用状态
 */
public class JAppStatus {

    //判断是否是debug模式（应用是否可调试）
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
