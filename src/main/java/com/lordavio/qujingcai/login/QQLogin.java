/*
 * Handles the result of a QQ authorization. loginResult passes the activity result to the Tencent
 * SDK, which then calls onComplete, onError or onCancel on this object. On success, the openid and
 * token are stored on this object's Tencent instance first. A UserInfo request built from that
 * token then fetches the profile. The profile fields are written into the QQMessAge singleton
 * before a TYPE_QQ_GET_MESSAGE event is posted on RxBus, so a subscriber can read them as soon as
 * the event arrives.
 */
package com.lordavio.qujingcai.login;

import android.content.Context;
import android.content.Intent;

import com.lordavio.qujingcai.bean.QQMessAge;
import com.lordavio.qujingcai.event.JDDEvent;
import com.lordavio.qujingcai.net.RxBus;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.UtilsTools;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ登录回调：拿到 openid 和 token 后获取用户资料，存入 QQMessAge 并发出 TYPE_QQ_GET_MESSAGE 事件
 */
public class QQLogin implements IUiListener {

    private final Context mContext;
    private final Tencent mTencent;

    public QQLogin(Context context) {
        this.mContext = context;
        this.mTencent = Tencent.createInstance(Constants.QQ_APPID, context);
    }

    /**
     * 把QQ授权页的返回结果交给QQ SDK，结果回到本类的 onComplete / onError / onCancel
     */
    public void loginResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object response) {
        // The cast assumes the SDK returns a JSONObject; optString yields "" for a missing key
        // instead of throwing.
        JSONObject json = (JSONObject) response;
        final String openId = json.optString("openid");
        String accessToken = json.optString("access_token");
        String expiresIn = json.optString("expires_in");
        // Both setters must run before getUserInfo, because the UserInfo request gets its openid
        // and token through getQQToken().
        mTencent.setOpenId(openId);
        mTencent.setAccessToken(accessToken, expiresIn);
        getUserInfo(openId);
    }

    @Override
    public void onError(UiError uiError) {
        UtilsTools.showToast("登录失败:" + uiError.errorMessage, mContext);
    }

    @Override
    public void onCancel() {
        UtilsTools.showToast("取消登录", mContext);
    }

    /**
     * 获取QQ用户资料（头像、昵称），存好后通知登录页
     */
    private void getUserInfo(final String openId) {
        new UserInfo(mContext, mTencent.getQQToken()).getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject info = (JSONObject) response;
                QQMessAge qqMessAge = QQMessAge.getQQMessAge();
                qqMessAge.setFigureurl_qq_2(info.optString("figureurl_qq_2"));
                qqMessAge.setNickName(info.optString("nickname"));
                qqMessAge.setOpenID(openId);
                // Posted only after all three setters, so a listener that reacts to the event
                // reads filled fields.
                RxBus.getInstance().post(new JDDEvent(JDDEvent.TYPE_QQ_GET_MESSAGE));
            }

            @Override
            public void onError(UiError uiError) {
                UtilsTools.showToast("获取QQ信息失败:" + uiError.errorMessage, mContext);
            }

            @Override
            public void onCancel() {
                // Cancelling the profile request shows the same toast as cancelling the login
                // itself.
                QQLogin.this.onCancel();
            }
        });
    }
}
