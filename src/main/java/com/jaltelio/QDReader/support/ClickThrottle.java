package com.jaltelio.QDReader.support;

public final class ClickThrottle {
    private static long lastClickTime;

    /**
     * A click is fast when it comes less than 500 ms after the last recorded one. Any other click records its time as lastClickTime.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long l = System.currentTimeMillis();
        long l1 = l - lastClickTime;
        if (0L < l1 && l1 < 500L)
        {
            return flag;
        } else
        {
            lastClickTime = l;
            return false;
        }
    }
}
