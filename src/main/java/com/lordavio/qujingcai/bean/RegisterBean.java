/*
 * Registration request body. Its fields match ForgetPwdReq, except that the password field here is
 * named password rather than newPassword.
 */
package com.lordavio.qujingcai.bean;

/**
 * 注册: 手机号、短信验证码和密码
 */
public class RegisterBean {

    String username;
    String smsCode;
    String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
