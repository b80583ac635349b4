/*
 * Login request body holding the phone number and password, set through setters only.
 */
package com.lordavio.qujingcai.base;

/**
 * 手机号密码登录
 */
public class User {

    String username;
    String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
