/*
 * Empty marker interface; it declares no methods for implementers.
 */
package com.torlenex.game.common.utils;

public interface NotProguard {
    //防混淆类

}
