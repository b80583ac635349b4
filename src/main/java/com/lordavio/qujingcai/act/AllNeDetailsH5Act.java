/*
 * Shows one item's H5 page in a com.tencent.smtt WebView above a paged comment list, with like and
 * comment controls below; the item id comes from the "id" intent extra and the URL from WEB_URL.
 * onCreate configures and loads the WebView with an Authorization header, starts the like-state
 * request and wires load-more, while the first comment page is requested only when the page
 * reports 100% progress. page and detailsType are shared by getDetail, the load-more callback, the
 * sort toggle and getSendComment, and each reset to page 1 makes the next response replace the
 * list instead of appending. A layout listener registered in onResume swaps the like controls for
 * the send button while the visible frame is shorter than the window, and load errors swap the
 * WebView for one of two failure panels.
 */
package com.lordavio.qujingcai.act;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.adapter.AllMeDetailsAdapter;
import com.lordavio.qujingcai.base.BaseGameAct;
import com.lordavio.qujingcai.base.CommentListDetailsBean;
import com.lordavio.qujingcai.base.PraiseInfo;
import com.lordavio.qujingcai.bean.CommentListDetailsInfo;
import com.lordavio.qujingcai.bean.CoterieDetailInfo;
import com.lordavio.qujingcai.bean.SendCommentInfo;
import com.lordavio.qujingcai.event.JDDEvent;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.RxBus;
import com.lordavio.qujingcai.net.retrofit.RxUtils;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.net.retrofit.subscriber.HttpResultSubscriber;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.JDDUtils;
import com.lordavio.qujingcai.utils.NetworkUtil;
import com.lordavio.qujingcai.utils.UtilsTools;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AllNeDetailsH5Act extends AppCompatActivity {

    /**
     * ButterKnife.bind in onCreate writes these package-private fields directly, so they stay null
     * until then, and the binder's unbind sets them back to null.
     */
    @BindView(R.id.shop_network_failure)
    LinearLayout shop_network_failure;
    @BindView(R.id.disconnect_network)
    LinearLayout disconnect_network;
    @BindView(R.id.all_ne_h5)
    WebView mWebView;
    @BindView(R.id.all_mes_help_details_rl)
    RecyclerView all_mes_help_details_rl;
    @BindView(R.id.all_mes_help_details_data)
    TextView all_mes_help_details_data;
    @BindView(R.id.all_mes_help_details_type_ll)
    LinearLayout all_mes_help_details_type_ll;
    @BindView(R.id.all_mes_help_details_type)
    TextView all_mes_help_details_type;
    @BindView(R.id.all_mes_help_details_type_iv)
    ImageView all_mes_help_details_type_iv;

    @BindView(R.id.all_mes_help_details_help_iv)
    ImageView all_mes_help_details_help_iv;
    @BindView(R.id.all_mes_help_details_help_text)
    TextView all_mes_help_details_help_text;
    @BindView(R.id.all_mes_help_details_send)
    TextView all_mes_help_details_send;
    @BindView(R.id.all_mes_help_details_chat_context)
    EditText all_mes_help_details_chat_context;
    @BindView(R.id.all_mes_help_details_help_ll)
    LinearLayout all_mes_help_details_help_ll;
    @BindView(R.id.all_mes_help_details_tr)
    TwinklingRefreshLayout all_mes_help_details_tr;
    @BindView(R.id.all_mes_help_details_chat_rl)
    LinearLayout all_mes_help_details_chat_rl;

    private ProgressBar progressBar;
    /**
     * Becomes the WEB_URL extra plus the channel query in onCreate.
     */
    private String web_url = "";
    /**
     * Intent extra key under which the caller passes the page URL.
     */
    public static String WEB_URL = "WEB_URL";
    private LinearLayout jdd_h5_root;
    private String title = "";
    private Map<String, String> header;//请求H5地址的请求头
    private AllMeDetailsAdapter mAllMeDetailsAdapter;
    /**
     * 1-based comment page: load-more increments it, the sort toggle and a sent comment reset it
     * to 1, and a failed later page rolls it back in getDetail.
     */
    private int page = 1;
    /**
     * Sent to the server as orderType; the sort row toggles it between "1" and "2", starting at
     * "2".
     */
    private String detailsType = "2";
    private String mTitle;
    private String mContent;
    private String mLogUrl;
    private Handler handler = new Handler();
    private BaseGameAct.AppJsInterface appJsInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context's WindowManager is handed to the WebView's static config
        // callback by setConfigCallback; onDestroy later replaces it with null.
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        setConfigCallback(windowManager);
        // With ADJUST_PAN the window is panned rather than resized when the keyboard opens, so the
        // decor view's bottom stays put while its visible frame shrinks.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.all_ne_details_h5_act);
        ButterKnife.bind(this);
        header = new HashMap<>();
        // The channel constant doubles as the Authorization value; these headers are passed only
        // to the loadUrl call below.
        header.put("Authorization", Constants.Constants_APP_CHANNEL);
        web_url = getIntent().getStringExtra(WEB_URL);

        jdd_h5_root = (LinearLayout) findViewById(R.id.jdd_h5_root);
        // Joined with '?', so the WEB_URL value is expected to carry no query string; a value
        // ending in /detail becomes /detail?channel= followed by the channel constant.
        web_url = web_url + "?channel=" + Constants.Constants_APP_CHANNEL;

        WebSettings webSetting = mWebView.getSettings();
        progressBar = (ProgressBar) findViewById(R.id.progress);
        String ua = webSetting.getUserAgentString();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // Keeps the stock user agent and adds "LKCZ/Android" after a full-width semicolon, which
        // lets page scripts tell this app apart from a plain browser.
        webSetting.setUserAgentString(ua + "；" + "LKCZ/Android");
        webSetting.setAllowFileAccess(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pages served over HTTPS may not pull in HTTP resources; the setting exists only from
            // Lollipop, hence the version check.
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false leaves http and https links to the WebView itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }

                // Every other scheme, not only Alipay's, is opened through ACTION_VIEW when an app
                // answers the alipays probe, and otherwise the activity backs out; an exception
                // from startActivity is swallowed and true is still returned, so the WebView never
                // tries to load the scheme itself.
                try {
                    // 以下固定写法
                    if (checkAliPayInstalled()) {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        onBackPressed();
                    }
                } catch (Exception e) {
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Chooses the panel by connectivity: a connected device gets shop_network_failure,
                // an offline one gets disconnect_network, and the WebView stays hidden either way
                // until a retry click shows it again.
                title = "网络异常";
                if (NetworkUtil.isConnected(getApplicationContext())) {
                    shop_network_failure.setVisibility(View.VISIBLE);
                    disconnect_network.setVisibility(View.GONE);
                    mWebView.setVisibility(View.GONE);
                } else {
                    shop_network_failure.setVisibility(View.GONE);
                    disconnect_network.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler
                    sslErrorHandler, SslError sslError) {//SSL证书出问题时，停止加载

                sslErrorHandler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The first comment request waits for this; every later load that reaches 100,
                // such as a retry reload, requests again with the current page and sort, and
                // getDetail then replaces or appends depending on that page.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    // An absent "id" extra is sent as "0".
                    getDetail(String.valueOf(getIntent().getIntExtra("id", 0)), detailsType);
                    all_mes_help_details_rl.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        mWebView.loadUrl(web_url, header);
        // Fully transparent, so the layout behind shows through.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mAllMeDetailsAdapter = new AllMeDetailsAdapter(this);
        all_mes_help_details_rl.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        all_mes_help_details_rl.setAdapter(mAllMeDetailsAdapter);
        // Runs alongside the page load and sets the like controls from the item's havePraise flag.
        getCoterieDetail(getIntent().getIntExtra("id", 0));

        // Pull-to-refresh is off; only the load-more gesture triggers this listener's work.
        all_mes_help_details_tr.setEnableRefresh(false);
        all_mes_help_details_tr.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // After a 1 s delay the page advances and the next page is requested;
                // finishLoadmore runs as soon as the request is issued, not when its response
                // arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getDetail(String.valueOf(getIntent().getIntExtra("id", 0)), detailsType);
                        all_mes_help_details_tr.finishLoadmore();
                    }
                }, 1000);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every layout of the window, so the controls follow the keyboard as it opens and
        // closes.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect rect = new Rect();

                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                // bottom - rect.bottom is how far the visible frame ends above the decor view's
                // bottom: with a 1920-pixel decor and a keyboard leaving the frame at 1100, 820 >
                // 0 shows the send button; with no keyboard 1920 - 1920 = 0 shows the like
                // controls. A zero bottom or oldBottom also falls to the send branch.
                if (bottom != 0 && oldBottom != 0 && bottom - rect.bottom <= 0) {
                    all_mes_help_details_help_iv.setVisibility(View.VISIBLE);
                    all_mes_help_details_help_text.setVisibility(View.VISIBLE);
                    all_mes_help_details_send.setVisibility(View.GONE);
                } else {
                    all_mes_help_details_help_iv.setVisibility(View.GONE);
                    all_mes_help_details_help_text.setVisibility(View.GONE);
                    all_mes_help_details_send.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 检测手机上是否安装了支付宝
     */
    public boolean checkAliPayInstalled() {
        // resolveActivity returns null when no installed app handles the alipays scheme, so the
        // result reports only whether such a handler exists.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        return componentName != null;
    }

    /**
     * 刷新网页
     */
    public void reloadWebView() {
        // Skips a reload while finishing; onDestroy also sets mWebView to null, which the next
        // check covers.
        if (isFinishing()) {
            return;
        }

        if (mWebView != null) {

            mWebView.reload();
        }

    }

    @OnClick({R.id.network_updata, R.id.act_disconnect_network, R.id.all_mes_help_details_send, R.id.all_mes_help_details_type_ll, R.id.all_mes_help_details_help_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry: hide both failure panels and reload; reaching 100% progress again also
            // refetches comments.
            case R.id.network_updata:
                shop_network_failure.setVisibility(View.GONE);
                disconnect_network.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.reload();
                break;
            case R.id.act_disconnect_network:
                NetworkUtil.setNetwork(this);
                break;
            case R.id.all_mes_help_details_type_ll:
                // Toggles between the two orders, for example "2" to "1", and resets page to 1 so
                // the response replaces the list rather than appending to it.
                if (detailsType.equals("1")) {
                    detailsType = "2";//热门
                    all_mes_help_details_type.setText("最热排序");
                    all_mes_help_details_type.setTextColor(Color.parseColor("#ff9966"));
                    all_mes_help_details_type_iv.setImageResource(R.mipmap.sort_details);
                } else {
                    detailsType = "1";//最新
                    all_mes_help_details_type.setText("最新排序");
                    all_mes_help_details_type.setTextColor(Color.parseColor("#92d152"));
                    all_mes_help_details_type_iv.setImageResource(R.mipmap.sort_details_reversed);
                }
                page = 1;
                getDetail(String.valueOf(getIntent().getIntExtra("id", 0)), detailsType);
                break;
            case R.id.all_mes_help_details_help_ll:
                JDDUtils.ifJumpToLoginAct(new JDDUtils.JumpListener() {
                    @Override
                    public void jumpToTarget() {
                        // Likes only while the send button is hidden, which by the layout listener
                        // means the keyboard is closed and the like controls are showing.
                        if (all_mes_help_details_send.getVisibility() != View.VISIBLE) {
                            praise(getIntent().getIntExtra("id", 0));
                        }
                    }
                });
                break;
            case R.id.all_mes_help_details_send:
                JDDUtils.ifJumpToLoginAct(new JDDUtils.JumpListener() {
                    @Override
                    public void jumpToTarget() {
                        // An empty box does nothing; more than 140 characters (String length,
                        // counting UTF-16 units) shows a toast, and exactly 140 is sent.
                        if (all_mes_help_details_chat_context.getText().toString().length() > 0) {

                            if (all_mes_help_details_chat_context.getText().toString().length() > 140) {
                                UtilsTools.getInstance().show("评论字数过多");
                            } else {
                                getSendComment(getIntent().getIntExtra("id", 0),
                                        all_mes_help_details_chat_context.getText().toString());
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes the WindowManager set in onCreate back out of the WebView's static callback.
        setConfigCallback(null);
        // Detaches the WebView from its root before destroying it; nulling the field makes
        // reloadWebView skip afterwards.
        if (jdd_h5_root != null && mWebView != null) {
            jdd_h5_root.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Walks the WebView class's field types by reflection, mWebViewCore to mBrowserFrame to the
     * static sConfigCallback, and writes windowManager into that callback's mWindowManager. When
     * any field is absent on the running WebView class, or access fails, the exception is
     * swallowed and the call does nothing.
     */
    public void setConfigCallback(WindowManager windowManager) {
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);
            // No callback instance exists yet, so there is nothing to update.
            if (null == configCallback) {
                return;
            }

            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);
        } catch (Exception e) {
        }
    }

    /**
     * Requests 10 comments for the current page. Page 1 replaces the adapter data and later pages
     * append to it. The header shows the server's total, not the loaded count. An error leaves the
     * list unchanged, and a failed later page is asked for again on the next load-more.
     */
    private void getDetail(String coterieId, final String orderType) {
        CommentListDetailsInfo commentListDetailsInfo = new CommentListDetailsInfo();
        commentListDetailsInfo.setCoterieId(coterieId);
        commentListDetailsInfo.setOrderType(orderType);
        // Captured so replace versus append, and the error rollback, follow the page this call
        // asked for even if load-more or the sort toggle changes page before the response arrives.
        final int requestPage = page;
        commentListDetailsInfo.setPage(requestPage);
        commentListDetailsInfo.setPageSize(10);
        JDDApiService jddApiService = ServiceFactory.getInstance().createService(JDDApiService.class);
        jddApiService.getCommentDetailsList(commentListDetailsInfo)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<CommentListDetailsBean>() {
                    @Override
                    public void onSuccess(CommentListDetailsBean commentListDetailsBean) {
                        if (requestPage == 1) {
                            mAllMeDetailsAdapter.setData(commentListDetailsBean.getCommentList());
                        } else {
                            mAllMeDetailsAdapter.addData(commentListDetailsBean.getCommentList());
                        }
                        all_mes_help_details_data.setText("评论·" + String.valueOf(commentListDetailsBean.getTotalNum()));
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        if (requestPage > 1) page = requestPage - 1;
                    }
                });
    }

    /**
     * On success this clears the input, refetches page 1, and posts the same TYPE_REFRESH_ARTICLE
     * as a successful praise.
     */
    public void getSendComment(int coterieId, String content) {
        SendCommentInfo sendCommentInfo = new SendCommentInfo();
        sendCommentInfo.setCoterieId(String.valueOf(coterieId));
        sendCommentInfo.setContent(content);
        JDDApiService jddApiService = ServiceFactory.getInstance().createService(JDDApiService.class);
        jddApiService.getSendComment(sendCommentInfo)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String result) {
                        UtilsTools.getInstance().show("发送成功");
                        all_mes_help_details_chat_context.setText("");
                        // Resetting to page 1 makes the refetch replace the list, so the new
                        // comment shows in the current order from the first page.
                        page = 1;
                        getDetail(String.valueOf(getIntent().getIntExtra("id", 0)), detailsType);
                        RxBus.getInstance().post(new JDDEvent(JDDEvent.TYPE_REFRESH_ARTICLE));
                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().
                                getWindowToken(), 0);
                    }

                    @Override
                    public void onError(Throwable e, int code) {

                    }
                });
    }

    /**
     * Sends the item id as the praise request; success sets the same liked look as
     * getCoterieDetail's havePraise == 1 branch and posts TYPE_REFRESH_ARTICLE, while an error
     * leaves the controls unchanged.
     */
    public void praise(int id) {
        PraiseInfo praiseInfo = new PraiseInfo();
        praiseInfo.setValue(id);
        JDDApiService jddApiService = ServiceFactory.getInstance().createService(JDDApiService.class);
        jddApiService.praise(praiseInfo)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String result) {
                        all_mes_help_details_help_text.setText("已赞");
                        all_mes_help_details_help_text.setTextColor(Color.parseColor("#b8860b"));
                        all_mes_help_details_help_iv.setImageResource(R.mipmap.praise_hlight);
                        RxBus.getInstance().post(new JDDEvent(JDDEvent.TYPE_REFRESH_ARTICLE));
                    }

                    @Override
                    public void onError(Throwable e, int code) {

                    }
                });

    }

    /**
     * Reuses PraiseInfo to carry the item id; a havePraise of 1 shows the liked look, any other
     * value the unliked one, and an error changes nothing.
     */
    public void getCoterieDetail(int id) {
        PraiseInfo praiseInfo = new PraiseInfo();
        praiseInfo.setValue(id);
        JDDApiService jddApiService = ServiceFactory.getInstance().createService(JDDApiService.class);
        jddApiService.getCoterieDetail(praiseInfo)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<CoterieDetailInfo>() {
                    @Override
                    public void onSuccess(CoterieDetailInfo coterieDetail) {
                        if (coterieDetail.getHavePraise() == 1) {
                            all_mes_help_details_help_iv.setImageResource(R.mipmap.praise_hlight);
                            all_mes_help_details_help_text.setText("已赞");
                            all_mes_help_details_help_text.setTextColor(Color.parseColor("#b8860b"));
                        } else {
                            all_mes_help_details_help_iv.setImageResource(R.mipmap.praise);
                            all_mes_help_details_help_text.setText("赞");
                            all_mes_help_details_help_text.setTextColor(Color.parseColor("#7f6633"));
                        }
                        mTitle = coterieDetail.getTitle();
                        mContent = coterieDetail.getContent();
                        mLogUrl = coterieDetail.getAppLogo();
                    }

                    @Override
                    public void onError(Throwable e, int code) {

                    }
                });

    }
}
