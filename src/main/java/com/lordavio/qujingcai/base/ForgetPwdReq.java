/*
 * Request body for resetting a password, built through setters; it has no getters.
 */
package com.lordavio.qujingcai.base;

/**
 * 忘记密码: 手机号、短信验证码和新密码
 */
public class ForgetPwdReq {

    String username;
    String smsCode;
    String newPassword;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
