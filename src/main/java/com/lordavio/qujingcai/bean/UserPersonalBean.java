/*
 * Read-only profile for the personal center: user id, nickname, avatar, a use amount, and whether
 * the nickname may still be changed.
 */
package com.lordavio.qujingcai.bean;

/**
 * 个人中心的用户信息
 */
public class UserPersonalBean {

    String userId;
    String nickname;
    String headImg;
    int useAmount;
    /** true: 可以修改昵称 */
    boolean nicknameFlag;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getUseAmount() {
        return useAmount;
    }

    public boolean isNicknameFlag() {
        return nicknameFlag;
    }
}
