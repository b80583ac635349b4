/*
 * Installs an APK when a notification click delivers this broadcast, passing the "uri" extra to
 * JDDUtils.installApk.
 */
package com.lordavio.qujingcai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lordavio.qujingcai.utils.JDDUtils;

/**
 * 通知点击后安装 uri 指向的安装包
 */

public class NotifyClickReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Uri uri = intent.getParcelableExtra("uri");
        // A broadcast without the uri extra is ignored.
        if (uri != null) {
            JDDUtils.installApk(context, uri);
        }
    }
}
