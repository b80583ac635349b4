/*
 * Request body for one-tap login. It carries the carrier token, an int type, the client IP, the
 * device number and the visitor token, all written through setters, with no getters in this class.
 */
package com.lordavio.qujingcai.bean;

/**
 * 一键登录: 运营商token换登录凭证
 */
public class LoginQuicklyInfo {

    String token;
    int type;
    String clientIp;
    String deviceNum;
    String visitorToken;

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public void setVisitorToken(String visitorToken) {
        this.visitorToken = visitorToken;
    }
}
