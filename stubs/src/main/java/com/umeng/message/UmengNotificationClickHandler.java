// Stand-in for the push service's SDK (not served by any registry): what the app does when the
// user taps one of its notifications.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * 通知点击处理。
 */
public abstract class UmengNotificationClickHandler {

    /** Called with the message of the tapped notification. */
    public abstract void dealWithCustomAction(Context context, UMessage msg);
}
