/*
 * QQ login request body. It carries the profile avatar and nickname, the openid and the current
 * visitor token, all set through setters only.
 */
package com.lordavio.qujingcai.bean;

/**
 * QQ登录请求
 */
public class QQLoginReq {

    String headImg;
    String nickname;
    String openid;
    String visitorToken;

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setVisitorToken(String visitorToken) {
        this.visitorToken = visitorToken;
    }
}
