/*
 * Holds the access and refresh tokens from a successful login; the fields have no setters, so
 * same-package code or reflection such as Gson must fill them.
 */
package com.lordavio.qujingcai.login;

/**
 * 登录成功后的accessToken和refreshToken
 */
public class TokenRes {

    String accessToken;
    String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
