/*
 * Wraps a phone number in the username field; it exposes only a setter.
 */
package com.lordavio.qujingcai.base;

/**
 * 获取验证码时的，手机号码封装
 */

public class SendVerCode {

    String username;

    public void setUsername(String username) {
        this.username = username;
    }
}
