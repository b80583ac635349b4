// Stand-in for the QQ sign-in SDK (not served by any registry): the listener of its answers.
package com.tencent.tauth;

/**
 * QQ SDK 请求结果回调。
 */
public interface IUiListener {
    /** The answer, a JSONObject. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
