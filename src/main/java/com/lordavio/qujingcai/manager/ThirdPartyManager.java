/*
 * Singleton that sets up the third-party SDKs once through init. It registers the WeChat app id,
 * registers the device with Umeng push, routes notification custom actions to NotifyMsgHelper, and
 * creates a QQLogin bound to the application context. It keeps the IWXAPI that WechatShareManager
 * sends through and the QQLogin that receives QQ authorization results. init must run before
 * getWeiXinApi or getQQLogin return non-null values.
 */
package com.lordavio.qujingcai.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lordavio.qujingcai.JDDApplication;
import com.lordavio.qujingcai.act.OtherLoginActivity;
import com.lordavio.qujingcai.login.QQLogin;
import com.lordavio.qujingcai.push.NotifyMsgHelper;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.LogUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 第三方服务:微信 API、友盟推送、QQ 登录回调
 */
public class ThirdPartyManager {

    private static final String TAG = "ThirdPartyManager";
    /** 推送别名类型:用户 id */
    private static final String ALIAS_TYPE = "userId";

    private static ThirdPartyManager instance;

    private IWXAPI weiXinApi;
    private QQLogin qqLogin;

    private ThirdPartyManager() {
    }

    public static synchronized ThirdPartyManager getInstance() {
        if (instance == null) {
            instance = new ThirdPartyManager();
        }
        return instance;
    }

    /**
     * 注册微信、启动推送,并备好接收 QQ 登录结果的回调
     */
    public void init() {
        // The application context is used so the SDK objects created here are not tied to any
        // single activity.
        Context context = JDDApplication.mApp;
        // The true argument asks the SDK to check the installed WeChat app's signature.
        weiXinApi = WXAPIFactory.createWXAPI(context, Constants.WEIXIN_APPID, true);
        weiXinApi.registerApp(Constants.WEIXIN_APPID);

        PushAgent pushAgent = PushAgent.getInstance(context);
        // Registration is asynchronous; the resulting device token only appears in the log and is
        // not kept here.
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtil.i(TAG, "push register success, deviceToken: " + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtil.i(TAG, "push register failed: " + code + " " + message);
            }
        });
        // Only custom actions are overridden; other notification click types keep the SDK's
        // default handling.
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                NotifyMsgHelper.dealYouMengMsgAction(context, msg);
            }
        });

        qqLogin = new QQLogin(context);
    }

    public IWXAPI getWeiXinApi() {
        return weiXinApi;
    }

    /**
     * H5 发起的 QQ 登录:以该页面为 context 的 QQLogin 接收结果,由 OtherLoginActivity 走一次 QQ 授权
     */
    public void QQLogin(Activity activity) {
        // Replaces the instance made by init, so later getQQLogin calls return this one and its
        // toasts use the activity's context; its callbacks fire only if the receiver of the
        // authorization result passes it to loginResult.
        qqLogin = new QQLogin(activity);
        activity.startActivity(new Intent(activity, OtherLoginActivity.class));
    }

    /**
     * 接收 QQ 授权结果的 QQLogin
     */
    public QQLogin getQQLogin() {
        // Returns whichever instance was set last, by init or by QQLogin(Activity).
        return qqLogin;
    }

    /**
     * 给推送设置别名(用户 id)
     */
    public void addAlias(String id) {
        // Tagging the device with the user id under ALIAS_TYPE lets pushes target this user; the
        // outcome is only logged.
        PushAgent.getInstance(JDDApplication.mApp).addAlias(id, ALIAS_TYPE, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtil.i(TAG, "addAlias " + isSuccess + ": " + message);
            }
        });
    }
}
