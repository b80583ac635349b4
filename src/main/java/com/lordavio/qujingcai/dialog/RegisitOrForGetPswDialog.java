/*
 * Shows a dialog pinned to the top of the screen that either registers a new account or resets a
 * forgotten password, as chosen by isRegisit at construction. Text watchers on the four inputs
 * call isOk, which attaches or removes the submit button's click listener. The button therefore
 * only responds once the phone and code are filled, both passwords have at least 6 characters and,
 * when registering, the agreement is ticked. The send-code button requests an SMS code and, on
 * success, starts a 60-second TimeCount that locks it. Submitting validates the fields and calls
 * the register or reset endpoint; a registration then passes its returned string to loginAccess,
 * and the dialog closes on success.
 */
package com.lordavio.qujingcai.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.base.ForgetPwdReq;
import com.lordavio.qujingcai.base.SendVerCode;
import com.lordavio.qujingcai.bean.RegisterBean;
import com.lordavio.qujingcai.bean.TokenParams;
import com.lordavio.qujingcai.login.TokenRes;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.retrofit.RxUtils;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.net.retrofit.subscriber.HttpResultSubscriber;
import com.lordavio.qujingcai.utils.AndroidUtil;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.FastClickFilter;
import com.lordavio.qujingcai.utils.JDDUtils;
import com.lordavio.qujingcai.utils.UtilsTools;

/**
 * The dialog is its own click listener for the close, send-code, agreement and submit views, and
 * onClick tells them apart by view id.
 */
public class RegisitOrForGetPswDialog extends CommonDialog implements View.OnClickListener {
    private Activity context;
    private LinearLayout count_consent_registration;
    /**
     * Agreement tick state: 1 means ticked and 0 means not. It starts ticked, and each toggle in
     * onClick swaps the tick icon to match.
     */
    private int agree = 1;
    private ImageView close;
    private TextView tv_send_code;
    private TextView btn_register_or_forget;
    private TextView register_user_agreement;
    private EditText et_pwd;
    private EditText et_confirm_pwd;
    private EditText et_phone_number;
    private EditText et_code;
    private TextView title;
    private ImageView iv_register_agree;
    private long giveLeafs;
    //判断是否有任何一个文本输入框为空
    private boolean is_text_ok = false;
    /**
     * True for registration, false for password reset. It is fixed at construction and read by
     * initView, onClick, isOk, sendCode and registerOrForgetPsw to pick titles, endpoints and
     * whether the agreement counts.
     */
    private boolean isRegisit;

    public RegisitOrForGetPswDialog(Activity context, boolean isRegisit) {
        super(context);
        this.context = context;
        this.isRegisit = isRegisit;
        init();
    }

    /**
     * Same as the two-argument constructor, but it also stores giveLeafs before init runs.
     */
    public RegisitOrForGetPswDialog(Activity context, boolean isRegisit, boolean isSafeSet, long giveLeafs) {
        super(context);
        this.context = context;
        this.isRegisit = isRegisit;
        this.giveLeafs = giveLeafs;
        init();
    }

