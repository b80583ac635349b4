/*
 * WeChat login request carrying the app id, the authorization code and the visitor token, set
 * through setters.
 */
package com.lordavio.qujingcai.bean;

/**
 * 微信登录请求
 */
public class WxLogin {

    String appId;
    String code;
    String visitorToken;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setVisitorToken(String visitorToken) {
        this.visitorToken = visitorToken;
    }
}
