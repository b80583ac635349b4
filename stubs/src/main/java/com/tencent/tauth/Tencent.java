// Stand-in for the QQ sign-in SDK (not served by any registry): login starts QQ's auth activity for
// a result, as the real SDK does, and onActivityResultData hands QQ's reply (the data intent's
// "key_response" JSON: openid, access_token, expires_in, and the user's profile) to the listener.
// The reply also signs in this instance's QQToken, whose profile UserInfo then answers.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * QQ 互联 SDK 的入口。
 */
public class Tencent {

    private static Tencent sInstance;

    private final String appId;
    private final QQToken qqToken = new QQToken();

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** One instance per app id, as the real SDK keeps it (no context is needed without a network). */
    public static synchronized Tencent createInstance(String appId, Context context) {
        if (sInstance == null || !sInstance.appId.equals(appId)) {
            sInstance = new Tencent(appId);
        }
        return sInstance;
    }

    /**
     * Starts QQ's sign-in page for a result (request code Constants.REQUEST_LOGIN). Returns 0 when
     * started; when QQ cannot be started the listener gets onError and -1 is returned.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent();
        intent.setClassName(Constants.PACKAGE_QQ, Constants.QQ_AUTH_ACTIVITY);
        intent.putExtra(Constants.KEY_ACTION, Constants.ACTION_LOGIN);
        intent.putExtra(Constants.PARAM_CLIENT_ID, appId);
        intent.putExtra(Constants.PARAM_SCOPE, scope);
        try {
            activity.startActivityForResult(intent, Constants.REQUEST_LOGIN);
            return 0;
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(Constants.ERROR_UNKNOWN, "QQ is not installed", e.getMessage()));
            return -1;
        }
    }

    /**
     * Hands QQ's activity result to the listener: a cancelled result calls onCancel, an error code
     * onError, the reply JSON onComplete. Returns false when the result is not a QQ login's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        Tencent tencent = sInstance;
        if (requestCode != Constants.REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra(Constants.KEY_ERROR_CODE, 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra(Constants.KEY_ERROR_MSG),
                    data.getStringExtra(Constants.KEY_ERROR_DETAIL)));
            return true;
        }
        String response = data.getStringExtra(Constants.KEY_RESPONSE);
        JSONObject reply;
        try {
            reply = new JSONObject(response == null ? "" : response);
        } catch (JSONException e) {
            listener.onError(new UiError(Constants.ERROR_JSON, "QQ's reply is not JSON", response));
            return true;
        }
        if (tencent != null) {
            tencent.signIn(reply);
        }
        listener.onComplete(reply);
        return true;
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    /** Keeps the reply's session and profile (every field but the credentials). */
    private void signIn(JSONObject reply) {
        String openId = reply.optString(Constants.PARAM_OPEN_ID, null);
        String accessToken = reply.optString(Constants.PARAM_ACCESS_TOKEN, null);
        if (openId == null || accessToken == null) {
            return;
        }
        qqToken.setOpenId(openId);
        qqToken.setAccessToken(accessToken, reply.optString(Constants.PARAM_EXPIRES_IN, "0"));
        JSONObject profile = new JSONObject();
        try {
            Iterator<String> keys = reply.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!key.equals(Constants.PARAM_OPEN_ID) && !key.equals(Constants.PARAM_ACCESS_TOKEN)
                        && !key.equals(Constants.PARAM_EXPIRES_IN)) {
                    profile.put(key, reply.get(key));
                }
            }
            profile.put("ret", 0);
        } catch (JSONException e) {
            return;
        }
        qqToken.setUserProfile(profile);
    }
}
