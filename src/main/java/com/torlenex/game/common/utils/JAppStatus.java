package com.torlenex.game.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 应用状态
 */
public class JAppStatus {

    //判断是否是debug模式
    public static boolean isDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
