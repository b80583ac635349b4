// Stand-in for the QQ sign-in SDK (not served by any registry): the user-profile request. It answers
// the profile that came with QQ's login reply for the token's session (no network here); a token
// that is not signed in gets an error, as QQ's server would answer it.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取 QQ 用户资料（nickname、figureurl_qq_2 等）。
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Answers on the main thread: onComplete with the profile JSON (ret 0), or onError. */
    public void getUserInfo(final IUiListener listener) {
        JSONObject profile = token.getUserProfile();
        final Object answer;
        if (!token.isSessionValid()) {
            answer = new UiError(Constants.ERROR_UNKNOWN, "access token is invalid or expired", token.getOpenId());
        } else if (profile == null) {
            answer = new UiError(Constants.ERROR_UNKNOWN, "no profile for this session", token.getOpenId());
        } else {
            JSONObject copy;
            try {
                copy = new JSONObject(profile.toString());
            } catch (JSONException e) {
                copy = profile;
            }
            answer = copy;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer instanceof UiError) {
                    listener.onError((UiError) answer);
                } else {
                    listener.onComplete(answer);
                }
            }
        });
    }
}
