/*
 * Phone-and-password login dialog built on CommonDialog: it inflates its layout, places the window
 * near the top with fixed padding and handles clicks on close, forgot-password and login. Login
 * takes two network calls in order: phoneLogin sends the credentials to the UIC service and gets
 * back a token string, then loginAccess exchanges that token for access and refresh tokens, stores
 * both and passes the result to JDDUtils.handleLoginSuccess. A failure in either call, or no
 * network, only shows a toast.
 */
package com.lordavio.qujingcai.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.base.User;
import com.lordavio.qujingcai.bean.TokenParams;
import com.lordavio.qujingcai.login.TokenRes;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.retrofit.RxUtils;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.net.retrofit.subscriber.HttpResultSubscriber;
import com.lordavio.qujingcai.utils.AndroidUtil;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.JDDUtils;
import com.lordavio.qujingcai.utils.NetworkUtil;
import com.lordavio.qujingcai.utils.UtilsTools;

public class LoginDialog extends CommonDialog implements View.OnClickListener {
   /**
    * Kept apart from getContext() so the Activity itself can go to the forgot-password dialog, the
    * network check and the toasts.
    */
   private Activity context;
    private View close;
    EditText et_phone_number;
    EditText et_pwd;
    TextView mForgerPassword;
    TextView mLogin;
    boolean isFromYouKe = false;

    public LoginDialog(Activity context) {
        super(context);
        this.context = context;
        init();
    }

    public LoginDialog(Activity context,boolean from) {
        super(context);
        this.context = context;
        isFromYouKe = from;
        init();
    }

    private void init() {
        // Inflated with a null parent, so any layout params on the layout's root are dropped and
        // the window params below decide the size.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.auditingtypt_login_dialog, null);
        this.setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();

        // Raw pixels: with TOP gravity, the 500 px top padding puts the content 500 px below the
        // top of the window whatever the screen height.
        int sidePadding = 10;
        int topPadding = 500;
        window.getDecorView().setPadding(sidePadding, topPadding, sidePadding, 0);
        window.setGravity(Gravity.TOP);
        // Replaces the 720 px width from CommonDialog; if getDeviceWidth returns 1080, the window
        // is 980 wide.
        params.width = AndroidUtil.getDeviceWidth(context) - 100;
        window.setAttributes(params);
        close = view.findViewById(R.id.close);
        et_phone_number = view.findViewById(R.id.et_phone_number);
        et_pwd = view.findViewById(R.id.et_pwd);
        mForgerPassword = view.findViewById(R.id.forgerPassword);
        mLogin = view.findViewById(R.id.login);
        // setFlags replaces all paint flags with underline alone, which is why anti-aliasing is
        // switched back on in the next line.
        mForgerPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mForgerPassword.getPaint().setAntiAlias(true);

        // Back now cancels the dialog, while outside touches stay disabled from the earlier
        // setCanceledOnTouchOutside(false).
        this.setCancelable(true);

        // The no-title feature was requested in CommonDialog's constructor, so setting content
        // here keeps the required order.
        this.setContentView(view);

        initListener();
    }

    private void initListener() {
        close.setOnClickListener(this);
        mForgerPassword.setOnClickListener(this);
        mLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This override replaces CommonDialog's dismiss-on-click, so of these views only close
        // dismisses directly.
        if (v.getId() == R.id.close) {
            dismiss();
        } else if (v.getId() == R.id.forgerPassword) {
            //点击忘记密码
            RegisitOrForGetPswDialog forGetPswDialog = new RegisitOrForGetPswDialog(this.context,false);
            // The forgot-password dialog is shown first, then this one closes.
            forGetPswDialog.showDialog();
            dismiss();
        } else if (v.getId() == R.id.login) {
//            登录
            String phone_number = et_phone_number.getText().toString().trim();
            String pwd = et_pwd.getText().toString().trim();


            phoneLogin(phone_number,pwd);


        }
    }
//    手机号密码登录
    public void phoneLogin(String username,String password){
        // Empty username or password ends here with no request and no toast.
        if(TextUtils.isEmpty(username)){
           return;
        }
        if(TextUtils.isEmpty(password)){
            return;
        }
        // Offline, no request is made and only the network toast below is shown.
        if(NetworkUtil.isConnected(context)){
            User user = new User();
            user.setUsername(username);
            user.setPassword(password);
            // A new service for the UIC base URL is created on each call; the string returned on
            // success is passed straight to loginAccess as the token.
            ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL).login(user)
                    .compose(RxUtils.defaultSchedulers())
                    .subscribe(new HttpResultSubscriber<String>() {
                        @Override
                        public void onSuccess(String s) {
                            loginAccess(s);
                        }

                        @Override
                        public void onError(Throwable e, int code) {
                            // Every failure shows the same toast; the error and code are ignored.
                            UtilsTools.getInstance().showToast("登录失败",context);
                        }
                    });
        }else{
            UtilsTools.getInstance().showToast("网络异常",context);
        }

    }
//    获取登录信息

    public void loginAccess(String token){
        TokenParams tokenParams = new TokenParams();
        tokenParams.setType(1);
        tokenParams.setToken(token);
//                    请求登录的accessToken
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL).requestToken(tokenParams)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<TokenRes>() {
                    @Override
                    public void onSuccess(TokenRes tokenRes) {
                        // Both tokens are stored before handleLoginSuccess is called.
                        UtilsTools.getInstance().putString("accessToken", tokenRes.getAccessToken());
                        UtilsTools.getInstance().putString("refreshToken",tokenRes.getRefreshToken());
                        JDDUtils.handleLoginSuccess(context,tokenRes);
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        UtilsTools.getInstance().showToast("登录失败",context);
                    }
                });
    }

    /**
     * Clears both fields before showing, so a dialog shown again does not keep earlier input.
     */
    public void showDialog(){
        if(et_phone_number!=null){
            et_phone_number.setText("");
        }
        if(et_pwd!=null){
            et_pwd.setText("");
        }
        show();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }
}
