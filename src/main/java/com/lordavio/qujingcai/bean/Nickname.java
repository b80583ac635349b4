/*
 * Holds the nickname string used when setting a user's nickname.
 */
package com.lordavio.qujingcai.bean;

/**
 * 设置用户昵称，时的jabvean类
 */

public class Nickname {

    String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
