/*
 * Hosts web pages in a WebView and bridges them to native features. onCreate subscribes to the
 * app-wide event bus, binds views, reports install data, configures the WebView and then asks the
 * server for the InReviewState flag. Only after that answer does afterAudit load either the
 * default page or a token-based redirect. Native results such as third-party login and share
 * outcomes arrive as bus events in Rxmonitor and are pushed into the page as javascript: calls,
 * while page URLs decide back-button visibility and error panels. onDestroy nulls mWebView, so
 * asynchronous callbacks check it before use.
 */
package com.lordavio.qujingcai.act;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.base.BaseGameAct;
import com.lordavio.qujingcai.bean.AuditInfo;
import com.lordavio.qujingcai.bean.QQMessAge;
import com.lordavio.qujingcai.bean.RedirectInfo;
import com.lordavio.qujingcai.bean.UploadChannelInfo;
import com.lordavio.qujingcai.dialog.LoginDialog;
import com.lordavio.qujingcai.dialog.RegisitOrForGetPswDialog;
import com.lordavio.qujingcai.event.JDDEvent;
import com.lordavio.qujingcai.login.QQLogin;
import com.lordavio.qujingcai.manager.ThirdPartyManager;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.RxBus;
import com.lordavio.qujingcai.net.retrofit.RxUtils;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.net.retrofit.subscriber.HttpResultSubscriber;
import com.lordavio.qujingcai.utils.AccountManager;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.DeviceUuidFactory;
import com.lordavio.qujingcai.utils.LogUtil;
import com.lordavio.qujingcai.utils.NetworkUtil;
import com.lordavio.qujingcai.utils.UtilsTools;
import com.lordavio.qujingcai.view.DragFloatActionButton;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseGameAct implements View.OnClickListener {


    @BindView(R.id.shop_network_failure)
    LinearLayout shop_network_failure;
    @BindView(R.id.disconnect_network)
    LinearLayout disconnect_network;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.jdd_h5_root)
    LinearLayout jdd_h5_root;
    @BindView(R.id.demo_txt)
    TextView demo_txt;
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.network_updata)
    Button network_updata;
    @BindView(R.id.main_back)
    RelativeLayout main_back;
    @BindView(R.id.main_top)
    RelativeLayout main_top;
    @BindView(R.id.contact_dfb)
    DragFloatActionButton contact_dfb;

    /**
     * Default page, carrying the channel constant as a query parameter; afterAudit loads it when
     * no token was passed, and the popup's return_home action loads it again.
     */
    public String WebUrl = "https://wap.game-portal.example/loginPages/newDDWlogin.html?channel=" + Constants.Constants_APP_CHANNEL + "#/";
    private Subscription subscription;

    /**
     * Registered in initWebView, so page scripts can reach it under the name NativeCall.
     */
    private BaseGameAct.AppJsInterface appJsInterface;
    private LoginDialog loginDialog;
    private RegisitOrForGetPswDialog regisitOrForGetPswDialog;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * is always far more than 2000 ms later and only shows the toast.
     */
    private long firstPressedTime;
    private View view;
    /**
     * The popup and its inflated content view are created once in showPop and reused on later
     * clicks.
     */
    private PopupWindow popWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Rxmonitor();
        setContentView(R.layout.activity_main);
        // initWebView and the listener calls below dereference the bound fields, so binding has to
        // come first.
        ButterKnife.bind(MainActivity.this);
        uploadChannel();
        initWebView();
        main_back.setOnClickListener(this);
        network_updata.setOnClickListener(this);
        contact_dfb.setOnClickListener(this);
        // The floating contact button starts hidden and half transparent; its click opens the
        // popup through showPop.
        contact_dfb.setAlpha(0.5f);
        contact_dfb.setVisibility(View.GONE);
        PushAgent.getInstance(getBaseContext()).onAppStart();

        // The first page load waits for this request; see afterAudit.
        audit();

    }

    /**
     * Asks the server for the audit status and stores it in AccountManager before any page loads.
     * Status 1 sets InReviewState, while any other status or any request error clears it. Both
     * paths then continue to afterAudit, so a failed request still loads a page.
     */
    private void audit() {
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_WAP_URL)
                .audit()
                .compose(RxUtils.<AuditInfo>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<AuditInfo>() {//提审结束
                    @Override
                    public void onSuccess(AuditInfo response) {
                        //status	string	1:提审，其他0
                        AccountManager.getInstance().setInReviewState(response.getStatus() == 1);
                        afterAudit();
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        AccountManager.getInstance().setInReviewState(false);
                        afterAudit();
                    }
                });
    }

    private void afterAudit() {
        // The response can arrive after onDestroy has nulled mWebView, and in that case nothing is
        // loaded.
        if (mWebView == null) return;
        String token = getIntent().getStringExtra("token");
        // A non-empty token extra on the starting Intent goes through authRedirect; otherwise the
        // default WebUrl is shown.
        if (!token.equals("")) {
            authRedirect(token);
        } else {
            mWebView.loadUrl(WebUrl);
        }
    }

    /**
     * Looks up the entry redirect and opens it with the token appended. A redirect that does not
     * contain plat gets channel, token and the current time, e.g. R becomes
     * R?channel=C&token=T&time=N. If it does contain plat, or the request fails, the fixed xmWap
     * page with channel and token is opened instead.
     */
    private void authRedirect(final String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("value", "ddwApp_yingyongbao");
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_WAP_URL)
                .entranceRedirect(params)
                .compose(RxUtils.<RedirectInfo>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<RedirectInfo>() {
                    @Override
                    public void onSuccess(RedirectInfo response) {
                        LogUtil.i("",response.toString());
                        String xmWapUrl = "https://wap.game-portal.example/xmWap/?channel=" + Constants.Constants_APP_CHANNEL + "&token=" + token;
                        String url = "";
                        if (!response.getRedirect().contains("plat")) {
                            url = response.getRedirect() + "?channel=" + Constants.Constants_APP_CHANNEL + "&token=" + token + "&time=" + System.currentTimeMillis();
                        } else {
                            url = xmWapUrl;
                        }
                        openWebUrl(url);
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        LogUtil.i("",e.getMessage());
                        String xmWapUrl = "https://wap.game-portal.example/xmWap/?channel=" + Constants.Constants_APP_CHANNEL + "&token=" + token;
                        openWebUrl(xmWapUrl);
                    }
                });
    }

    /**
     * Guards against a response arriving after onDestroy.
     */
    private void openWebUrl(String url) {
        if (mWebView == null) return;
        mWebView.loadUrl(url);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();

        String ua = webSettings.getUserAgentString();//获取原本UA
        webSettings.setJavaScriptEnabled(true);  //设置支持Javascript
        webSettings.setDomStorageEnabled(true);
        // Appending a marker to the stock user agent lets page scripts tell they run inside this
        // app while keeping the original string.
        webSettings.setUserAgentString(ua + ";LKCZ/Android");
        webSettings.setAllowFileAccess(true);   //设置可以访问文件
        webSettings.setBuiltInZoomControls(true); //设置支持缩放
        webSettings.setSupportMultipleWindows(true);//多窗口
        // With this mode every load goes to the network; the TYPE_CLEAN_CACHE event sets the same
        // mode again before clearing the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setGeolocationEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);//是否使用概览模式加载页面
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//默认不允许js自动打开窗口

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 5.0以上https页面不加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // URLs containing home, loginPop, game or cgame hide the native back button, and
                // every other page shows it. onKeyDown uses the same substrings to decide when
                // back closes the activity.
                if (url.contains("home") || url.contains("loginPop") || url.contains("game") || url.contains("cgame")) {
                    main_back.setVisibility(View.GONE);
                } else {
                    main_back.setVisibility(View.VISIBLE);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // Any SSL error cancels the load, so a page with a certificate error is not shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                    if (url.startsWith("weixin://") && !UtilsTools.getInstance().checkWXInstalled(MainActivity.this)) {
                        UtilsTools.showToast("手机未安装微信", MainActivity.this);
                        onBackPressed();
                        return true;
                    }
                    if (url.startsWith("alipays://") && !UtilsTools.getInstance().checkAliPayInstalled(getPackageManager())) {
                        UtilsTools.showToast("手机未安装支付宝", MainActivity.this);
                        onBackPressed();
                        return true;
                    }
                    if (url.startsWith("mqqapi://") && !UtilsTools.getInstance().checkQQInstalled(getPackageManager())) {
                        UtilsTools.showToast("手机未安装QQ", MainActivity.this);
                        onBackPressed();
                        return true;
                    }

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    // If no app handles the scheme the exception is swallowed and the URL is still
                    // consumed, so the page stays where it was.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Without connectivity the offline panel replaces the WebView, on every API level.
                if (!NetworkUtil.isConnected(getApplicationContext())) {
                    shop_network_failure.setVisibility(View.GONE);
                    disconnect_network.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                    return;
                }
                // From API 23 the request-based overload below handles connected-but-failed loads,
                // so this one shows the load-failure panel only on older devices.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                shop_network_failure.setVisibility(View.VISIBLE);
                disconnect_network.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (!NetworkUtil.isConnected(getApplicationContext())) {
                    shop_network_failure.setVisibility(View.GONE);
                    disconnect_network.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                    return;
                }
                // Only a failed main-frame load swaps in the failure panel; a failed image or
                // script leaves the page visible. The network_updata button restores the WebView.
                if (request.isForMainFrame()) {
                    shop_network_failure.setVisibility(View.VISIBLE);
                    disconnect_network.setVisibility(View.GONE);
                    mWebView.setVisibility(View.GONE);
                }

            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100: e.g. 40 shows the bar at 40, and reaching 100 hides
                // it until the next load reports less.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
                b.setTitle("Alert");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setCancelable(false);
                b.create().show();
                return true;
            }
        });

        // Registered after both clients are set and before any page is loaded, so the first page
        // already sees NativeCall.
        appJsInterface = new AppJsInterface(this);
        mWebView.addJavascriptInterface(appJsInterface, "NativeCall");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onRestart() {
        // Each return from the stopped state calls the page's launchTimes function; post defers
        // the call to the WebView's message queue.
        super.onRestart();
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:launchTimes()");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the WindowManager reference held in WebView internals; see setConfigCallback.
        setConfigCallback(null);

        // The WebView is detached from its parent before destroy. The field is then nulled so that
        // late network and bus callbacks see null and skip their work.
        if (jdd_h5_root != null && mWebView != null) {
            jdd_h5_root.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        //遗弃弹框引用 防止窗口泄露
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        // Ends the bus subscription created in Rxmonitor, so its handlers stop touching this
        // activity.
        if (subscription != null) subscription.unsubscribe();
    }

    /**
     * Follows the private fields mWebViewCore and then mBrowserFrame to the static
     * sConfigCallback, and sets its mWindowManager to the argument. A null callback stops early,
     * and any reflection exception is swallowed, so in either case nothing changes.
     */
    public void setConfigCallback(WindowManager windowManager) {
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);

            if (null == configCallback) {
                return;
            }

            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);
        } catch (Exception e) {
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result without data is treated as a cancelled login and only shows a toast. Results
        // with data go to the QQLogin held by ThirdPartyManager, if one exists.
        if (data == null) {
            //取消登录
            UtilsTools.showToast("取消登录", mContext);
        } else {
            QQLogin qqLogin = ThirdPartyManager.getInstance().getQQLogin();
            if (qqLogin != null) qqLogin.loginResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While InReviewState is set, every key is left unhandled here by returning false.
        if (AccountManager.getInstance().getInReviewState()) return false;

        if (mWebView != null) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null) {
                if (mWebView.canGoBack()) {
                    // With history available, pages matching the onPageStarted substrings close
                    // the activity, and other pages step back one entry.
                    if (mWebView.getUrl().contains("home") || mWebView.getUrl().contains("loginPop") ||
                            mWebView.getUrl().contains("game") || mWebView.getUrl().contains("cgame")) {
                        finish();
                    } else {
                        mWebView.goBack();
                    }
                    return true;
                } else {
                    // Without history, two back presses within 2000 ms exit. E.g. a press at
                    // 10,000 ms records that time and shows the toast; a press at 11,500 ms is
                    // 1,500 ms later and finishes; a press at 12,100 ms would instead show the
                    // toast again and reset the time.
                    if (System.currentTimeMillis() - firstPressedTime < 2000) {
                        finish();
                        return true;
                    } else {
                        UtilsTools.showToast("再按一次退出", this);
                        firstPressedTime = System.currentTimeMillis();
                    }
                }
            }
            // Non-back keys and the toast-showing back press return false, marking the key as not
            // handled here.
            return false;
        } else {
            // Once onDestroy has nulled the WebView, any key finishes the activity.
            finish();
            return true;
        }
    }


    /**
     * The null check makes this subscribe only once to JDDEvent objects on RxBus. Events are
     * delivered on the main thread, so views can be changed directly. Login and share results are
     * serialized to JSON and passed to page functions by loading a javascript: URL, posted to the
     * WebView so the call runs after the current message.
     */
    public void Rxmonitor() {
        if (subscription == null) {
            subscription = RxBus.getInstance().toObservable(JDDEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<JDDEvent>() {
                        @Override
                        public void call(JDDEvent jddEvent) {
                            // Profile fields from QQMessAge are sent as Figureurl_qq_2, NickName
                            // and OpenID to the page's QQMessage function.
                            if (jddEvent.getType() == JDDEvent.TYPE_QQ_GET_MESSAGE) {
                                QQMessAge qqMessAge = QQMessAge.getQQMessAge();
                                final JSONObject QQjson = new JSONObject();
                                try {
                                    QQjson.put("Figureurl_qq_2", qqMessAge.getFigureurl_qq_2());
                                    QQjson.put("NickName", qqMessAge.getNickName());
                                    QQjson.put("OpenID", qqMessAge.getOpenID());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (mWebView != null) {
                                    mWebView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mWebView.loadUrl("javascript:QQMessage(" + QQjson.toString() + ")");
                                        }
                                    });
                                }
                            } else if (jddEvent.getType() == JDDEvent.TYPE_WX_LOGIN) {
                                // The login code from the event goes, together with WEIXIN_APPID,
                                // to the page's WXMessage function.
                                final JSONObject WXjson = new JSONObject();
                                try {
                                    WXjson.put("Code", jddEvent.getCode());
                                    WXjson.put("AppId", Constants.WEIXIN_APPID);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (mWebView != null) {
                                    mWebView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mWebView.loadUrl("javascript:WXMessage(" + WXjson.toString() + ")");
                                        }
                                    });
                                }
                            } else if (jddEvent.getType() == JDDEvent.TYPE_HEADLINE) {
                                // Code 0 hides the top bar, 1 shows it with the back button, and 2
                                // shows it without; null, empty or other codes change nothing.
                                String str = jddEvent.getCode();
                                if (str != null && str != "") {
                                    if (str.equals("0")) {              //隐藏顶部栏
                                        main_top.setVisibility(View.GONE);
                                    } else if (str.equals("1")) {
                                        main_top.setVisibility(View.VISIBLE);
                                        main_back.setVisibility(View.VISIBLE);
                                    } else if (str.equals("2")) {
                                        main_top.setVisibility(View.VISIBLE);
                                        main_back.setVisibility(View.GONE);
                                    }
                                }
                            } else if (jddEvent.getType() == JDDEvent.TYPE_WXSHARE) {
                                //分享结束
                                final JSONObject WXjson = new JSONObject();
                                // Only the share result code is passed, to the page's
                                // backShareStatue function.
                                try {
                                    WXjson.put("Code", jddEvent.getCode());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (mWebView != null) {
                                    mWebView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mWebView.loadUrl("javascript:backShareStatue(" + WXjson.toString() + ")");
                                        }
                                    });
                                }
                            } else if (jddEvent.getType() == JDDEvent.TYPE_CLEAN_CACHE) {
                                // Cache and form data are cleared only while the WebView exists;
                                // the cache directory delete is attempted either way.
                                if (mWebView != null) {
                                    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                                    mWebView.clearCache(true);
                                    mWebView.clearFormData();
                                }
                                getCacheDir().delete();

                            }

                        }
                    });
        }
    }

    /**
     * 安装统计
     */
    private void uploadChannel() {
        // Reports the device UUID, version code, OS version, platform and channel on each
        // onCreate; the value from getLocalIPAddress is sent in the userAgent field.
        UploadChannelInfo info = new UploadChannelInfo();
        info.setUuid(new DeviceUuidFactory(getApplication()).getDeviceUuid().toString());
        info.setUserAgent(UtilsTools.getInstance().getLocalIPAddress());
        info.setAppVersion(String.valueOf(UtilsTools.getInstance().getVersionCode(getApplication()))); //App版本号
        info.setPlatformCode("Android");
        info.setPlatformVersion(UtilsTools.getInstance().getSystemVersion());
        info.setChannelCode(Constants.Constants_APP_CHANNEL);    //渠道号

        // Unlike audit, no base URL is passed here. Both callbacks are empty, so the upload result
        // is ignored and a failure is neither retried nor reported.
        ServiceFactory.getInstance().createService(JDDApiService.class)
                .uploadChannel(info)
                .compose(RxUtils.<String>defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_register:
                // Both dialogs are built on first click and reused afterwards; onDestroy dismisses
                // loginDialog.
                if (regisitOrForGetPswDialog == null) {
                    regisitOrForGetPswDialog = new RegisitOrForGetPswDialog(this, true);
                }
                regisitOrForGetPswDialog.showDialog();
                break;
            case R.id.tv_login:
                if (loginDialog == null) {
                    loginDialog = new LoginDialog(this);
                }
                loginDialog.showDialog();
                break;
            case R.id.network_updata:
                // Retry hides both error panels, shows the WebView again and reloads the current
                // URL; a new failure brings a panel back through onReceivedError.
                shop_network_failure.setVisibility(View.GONE);
                disconnect_network.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.reload();
                break;
            case R.id.main_back:
                // Does nothing when there is no history.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                break;
            case R.id.contact_dfb:
                showPop();
                break;
            default:
                break;
        }
    }

    private void showPop() {
        // The popup is built on first use only, so its two listeners are attached once.
        if (popWindow == null) {
            view = getLayoutInflater().inflate(R.layout.pop_view, null);
            //创建PopupWindow
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            //设置动画
            popWindow.setAnimationStyle(R.style.showPopupAnimation);
            //设置背景颜色
            popWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));//完全透明

            view.findViewById(R.id.return_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posting queues the floatPoint(3) call behind this click handler, so it runs
                    // after loadUrl(WebUrl) below has already started.
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:floatPoint(3)");
                        }
                    });
                    mWebView.loadUrl(WebUrl);
                    popWindow.dismiss();
                }
            });
            view.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with return_home, the posted floatPoint(2) call runs after reload has
                    // already been started.
                    mWebView.post(new Runnable() {

                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:floatPoint(2)");
                        }
                    });
                    mWebView.reload();
                    popWindow.dismiss();
                }
            });
        }
        // Each time the popup opens, the page is told through floatPoint(1) before it is shown at
        // the top centre.
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                mWebView.loadUrl("javascript:floatPoint(1)");
            }
        });
//        对PopupWindow设置布局
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
//        显示PopupWindow
        popWindow.showAtLocation(rootView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
