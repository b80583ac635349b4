// Stand-in for the push service's SDK (not served by any registry): holds the alias callback type.
package com.umeng.message;

/**
 * 推送别名等操作的回调类型。
 */
public final class UTrack {

    private UTrack() {
    }

    /** Result of an alias operation. */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
