/*
 * Exchange request holding a login credential token and its int type.
 */
package com.lordavio.qujingcai.bean;

/**
 * 用登录凭证换取accessToken
 */
public class TokenParams {

    String token;
    int type;

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }
}
