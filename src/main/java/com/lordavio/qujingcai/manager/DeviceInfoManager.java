/*
 * Lazily created singleton that holds device facts; the IP stays "" until initDeviceInfo runs, and
 * the getters only return what was last stored.
 */
package com.lordavio.qujingcai.manager;

import com.lordavio.qujingcai.utils.UtilsTools;

/**
 * 设备信息:本机 IP 和经纬度(应用不申请定位权限,经纬度为 0)
 */
public class DeviceInfoManager {

    private static DeviceInfoManager instance;

    private String ip = "";
    private double lng;
    private double lat;

    private DeviceInfoManager() {
    }

    /**
     * synchronized so two threads calling this for the first time at once still get one shared
     * instance.
     */
    public static synchronized DeviceInfoManager getInstance() {
        if (instance == null) {
            instance = new DeviceInfoManager();
        }
        return instance;
    }

    /**
     * 读取 IP
     */
    public void initDeviceInfo() {
        // Overwrites the stored value on each call, so calling again picks up a new address after
        // a network change.
        ip = UtilsTools.getInstance().getLocalIPAddress();
    }

    public String getIp() {
        return ip;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }
}
