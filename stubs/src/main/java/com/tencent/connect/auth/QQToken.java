// Stand-in for the QQ sign-in SDK (not served by any registry): the signed-in QQ session. Besides
// openid and access token it keeps the profile that came with QQ's login reply, which UserInfo
// answers in place of QQ's server (no network in this stand-in).
package com.tencent.connect.auth;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * QQ 登录凭证。
 */
public class QQToken {
    private String openId;
    private String accessToken;
    private long expireTimeMillis;
    private JSONObject userProfile;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * @param expiresIn seconds from now, as QQ answers it. A new token drops the profile of the old one.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        if (!TextUtils.equals(this.accessToken, accessToken)) {
            userProfile = null;
        }
        this.accessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        this.expireTimeMillis = System.currentTimeMillis() + seconds * 1000L;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)
                && System.currentTimeMillis() < expireTimeMillis;
    }

    /** The profile QQ answered with this token (null when none). */
    public JSONObject getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(JSONObject userProfile) {
        this.userProfile = userProfile;
    }
}
