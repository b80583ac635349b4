/*
 * Push registration body: the device token plus uuid, client version and bundle id, all strings
 * written through setters with no getters.
 */
package com.lordavio.qujingcai.bean;

/**
 * 推送设备token上报
 */
public class YouMengToken {

    String deviceToken;
    String uuid;
    String clientVersion;
    String bundleId;

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }
}
