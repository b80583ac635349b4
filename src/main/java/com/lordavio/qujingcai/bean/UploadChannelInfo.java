/*
 * Install-statistics request body. It holds the device uuid, user agent, app version, platform
 * code and version, and channel code, all strings set one at a time through setters with no
 * getters.
 */
package com.lordavio.qujingcai.bean;

/**
 * 安装统计: 设备和渠道信息
 */
public class UploadChannelInfo {

    String uuid;
    String userAgent;
    String appVersion;
    String platformCode;
    String platformVersion;
    String channelCode;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
