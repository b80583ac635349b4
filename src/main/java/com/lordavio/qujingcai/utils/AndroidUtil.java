/*
 * Static device and app helpers; getDiviceId and getVersion use JDDApplication.mApp, so that field
 * must be set first, while getDeviceWidth uses the context passed in.
 */
package com.lordavio.qujingcai.utils;

import android.content.Context;

import com.lordavio.qujingcai.JDDApplication;

/**
 * 设备信息:屏幕宽度、设备 id、应用版本
 */
public class AndroidUtil {

    /**
     * 屏幕宽度(像素)
     */
    public static int getDeviceWidth(Context context) {
        // Gives the width for the current orientation, so the value changes after rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 设备唯一 id,与 DeviceUuidFactory 给出的相同
     */
    public static String getDiviceId() {
        return new DeviceUuidFactory(JDDApplication.mApp).getDeviceUuid().toString();
    }

    /**
     * 应用版本名
     */
    public static String getVersion() {
        return AndroidUtils.getVersionName(JDDApplication.mApp);
    }
}
