// Stand-in for the carrier one-key sign-in SDK (not served by any registry): the auth-page action callback.
package com.chuanglan.shanyan_sdk.listener;

/**
 * 授权页上用户操作的回调（type 3 为点击一键登录按钮，code 1 表示已勾选协议）。
 * The method name keeps the SDK's own spelling.
 */
public interface ActionListener {
    void ActionListner(int type, int code, String message);
}
