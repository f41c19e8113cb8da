/*
 * Millisecond lengths of a day, hour, minute and second.
 */
package com.torlenex.game.common.utils;

public interface TimeUnit {
    public static long DAY = 24 * 60 * 60 * 1000;
    public static long HOUR = 60 * 60 * 1000;
    public static long MINUTE = 60 * 1000;
    public static long SECOND = 1000;
}
