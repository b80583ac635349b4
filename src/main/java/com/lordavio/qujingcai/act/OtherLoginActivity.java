/*
 * Starts a QQ login as soon as the activity is created and closes once a result comes back.
 * onCreate hides the bottom navigation UI and calls the Tencent login with a QQLogin listener.
 * onActivityResult shows a cancel toast when no data arrives. Otherwise it forwards the result to
 * the QQLogin that ThirdPartyManager returns, if there is one, and it finishes in both cases.
 */
package com.lordavio.qujingcai.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lordavio.qujingcai.login.QQLogin;
import com.lordavio.qujingcai.manager.ThirdPartyManager;
import com.lordavio.qujingcai.utils.AbScreenUtils;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.UtilsTools;
import com.tencent.tauth.Tencent;

/**
 * 第三方登录
 */

public class OtherLoginActivity extends Activity {
    String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         //隐藏底部状态栏
        AbScreenUtils.hideBottomUIMenu(this);
        sdkQQLogin();
    }

    /**
     * QQ登录
     */
    private void sdkQQLogin() {
        QQLogin qqLogin = new QQLogin(this);
        // The string "all" is passed as the requested scope.
        Tencent.createInstance(Constants.QQ_APPID, this).login(this, "all", qqLogin);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null data is treated as a cancellation, whatever the request and result codes are.
        if (data==null){

            UtilsTools.showToast("取消登录",this);
        }else {

            QQLogin qqLogin = ThirdPartyManager.getInstance().getQQLogin();
            if (qqLogin != null) {
                qqLogin.loginResult(requestCode, resultCode, data);
            }
        }
        // Every path finishes the activity, so it never stays open after a login attempt.
        finish();
    }
}
