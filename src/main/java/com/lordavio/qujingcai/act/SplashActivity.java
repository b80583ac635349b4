/*
 * Runs the launch sequence: a version check, an optional update dialog, the phone-state permission
 * step, a server check of the stored access token, and then navigation. onCreate only starts the
 * first request, and each later step is called from the callback of the one before it. The
 * permission step reaches verifyToken either directly or through onRequestPermissionsResult.
 * verifyToken then leads to goToMain, or through preGetPhoneInfo to goToLogin.
 */
package com.lordavio.qujingcai.act;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.bean.UpdateInfo;
import com.lordavio.qujingcai.dialog.NewUpdateDialog;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.retrofit.RxUtils;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.net.retrofit.subscriber.HttpResultSubscriber;
import com.lordavio.qujingcai.utils.AbScreenUtils;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.JDDUtils;
import com.lordavio.qujingcai.utils.LogUtil;
import com.lordavio.qujingcai.utils.UtilsTools;
import com.umeng.message.PushAgent;

/**
 * Launch screen flow: version check, then the READ_PHONE_STATE step, then the token check, and
 * last Main or Login. Every path that gets past the update dialog ends by finishing this
 * activity.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Request code used by both requestPermissions calls and matched in
     * onRequestPermissionsResult, so all three places must share this value.
     */
    private int MY_READ_PHONE_STATE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_view);
        PushAgent.getInstance(getBaseContext()).onAppStart();//统计应用启动数据
        AbScreenUtils.hideBottomUIMenu(this);   //隐藏底部虚拟键
        // Starts the callback chain; nothing else in onCreate navigates, so the splash layout
        // stays up until a later callback moves on.
        checkUpdate();
    }


    // 版本更新
    private void checkUpdate() {
        ServiceFactory.getInstance().createService(JDDApiService.class).checkVersionUpdate()
                .compose(RxUtils.<UpdateInfo>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<UpdateInfo>() {
                    @Override
                    public void onSuccess(UpdateInfo updateInfo) {
                        // A null result or a force value of 9 goes straight to the permission
                        // step; any other value shows the dialog, and the flow only continues from
                        // its cancel callback.
                        if (updateInfo != null && 9 != updateInfo.getForce()) {
                            new NewUpdateDialog(SplashActivity.this, updateInfo, new NewUpdateDialog.UpdateCancelCallBack() {
                                @Override
                                public void cancel() {
                                    requestPermission(Manifest.permission.READ_PHONE_STATE);
                                }
                            }).showDialog();
                        } else {
                            requestPermission(Manifest.permission.READ_PHONE_STATE);
                        }
                    }

                    @Override
                    public void onError(Throwable error, int code) {
                        // A failed version check does not block launch; it moves on to the
                        // permission step the same way as a normal result.
                        requestPermission(Manifest.permission.READ_PHONE_STATE);
                    }
                });
    }


    // 请求权限
    private void requestPermission(String permission) { //检查读取手机状态权限
        // When the permission is already granted, no request is made and the token check runs at
        // once.
        if (ContextCompat.checkSelfPermission(SplashActivity.this, permission) != PackageManager.PERMISSION_GRANTED) { //判断是否已获得读取手机状态权限
            //OPPO系统先弹窗提示再申请权限
            if ("OPPO".equals(Build.MANUFACTURER)) {
                startRunnable(permission);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, MY_READ_PHONE_STATE);  //申请读取手机状态权限
            }
        } else {
            verifyToken();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not read, so the token check runs whether the user granted or denied the
        // permission.
        if (requestCode == MY_READ_PHONE_STATE) { //申请读取手机状态权限
            verifyToken();
        }
    }


    //预取手机号信息，然后跳转登录页
    private void preGetPhoneInfo() {
        // Every status code, success or failure, ends in goToLogin; code and result are only
        // logged.
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                Log.e("VVV", "预取号： code==" + code + "   result==" + result);
                goToLogin();
            }
        });
    }


    //弹窗提示后申请权限
    private void startRunnable(final String permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("将会有一些权限需要被授予");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(SplashActivity.this, new String[]{permission}, MY_READ_PHONE_STATE);
            }
        });
        // Not cancelable, so the only way out of this dialog is the button that issues the
        // permission request.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.setCanceledOnTouchOutside(false);
        builder.show();
    }


    //校验本地存储的token
    private void verifyToken() {
        // An empty string is both the default for a missing key and the signal that there is no
        // saved session, which skips the network check.
        final String token = UtilsTools.getInstance().getString("accessToken", "");
        if (token.equals("")) {
            preGetPhoneInfo();
        } else {
            ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL).tokenVerify()
                    .compose(RxUtils.<String>defaultSchedulers())
                    .subscribe(new HttpResultSubscriber<String>() {

                        @Override
                        public void onSuccess(String result) {
                            LogUtil.i("veritytoken onSuccess", result);
                            // Only the exact string "true" counts as a valid token; any other
                            // reply is handled like a missing token and goes to login. The current
                            // user is loaded before MainActivity starts.
                            if (result.equals("true")) {
                                JDDUtils.loadCurrentUser();
                                goToMain(token);
                            } else {
                                preGetPhoneInfo();
                            }
                        }

                        @Override
                        public void onError(Throwable error, int code) {
                            // Network or server errors also fall back to the login path, with no
                            // retry.
                            LogUtil.i("veritytoken onError", error.getMessage());
                            preGetPhoneInfo();
                        }
                    });
        }
    }


    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // finish() removes the splash, so pressing Back from the next screen does not return to
        // it.
        finish();
    }

    private void goToMain(String token) {
        Intent intent = new Intent(this, MainActivity.class);
        // The verified token is handed to MainActivity as the "token" extra.
        intent.putExtra("token", token);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

}