    /**
     * Must run before initView and initListener, because they use the views looked up here. The
     * window is made transparent, set to the device width minus 100 and anchored at the top with
     * 300 of top padding before the layout is inflated.
     */
    private void init() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = AndroidUtil.getDeviceWidth(context) - 100;
        //设置弹窗在上方
        window.getDecorView().setPadding(10, 300, 10, 0);
        window.setGravity(Gravity.TOP);
        window.setAttributes(lp);
        setContentView(R.layout.regisit_or_forgetpsw_dialog_wg012);
        // Touches outside the dialog do not close it, but the back key still cancels it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        title = findViewById(R.id.title);
        close = findViewById(R.id.close);
        //手机号
        et_phone_number = findViewById(R.id.et_phone_number);
        //验证码
        et_code = findViewById(R.id.et_code);
        tv_send_code = findViewById(R.id.tv_send_code);
        //密码
        et_pwd = findViewById(R.id.et_pwd);
        //再次输入密码
        et_confirm_pwd = findViewById(R.id.et_confirm_pwd);
        //注册,忘记密码
        btn_register_or_forget = findViewById(R.id.btn_register_or_forget);
        //勾选协议
        count_consent_registration = findViewById(R.id.count_consent_registration);
        iv_register_agree = findViewById(R.id.iv_register_agree);
        //点击用户协议
        register_user_agreement = findViewById(R.id.register_user_agreement);
        // setFlags replaces every paint flag, so anti-aliasing has to be switched on again
        // afterwards to keep the underlined link smooth.
        register_user_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        register_user_agreement.getPaint().setAntiAlias(true);
        initView();
        initListener();
    }

    /**
     * Only registration shows the agreement row; in reset mode the row is GONE, so its tap branch
     * in onClick cannot be reached.
     */
    private void initView() {
        if (isRegisit) {
            count_consent_registration.setVisibility(View.VISIBLE);
            title.setText("创建账号");
        } else {
            count_consent_registration.setVisibility(View.GONE);
            title.setText("重置密码");
        }
    }

    /**
     * The submit button gets no listener here. It is attached later by isOk or the agreement
     * toggle, so it stays inert until the inputs pass.
     */
    private void initListener() {
        close.setOnClickListener(this);
        et_phone_number.addTextChangedListener(new EditTextWatcher(et_phone_number));
        et_code.addTextChangedListener(new EditTextWatcher(et_code));
        et_pwd.addTextChangedListener(new EditTextWatcher(et_pwd));
        et_confirm_pwd.addTextChangedListener(new EditTextWatcher(et_confirm_pwd));
        tv_send_code.setOnClickListener(this);
        register_user_agreement.setOnClickListener(this);
        count_consent_registration.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismisDialog();
        } else if (v.getId() == R.id.btn_register_or_forget) {
            // Checks run in a fixed order and stop at the first failure: agreement, code, phone,
            // both passwords, phone format, then password match. For example, an empty code with a
            // valid phone shows only the code prompt.
            if (agree == 0 && isRegisit) {
                UtilsTools.getInstance().show("请勾选用户协议");
            } else {
                if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                    UtilsTools.getInstance().show("请输入验证码");
                } else if (TextUtils.isEmpty(et_phone_number.getText().toString().trim())) {
                    UtilsTools.getInstance().show("请输入手机号");
                } else {
                    String pwd = et_pwd.getText().toString().trim();
                    String confirmPwd = et_confirm_pwd.getText().toString().trim();
                    String username = et_phone_number.getText().toString().trim();
                    String code = et_code.getText().toString().trim();
                    if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirmPwd)) {
                        UtilsTools.getInstance().show("请输入密码");
                        return;
                    }
                    //手机号验证
                    if (UtilsTools.isPhoneRight(et_phone_number.getText().toString().trim())) {
                        if (TextUtils.equals(pwd, confirmPwd)) {
                            registerOrForgetPsw(username, code, pwd);
                        } else {
                            UtilsTools.getInstance().show("两次密码输入不一致");
                        }
                    } else {
                        UtilsTools.getInstance().show("请输入正确的手机号码");
                    }

                }
            }
        } else if (v.getId() == R.id.count_consent_registration) {
            // Flipping agree also swaps the icon, so the picture always matches the value that
            // isOk and the submit branch read.
            if (agree == 0) {
                agree = 1;
                iv_register_agree.setImageResource(R.mipmap.login_button_option);
            } else {
                agree = 0;
                iv_register_agree.setImageResource(R.mipmap.login_button_option_unselected);
            }
            // isOk runs first, which refreshes is_text_ok and the button's look; the check below
            // then decides the listener again from the new agree value.
            isOk();
            //判断文件输入框没有空白并且选中，“注册按钮”才可点击交互；否则不可点击
            if (is_text_ok && agree == 1 && isRegisit) {
                btn_register_or_forget.setBackgroundResource(R.mipmap.dialog_weal_ok);
                btn_register_or_forget.setOnClickListener(this);
            } else {
                btn_register_or_forget.setOnClickListener(null);
            }
        } else if (v.getId() == R.id.tv_send_code) {
            String phone = et_phone_number.getText().toString().trim();
            // FastClickFilter drops rapid repeat taps, so a quick double tap sends at most one
            // code request.
            if (FastClickFilter.isFastClick()) {
                return;
            } else {
                //手机号验证
                if (UtilsTools.isPhoneRight(phone)) {
                    sendCode(phone);
                } else {
                    UtilsTools.showToast("请输入正确的手机号码", context);
                }
            }
        }
    }

    /**
     * 网络请求 注册和忘记密码
     *
     * @param username
     * @param code
     * @param password
     */
    private void registerOrForgetPsw(String username, String code, String password) {
        if (isRegisit) {
            RegisterBean registerBean = new RegisterBean();
            registerBean.setUsername(username);
            registerBean.setSmsCode(code);
            registerBean.setPassword(password);
            ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                    .register(registerBean)
                    .compose(RxUtils.<String>defaultSchedulers())
                    .subscribe(new HttpResultSubscriber<String>() {
                        @Override
                        public void onSuccess(String returnValue) {
                            // The string returned by register is used as the token for
                            // loginAccess, which logs in and then closes the dialog.
                            loginAccess(returnValue);
                        }

                        @Override
                        public void onError(Throwable e, int errCode) {
                            // Only error code 101 gets a message here, shown as a wrong
                            // verification code; other failures show nothing from this dialog.
                            if (errCode == 101) {
                                UtilsTools.showToast("验证码不正确", context);
                            }
                        }
                    });
        } else {
            ForgetPwdReq forgetPwdReq = new ForgetPwdReq();
            forgetPwdReq.setNewPassword(password);
            forgetPwdReq.setSmsCode(code);
            forgetPwdReq.setUsername(username);
            ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                    .newForgetpassword(forgetPwdReq)
                    .compose(RxUtils.<String>defaultSchedulers())
                    .subscribe(new HttpResultSubscriber<String>() {
                        @Override
                        public void onSuccess(String returnValue) {
                            UtilsTools.showToast("重置密码成功", context);
                            dismisDialog();
                        }

                        // Reset failures are not reported by this dialog, and it stays open.
                        @Override
                        public void onError(Throwable e, int errCode) {
                        }
                    });
        }
    }

    /**
     * Requests an SMS code for the phone from the registration or the reset endpoint, depending on
     * the mode. Only a successful reply starts the countdown, so after a failed request the button
     * stays tappable.
     */
    private void sendCode(String phone) {
        SendVerCode sendVerCode = new SendVerCode();
        sendVerCode.setUsername(phone);
        if (isRegisit) {
            ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                    .sendVer(sendVerCode)
                    .compose(RxUtils.<String>defaultSchedulers())
                    .subscribe(new HttpResultSubscriber<String>() {
                        @Override
                        public void onSuccess(String returnValue) {
                            // 60000 ms in total with a 1000 ms interval gives roughly one onTick
                            // per second for a minute, each showing the whole seconds left.
                            TimeCount time = new TimeCount(60000, 1000);
                            //本地计时器
                            time.start();
                            UtilsTools.showToast("验证码已发送", context);
                        }

                        @Override
                        public void onError(Throwable e, int errCode) {
                            // For the code request, error code 101 is shown as the phone already
                            // being registered; other errors are silent.
                            if (errCode == 101) {
                                //手机号已经注册
                                UtilsTools.showToast("手机号已注册", context);
                            }
                        }
                    });
        } else {
            ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                    .sendForgetVerificationCode(sendVerCode)
                    .compose(RxUtils.<String>defaultSchedulers())
                    .subscribe(new HttpResultSubscriber<String>() {
                        @Override
                        public void onSuccess(String returnValue) {
                            TimeCount time = new TimeCount(60000, 1000);
                            //本地计时器
                            time.start();
                            UtilsTools.showToast("验证码已发送", context);
                        }

                        @Override
                        public void onError(Throwable e, int errCode) {
                        }
                    });
        }

    }


    /**
     * Sends the token with type 1 to requestToken. On success the result goes to
     * JDDUtils.handleLoginSuccess and the dialog closes; on failure a login-failed message shows
     * and the dialog stays open.
     */
    public void loginAccess(String token) {
        TokenParams params = new TokenParams();
        params.setType(1);
        params.setToken(token);
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                .requestToken(params)
                .compose(RxUtils.<TokenRes>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<TokenRes>() {
                    @Override
                    public void onSuccess(TokenRes res) {
                        JDDUtils.handleLoginSuccess(context, res);
                        dismisDialog();
                    }

                    @Override
                    public void onError(Throwable e, int errCode) {
                        UtilsTools.getInstance().show("登录失败");
                    }
                });
    }

    /**
     * Countdown tied to this dialog's tv_send_code. Each tick greys the button and makes it
     * unclickable, and the finish restores the yellow, clickable state with a retry label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Runs once when the full minute has passed and makes the button usable again for a
            // new request.
            tv_send_code.setText("重新验证");
            tv_send_code.setTextColor(context.getResources().getColor(R.color.textcolor_03));
            tv_send_code.setBackgroundResource(R.mipmap.me_verification_button_yellow);
            tv_send_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is set false on every tick, so the button stays locked for the whole
            // countdown.
            tv_send_code.setClickable(false);
            tv_send_code.setTextColor(context.getResources().getColor(R.color.textcolor_01));
            tv_send_code.setBackgroundResource(R.mipmap.me_verification_button_gray);
            // Integer division drops the fraction: with 59400 ms left the label reads 59s.
            tv_send_code.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }

    public void showDialog() {
        show();
    }

    public void dismisDialog() {
        dismiss();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }


    /**
     * 自定义输入框监听
     */
    private class EditTextWatcher implements TextWatcher {
        EditText text;

        public EditTextWatcher(EditText text) {
            this.text = text;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            isOk();
        }
    }


    /**
     * 判断文件输入框没有空白并且选中，“注册按钮”才可点击交互；否则不可点击
     */
    private void isOk() {
        //手机号
        if (et_phone_number.getText().length() != 0
                //验证码
                && et_code.getText().length() != 0
                //密码 最短6位
                && et_pwd.getText().length() > 5
                //密码 最短6位
                && et_confirm_pwd.getText().length() > 5) {
            // In registration the agreement tick also gates the button, and an unticked box gives
            // the grey look with no listener. In reset mode, complete fields alone enable it.
            if (isRegisit) {//协议的勾选和是否为注册状态有关
                if (agree == 1) {//协议选中
                    btn_register_or_forget.setBackgroundResource(R.mipmap.dialog_weal_ok);
                    btn_register_or_forget.setOnClickListener(this);
                } else {
                    btn_register_or_forget.setBackgroundColor(0xFFCCCCCC);
                    btn_register_or_forget.setOnClickListener(null);
                }
            } else {
                btn_register_or_forget.setBackgroundResource(R.mipmap.dialog_weal_ok);
                btn_register_or_forget.setOnClickListener(this);
            }
            //文本框没有空白
            is_text_ok = true;
        } else {//随意一个文本框为空，注册按钮，不可点击...
            // Any empty field or password under 6 characters removes the listener, which is what
            // disables the button; the button gets its disabled look back.
            btn_register_or_forget.setBackgroundColor(0xFFCCCCCC);
            btn_register_or_forget.setOnClickListener(null);
            //文本框有空白
            is_text_ok = false;
        }
    }
}
