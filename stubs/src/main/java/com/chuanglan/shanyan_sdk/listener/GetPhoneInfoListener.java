// Stand-in for the carrier one-key sign-in SDK (not served by any registry): the number-prefetch callback.
package com.chuanglan.shanyan_sdk.listener;

/**
 * 预取号结果回调：code 1022 表示成功。
 */
public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
