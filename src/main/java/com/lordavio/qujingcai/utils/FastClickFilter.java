/*
 * Throttles clicks through one static timestamp shared by all callers; a rejected call does not
 * move lastClickTime, so the one-second window runs from the last accepted click.
 */
package com.lordavio.qujingcai.utils;

/**
 * 防止快速重复点击
 */
public class FastClickFilter {

    private static final long MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    /**
     * 距上一次有效点击不足一秒时返回 true(本次点击应忽略);否则记下本次时间并返回 false
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
