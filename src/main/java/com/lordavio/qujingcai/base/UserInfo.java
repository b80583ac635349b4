/*
 * Wraps the user details as one string in userInfo, with a getter and setter.
 */
package com.lordavio.qujingcai.base;

/**
 * 用户信息封装
 */

public class UserInfo {

    String userInfo;

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
