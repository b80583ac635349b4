// Stand-in for the push service's SDK (not served by any registry): the registration callback.
package com.umeng.message;

/**
 * 推送注册结果回调。
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
