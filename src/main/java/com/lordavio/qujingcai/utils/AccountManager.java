/*
 * Process-wide singleton that holds the review flag and the loaded user profile; both are plain
 * fields that stay in place until changed by their setters.
 */
package com.lordavio.qujingcai.utils;

import com.lordavio.qujingcai.bean.UserPersonalBean;

/**
 * 账户状态:审核状态和已加载的当前用户资料
 */
public class AccountManager {

    private static AccountManager instance;

    private boolean inReviewState;
    private UserPersonalBean currentUser;

    private AccountManager() {
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public boolean getInReviewState() {
        return inReviewState;
    }

    public void setInReviewState(boolean inReviewState) {
        this.inReviewState = inReviewState;
    }

    /**
     * 已加载的用户资料;尚未加载时为一个空的资料对象,从不为 null
     */
    public UserPersonalBean getCurrentUser() {
        // The field is read once so that the null check and the return use the same value even if
        // another thread sets it in between.
        UserPersonalBean user = currentUser;
        // When no user is set, each call returns a new empty bean, so changes made to it are not
        // kept unless passed to setCurrentUser.
        return user != null ? user : new UserPersonalBean();
    }

    public void setCurrentUser(UserPersonalBean user) {
        this.currentUser = user;
    }
}
