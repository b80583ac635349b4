// Stand-in for the carrier one-key sign-in SDK (not served by any registry): the auth-page opening callback.
package com.chuanglan.shanyan_sdk.listener;

/**
 * 拉起授权页结果回调：code 1000 表示授权页已打开。
 */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
