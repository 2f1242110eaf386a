/*
 * Reports whether a call comes within 1000 ms of the last accepted call, using one static
 * timestamp shared by all callers.
 */
package com.torlevia.gameplatformsdk.utils;

/**
 * 防重复点击
 */
public class DoubleClickUtil {
    private static long lastClickTime;
    private static final int CLICK_TIME = 1000;

    public static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick;
        if (currentTime - lastClickTime < CLICK_TIME) {
            isClick = true;
        } else {
            isClick = false;
            // Only accepted calls move the timestamp, so repeated rapid calls are measured from
            // the first one and don't extend the window.
            lastClickTime = currentTime;
        }
        return isClick;
    }

}
