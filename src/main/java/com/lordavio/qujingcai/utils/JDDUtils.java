/*
 * Handles the sign-in flow and APK installation. ifJumpToLoginAct gates an action on a stored
 * accessToken. handleLoginSuccess stores the tokens through UtilsTools, sets the shared
 * Constants.isLogin flag, starts loadCurrentUser and moves to MainActivity. loadCurrentUser
 * fetches the profile from the user-centre base URL asynchronously and hands it to AccountManager,
 * so the profile can arrive after MainActivity has already opened.
 */
package com.lordavio.qujingcai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lordavio.qujingcai.JDDApplication;
import com.lordavio.qujingcai.act.LoginActivity;
import com.lordavio.qujingcai.act.MainActivity;
import com.lordavio.qujingcai.bean.UserPersonalBean;
import com.lordavio.qujingcai.login.TokenRes;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.retrofit.RxUtils;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.net.retrofit.subscriber.HttpResultSubscriber;

/**
 * 登录相关的跳转与处理,以及 APK 安装
 */
public class JDDUtils {

    /**
     * 登录后要执行的动作
     */
    public interface JumpListener {
        void jumpToTarget();
    }

    /**
     * 已登录(存有 accessToken)时执行动作,否则打开登录页
     */
    public static void ifJumpToLoginAct(JumpListener listener) {
        // This checks only that a non-empty token exists, not that it is still accepted by the
        // server.
        String token = UtilsTools.getInstance().getString("accessToken", "");
        if (!TextUtils.isEmpty(token)) {
            listener.jumpToTarget();
        } else {
            Intent intent = new Intent(JDDApplication.mApp, LoginActivity.class);
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            JDDApplication.mApp.startActivity(intent);
        }
    }

    /**
     * 登录成功:保存两个 token,记下登录状态,加载用户资料,
     * 再带着 accessToken 打开新的 MainActivity 并关闭发起登录的页面
     */
    public static void handleLoginSuccess(Activity activity, TokenRes tokenRes) {
        String accessToken = tokenRes.getAccessToken();
        UtilsTools.getInstance().putString("accessToken", accessToken);
        UtilsTools.getInstance().putString("refreshToken", tokenRes.getRefreshToken());
        Constants.isLogin = true;
        // This runs after both tokens are stored so that the profile request can use the new
        // accessToken; it does not block, so the activity switch below does not wait for it.
        loadCurrentUser();

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("token", accessToken);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 按已存的 accessToken 加载当前用户资料
     */
    public static void loadCurrentUser() {
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                .getUserPersonalInfo()
                .compose(RxUtils.<UserPersonalBean>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<UserPersonalBean>() {
                    @Override
                    public void onSuccess(UserPersonalBean user) {
                        AccountManager.getInstance().setCurrentUser(user);
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // A failed profile load is only logged; the stored tokens and isLogin stay
                        // set.
                        LogUtil.i("JDDUtils", "getUserPersonalInfo failed: " + code);
                    }
                });
    }

    /**
     * 调起系统安装器安装 APK
     */
    public static void installApk(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // READ_URI_PERMISSION lets the installer read a content URI owned by this app, and
        // NEW_TASK allows a non-activity context to start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
