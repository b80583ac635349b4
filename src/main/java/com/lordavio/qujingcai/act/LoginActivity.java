/*
 * Drives sign-in: on creation it configures the one-key login SDK's authorization page with custom
 * views, opens it, and listens on the RxBus for QQ and WeChat results. One-key login, QQ and
 * WeChat each get a login string from a first server call, and loginAccess exchanges that string
 * for access and refresh tokens. Every route ends in goToMainAct, either with an access token or
 * with an empty string when the user skips or the page cannot open. The SDK loading view is shown
 * while a request runs and hidden in each success or error callback. Analytics events go through
 * trackEvent with a uid of "0".
 */
package com.lordavio.qujingcai.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.lordavio.qujingcai.JDDApplication;
import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.base.BaseGameAct;
import com.lordavio.qujingcai.bean.LoginQuicklyInfo;
import com.lordavio.qujingcai.bean.QQLoginReq;
import com.lordavio.qujingcai.bean.QQMessAge;
import com.lordavio.qujingcai.bean.TokenParams;
import com.lordavio.qujingcai.bean.WxLogin;
import com.lordavio.qujingcai.event.JDDEvent;
import com.lordavio.qujingcai.login.QQLogin;
import com.lordavio.qujingcai.login.TokenRes;
import com.lordavio.qujingcai.manager.DeviceInfoManager;
import com.lordavio.qujingcai.manager.EventTrackingManager;
import com.lordavio.qujingcai.manager.ThirdPartyManager;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.RxBus;
import com.lordavio.qujingcai.net.retrofit.RxUtils;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.net.retrofit.subscriber.HttpResultSubscriber;
import com.lordavio.qujingcai.utils.AbScreenUtils;
import com.lordavio.qujingcai.utils.AndroidUtils;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.DeviceUuidFactory;
import com.lordavio.qujingcai.utils.JDDUtils;
import com.lordavio.qujingcai.utils.LogUtil;
import com.lordavio.qujingcai.utils.NetworkUtil;
import com.lordavio.qujingcai.utils.UtilsTools;
import com.tencent.tauth.Tencent;
import com.umeng.message.PushAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseGameAct {

    /**
     * Created in onCreate before initView, because the WeChat icon's click listener built there
     * calls WXLogin on this field.
     */
    private AppJsInterface appJsInterface;
    /**
     * Set only by Rxmonitor. It stays null until then, which Rxmonitor uses to avoid subscribing
     * twice, and onDestroy unsubscribes it so bus events stop reaching a finished activity.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_view);
        PushAgent.getInstance(getBaseContext()).onAppStart();
        appJsInterface = new AppJsInterface(this);
        initView();
        // Starts listening for the QQ and WeChat result events that lead to qqLogin and wxLogin.
        Rxmonitor();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onDestroy runs before Rxmonitor subscribed, so the check avoids calling
        // unsubscribe on nothing.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * 初始化闪验
     */
    private void initView() {
        // The theme is built from the application context, and the custom views are inflated and
        // given their click listeners inside that call.
        ShanYanUIConfig uiConfig = getCJSConfig(getApplicationContext());
        OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig, null);
        // initView is also called from onActivityResult, which re-applies the theme and reopens
        // the page after sdkQQLogin closed it.
        openLoginActivity();
    }

    /**
     * Returns the theme for the SDK authorization page. It inflates three custom views: a
     * top-aligned "other phone" button, a bottom row with WeChat and QQ icons, and a full-screen
     * loading overlay. Each call inflates fresh views with fresh listeners, so calling it again
     * does not reuse earlier ones. The numeric sizes and offsets go to the builder unchanged.
     */
    public ShanYanUIConfig getCJSConfig(Context context) {

        Drawable normal = context.getResources().getDrawable(R.drawable.red_bg);
        Drawable logo = context.getResources().getDrawable(R.drawable.icon_phone);
        RelativeLayout rl2 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.other_phone_item, null);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.setMargins(0, 0, 0, 0);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl2.setLayoutParams(params2);
        // Attaches the skip-to-main listener to the button inside rl2 before the view is handed to
        // the SDK.
        otherPhoneLogin(context, rl2);

        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.other_login_item, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the bottom margin is set, and dp2px turns 95 dp into device pixels (for example,
        // 285 px at a density of 3.0). This lifts the WeChat/QQ row above the bottom edge.
        params.setMargins(0, 0, 0, AbScreenUtils.dp2px(context, 95.0F));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl.setLayoutParams(params);
        otherLogin(context, rl);
        RelativeLayout rl3 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.login_loading_item, null);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl3.setLayoutParams(params3);
        // Starts hidden. It is registered below as the loading view rather than as a custom view,
        // so it only appears when setLoadingVisibility(true) is called.
        rl3.setVisibility(View.GONE);
        // The nav text is empty and the return image is hidden, so the page shows no back arrow.
        // Users leave it through the login button or the two custom views added here.
        return new ShanYanUIConfig.Builder()
                .setActivityTranslateAnim("shanyan_demo_fade_in_anim", "shanyan_dmeo_fade_out_anim")
                .setFullScreen(false)
                .setStatusBarColor(Color.parseColor("#ffffff"))
                .setLightColor(false)
                .setStatusBarHidden(false)
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("")
                .setNavTextColor(Color.parseColor("#000000"))
                .setNavTextBold(true)
                .setNavTextSize(16)
                .setNavReturnImgHidden(true)
                .setLogoImgPath(logo)
                .setLogoWidth(80)
                .setLogoHeight(80)
                .setLogoOffsetY(169)
                .setLogoHidden(false)
                .setNumberColor(Color.parseColor("#000000"))
                .setNumFieldOffsetY(258)
                .setNumberBold(true)
                .setNumberSize(12)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.parseColor("#FFFFFF"))
                .setLogBtnImgPath(normal)
                .setLogBtnTextSize(12)
                .setLogBtnHeight(45)
                .setLogBtnWidth(296)
                .setLogBtnOffsetY(299)
                .setAppPrivacyOne("哆咪游戏服务条款", "https://wap.gameportal.example/agreement/platformProtocol.html")
                .setAppPrivacyColor(Color.parseColor("#BBBBBB"), Color.parseColor("#5186CA"))
                .setPrivacyText("登录即代表同意", "", "", "", "")
                .setPrivacyOffsetBottomY(57)
                .setPrivacyState(true)
                .setPrivacyTextSize(10)
                .setSloganHidden(true)
                .setShanYanSloganHidden(true)
                .addCustomView(rl2, false, false, null)
                .addCustomView(rl, false, false, null)
                .setLoadingView(rl3)
                .build();
    }


    /**
     * 一键登录窗口
     */
    public void openLoginActivity() {
        // The first listener reports whether the page opened. The second reports the result of the
        // login button or of the user returning from the page.
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int i, String s) {
                // Per the log text, 1000 means the page opened. Only then is the page-view event
                // tracked.
                if (1000 == i) {
                    Log.e("VVV", "拉起授权页成功： _code==" + i + "   _result==" + s);
                    trackEvent("P_H5PT0275");
                } else {
                    // Any other code means the page did not open. The user is sent on to
                    // MainActivity without a token, since the back key is ignored on this
                    // activity.
                    goToMainAct("");
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int _code, String _result) {
                // Per the log text, 1011 is the user returning from the page. This is handled like
                // skipping login, and the early return skips token parsing.
                if (1011 == _code) {
                    Log.e("VVV", "用户点击授权页返回： _code==" + _code + "   _result==" + _result);
                    goToMainAct("");
                    return;
                }
                // On 1000 the result is JSON whose "token" field is passed to quickLogin. For
                // example, {"token":"abc"} gives "abc".
                if (1000 == _code) {
                    try {
                        JSONObject object = new JSONObject(_result);
                        String token = (String) object.get("token");
                        quickLogin(token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // quickLogin never ran on this path, so nothing else would hide the
                        // loading view.
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    }
                } else {
                    // Other codes only show a toast. No navigation happens, so the page stays open
                    // for another try.
                    UtilsTools.showToast("获取token失败：" + _result, LoginActivity.this);
                }
            }
        });
        // Receives taps on page elements. Only the combination type 3 with code 1 is tracked, and
        // every tap is logged.
        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int _type, int _code, String _result) {
                Log.e("VVV", "用户点击授权页：type=" + _type + "code=" + _code + "message=" + _result);
                if(_type==3&&_code==1){
                    trackEvent("A_H5PT0275003255");
                }
            }
        });
    }

    /**
     * 自定义控件1
     */
    private void otherPhoneLogin(Context context, RelativeLayout otherPhoneLogin) {
        // The button is looked up inside the inflated custom view. Clicking it tracks an event and
        // opens MainActivity with an empty token, skipping login.
        TextView login_other_btn = otherPhoneLogin.findViewById(R.id.btn_login_use_other_phone);
        login_other_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("A_H5PT0275003256");
                goToMainAct("");
            }
        });
    }

    /**
     * 自定义控件2
     */
    private void otherLogin(Context context, RelativeLayout otherLogin) {
        ImageView img_wx_login = otherLogin.findViewById(R.id.shanyan_dmeo_weixin);
        ImageView img_qq_login = otherLogin.findViewById(R.id.shanyan_dmeo_qq);
        img_wx_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("A_H5PT0275003258");
                // WeChat login starts through the JS interface. wxLogin runs later, only when a
                // TYPE_WX_LOGIN event arrives in the Rxmonitor handler.
                appJsInterface.WXLogin();
            }
        });
        img_qq_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("A_H5PT0275003257");
                // sdkQQLogin closes the auth page first. onActivityResult later calls initView,
                // which brings the page back.
                sdkQQLogin();
            }
        });
    }

    /**
     * Left empty so the back key does nothing, and the user can leave only through a login route
     * or a skip.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent is treated as a cancelled QQ login. Otherwise the result goes to the
        // QQLogin held by ThirdPartyManager, if one is set there.
        if (data == null) {
            UtilsTools.showToast("取消登录", mContext);
        } else {
            QQLogin loginLis = ThirdPartyManager.getInstance().getQQLogin();
            if (loginLis != null) {
                loginLis.loginResult(requestCode, resultCode, data);
            }
        }
        // Runs on both branches. sdkQQLogin closed the auth page and removed its listeners, so the
        // theme and listeners are rebuilt and the page reopened whatever the QQ outcome.
        initView();
    }

    /**
     * 创建事件监听
     */
    public void Rxmonitor() {
        // Guards against a second subscriber if Rxmonitor is called again. A second subscriber
        // would fire a duplicate login request for every event.
        if (subscription == null) {
            subscription = RxBus.getInstance()
                    .toObservable(JDDEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())// 切换在主线程运行
                    .subscribeOn(Schedulers.io())// 指定 subscribe() 发生在 IO 线程
                    .subscribe(new Action1<JDDEvent>() {
                        @Override
                        public void call(JDDEvent jddEvent) {
                            // The QQ profile is read from the static QQMessAge holder, not from
                            // the event, so the holder has to be filled before this event type is
                            // posted.
                            if (jddEvent.getType() == JDDEvent.TYPE_QQ_GET_MESSAGE) {
                                QQMessAge qqMessAge = QQMessAge.getQQMessAge();
                                qqLogin(qqMessAge.getFigureurl_qq_2(), qqMessAge.getNickName(), qqMessAge.getOpenID());
                            } else if (jddEvent.getType() == JDDEvent.TYPE_WX_LOGIN) {
                                // WeChat events carry the authorization code itself, and wxLogin
                                // sends it to the server.
                                wxLogin(jddEvent.getCode());
                            }
                        }
                    });
        }
    }

    /**
     * 微信第三方登录
     *
     * @param code
     */
    private void wxLogin(String code) {
        // The loading view shows while the WeChat code is exchanged. On success it is hidden by
        // loginAccess, on failure by onError.
        OneKeyLoginManager.getInstance().setLoadingVisibility(true);
        WxLogin wxLogin = new WxLogin();
        // The request pairs the WeChat app id with the one-time code. An empty visitor token is
        // sent, as in the QQ and one-key requests.
        wxLogin.setAppId(Constants.WEIXIN_APPID);
        wxLogin.setCode(code);
        wxLogin.setVisitorToken("");

        ServiceFactory.getInstance()
                .createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                .wxlogin(wxLogin)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i("weixinLogin", "login token received");
                        loginAccess(response);
                    }

                    @Override
                    public void onError(Throwable ex, int errorCode) {
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                        UtilsTools.showToast("登录失败:" + ex.getMessage(), LoginActivity.this);
                    }
                });
    }

    /**
     * qq第三方登录
     *
     * @param headImg
     * @param nickname
     * @param openid
     */
    private void qqLogin(String headImg, String nickname, String openid) {
        // Shown before the request starts. onError below hides it on failure, and loginAccess's
        // callbacks hide it after a success.
        OneKeyLoginManager.getInstance().setLoadingVisibility(true);
        QQLoginReq qqLoginReq = new QQLoginReq();
        qqLoginReq.setHeadImg(headImg);
        qqLoginReq.setNickname(nickname);
        qqLoginReq.setOpenid(openid);
        qqLoginReq.setVisitorToken("");

        ServiceFactory.getInstance()
                .createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                .qqLogin(qqLoginReq)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i("qqLogin", "login token received");
                        loginAccess(response);
                    }

                    @Override
                    public void onError(Throwable ex, int errorCode) {
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                        UtilsTools.showToast("登录失败:" + ex.getMessage(), LoginActivity.this);
                    }
                });
    }

    /**
     * Third login route: the SDK's one-key token is sent with the device IP, a device UUID and
     * type 0. As with QQ and WeChat, a successful response string goes to loginAccess.
     */
    private void quickLogin(String token) {
        OneKeyLoginManager.getInstance().setLoadingVisibility(true);
        LoginQuicklyInfo quicklyInfo = new LoginQuicklyInfo();
        quicklyInfo.setClientIp(DeviceInfoManager.getInstance().getIp());
        quicklyInfo.setDeviceNum(new DeviceUuidFactory(JDDApplication.mApp).getDeviceUuid().toString());
        quicklyInfo.setToken(token);
        quicklyInfo.setType(0);
        quicklyInfo.setVisitorToken("");
        ServiceFactory.getInstance()
                .createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                .loginQuickly(quicklyInfo)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i("quickLogin", "login token received");
                        loginAccess(response);
                    }

                    @Override
                    public void onError(Throwable ex, int errorCode) {
                        // Any failure from this call ends here: the overlay is hidden and a toast
                        // is shown. Nothing navigates, so the user can try again from the auth
                        // page.
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                        UtilsTools.showToast("登录失败: " + ex.getMessage(), LoginActivity.this);
                    }
                });
    }

    /**
     * Second step shared by all three login routes. The string from the first call is posted as a
     * type 1 token request, and the TokenRes reply carries the access and refresh tokens.
     */
    public void loginAccess(String token) {
        TokenParams tokenParams = new TokenParams();
        tokenParams.setType(1);
        tokenParams.setToken(token);
        ServiceFactory.getInstance()
                .createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                .requestToken(tokenParams)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<TokenRes>() {
                    @Override
                    public void onSuccess(TokenRes response) {
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                        // Both tokens are stored before loadCurrentUser and before MainActivity is
                        // started.
                        UtilsTools.getInstance().putString("accessToken", response.getAccessToken());
                        UtilsTools.getInstance().putString("refreshToken", response.getRefreshToken());
                        JDDUtils.loadCurrentUser();
                        // The access token is also passed in the Intent, so MainActivity gets it
                        // directly as well as from storage.
                        goToMainAct(response.getAccessToken());
                        UtilsTools.showToast("登录成功 ", LoginActivity.this);
                    }

                    @Override
                    public void onError(Throwable ex, int errorCode) {
                        // A failure here leaves nothing stored. Only the overlay is hidden and a
                        // toast shown, and the user stays on this screen.
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                        UtilsTools.showToast("登录失败: " + ex.getMessage(), LoginActivity.this);
                    }
                });
    }

    /**
     * Single exit from this screen; an empty accessToken means the user went on without logging
     * in. After starting MainActivity it finishes itself, closes the SDK page and clears every SDK
     * listener, so later SDK callbacks do not reach this finished activity.
     */
    private void goToMainAct(String accessToken) {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        // Always present under the "token" key, even as an empty string.
        intent.putExtra("token", accessToken);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        OneKeyLoginManager.getInstance().finishAuthActivity();
        OneKeyLoginManager.getInstance().removeAllListener();
    }

    /**
     * Closes the auth page and drops its listeners before the QQ screen opens. It then starts
     * Tencent login with scope "all" and a new QQLogin as the callback; onActivityResult handles
     * the result and rebuilds the page.
     */
    private void sdkQQLogin() {
        OneKeyLoginManager.getInstance().finishAuthActivity();
        OneKeyLoginManager.getInstance().removeAllListener();
        QQLogin qqLogin = new QQLogin(LoginActivity.this);
        Tencent mTencent = Tencent.createInstance(Constants.QQ_APPID, LoginActivity.this);
        mTencent.login(LoginActivity.this, "all", qqLogin);
    }

    /**
     * Builds one analytics record from top-level fields (device IP, network type and location)
     * plus a nested "eventcontent" map. That map repeats the event id, uid and network and adds
     * channel, platform and app version. uid is always "0" in this activity, and each begintime is
     * read separately, so the two values can differ by a millisecond.
     */
    private void trackEvent(String eventType) {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("uid", "0");
        dataMap.put("eventid", eventType);
        dataMap.put("begintime", System.currentTimeMillis());
        dataMap.put("pmenu", "");
        dataMap.put("menu", "");
        dataMap.put("ip", DeviceInfoManager.getInstance().getIp());
        dataMap.put("net", NetworkUtil.getNetWorkTypeName(JDDApplication.mApp));
        dataMap.put("lon", DeviceInfoManager.getInstance().getLng());
        dataMap.put("lat", DeviceInfoManager.getInstance().getLat());
        dataMap.put("areacode", "");
        dataMap.put("address", "");
        // 构造 eventcontent 对象
        HashMap<String, Object> eventContentMap = new HashMap<>();
        eventContentMap.put("eventid", eventType);
        eventContentMap.put("uid", "0");
        eventContentMap.put("channel", Constants.Constants_APP_CHANNEL);
        eventContentMap.put("platform", "h5");
        eventContentMap.put("palt_version", AndroidUtils.getVersionName(JDDApplication.mApp));
        eventContentMap.put("entrance", "duoduowan app");
        eventContentMap.put("begintime", System.currentTimeMillis());
        eventContentMap.put("net", NetworkUtil.getNetWorkTypeName(JDDApplication.mApp));
        // 将 eventcontent 放入 dataMap
        dataMap.put("eventcontent", eventContentMap);
        // 发起请求
        EventTrackingManager.getInstance().postDatas(dataMap);
    }

}
