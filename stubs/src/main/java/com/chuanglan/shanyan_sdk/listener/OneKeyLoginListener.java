// Stand-in for the carrier one-key sign-in SDK (not served by any registry): the one-key sign-in callback.
package com.chuanglan.shanyan_sdk.listener;

/**
 * 一键登录结果回调：1000 带 {"token":...}，1011 表示用户点了返回。
 */
public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
