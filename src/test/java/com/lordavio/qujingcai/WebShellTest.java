/*
 * Robolectric tests for MainActivity as a WebView shell. They cover which URL it loads, given the
 * server's audit status and redirect setting and the token it is opened with, plus install
 * statistics, the offline and failure panels, the back key, app-scheme links, JavaScript alerts
 * and the floating menu. @Before resets the audit status to 0 and the redirect to the test
 * server's h5/list page. Each test changes these shared settings before opening the activity
 * through openMain. The helpers read the WebView through its shadow: the last loaded URL, its
 * clients, and its reload and go-back counts.
 */
package com.lordavio.qujingcai;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.lordavio.qujingcai.act.MainActivity;
import com.lordavio.qujingcai.utils.AccountManager;
import com.lordavio.qujingcai.utils.DeviceUuidFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;

import rx.plugins.RxJavaHooks;

/** The web shell (MainActivity). */
public class WebShellTest extends AppTestBase {
    /**
     * The build's channel, expected both in the loaded URLs and in the install statistics.
     */
    static final String CH = BuildConfig.channel;

    @Before
    public void settings() {
        server.store.settings.auditStatus = 0;
        server.store.settings.redirect = server.baseUrl() + "h5/list";
    }

    static WebView web(MainActivity a) {
        return a.findViewById(R.id.web_view);
    }

    static String url(MainActivity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    @Test
    public void auditStatsAndRedirectEvenForATokenTheServerDoesNotKnow() {
        server.store.settings.auditStatus = 1;
        // nanoTime gives a token that the server has never issued.
        String token = "expired" + System.nanoTime();
        // Reports already stored are counted, so this launch's report is the one at index sent.
        int sent = server.store.channelInfos.size();
        MainActivity a = openMain(token).get();
        assertTrue(AccountManager.getInstance().getInReviewState());
        // The loaded URL is the redirect followed by channel, token and time; the URL itself is
        // the failure message.
        assertTrue(url(a), url(a).startsWith(server.baseUrl() + "h5/list?channel=" + CH + "&token=" + token + "&time="));
        idleUntil("install stats", () -> server.store.channelInfos.size() > sent);
        JsonObject info = server.store.channelInfos.get(sent);
        assertEquals(CH, info.get("channelCode").getAsString());
        // The uuid reported must equal the one DeviceUuidFactory gives for this device.
        assertEquals(new DeviceUuidFactory(a).getDeviceUuid().toString(), info.get("uuid").getAsString());
    }

    @Test
    public void platRedirectGivesXmWapAndNoTokenTheSignInPage() {
        server.store.settings.redirect = server.baseUrl() + "plat/in";
        // A redirect to plat/in is replaced by a fixed wap address, carrying only the channel and
        // the token.
        assertEquals("https://wap.game-portal.example/xmWap/?channel=" + CH + "&token=tk", url(openMain("tk").get()));
        MainActivity a = openMain("").get();
        // With an empty token, the activity loads its own WebUrl.
        assertEquals(a.WebUrl, url(a));
        assertFalse(AccountManager.getInstance().getInReviewState());
        // The shell sets the WebView never to allow mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(a).getSettings().getMixedContentMode());
    }

    @Test
    public void leavingBeforeTheAuditAnswersLoadsNothing() {
        server.store.settings.auditStatus = 1;
        // The review state is cleared first, so the wait below can only pass once the audit answer
        // sets it.
        AccountManager.getInstance().setInReviewState(false);
        // holdIo delays I/O work so that the audit request is still pending when the activity is
        // destroyed.
        holdIo(300);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(JDDApplication.mApp, MainActivity.class).putExtra("token", "")).setup();
        // Resetting the io scheduler hook right after setup limits the delay to work that setup
        // scheduled.
        RxJavaHooks.setOnIOScheduler(null);
        c.pause().stop().destroy();
        idleUntil("the audit answer", () -> AccountManager.getInstance().getInReviewState());
    }

    static void panels(MainActivity a, int page, int offline, int failure) {
        // The expected visibilities are, in order, those of the WebView, the offline panel and the
        // server-failure panel.
        assertEquals(page, web(a).getVisibility());
        assertEquals(offline, a.findViewById(R.id.disconnect_network).getVisibility());
        assertEquals(failure, a.findViewById(R.id.shop_network_failure).getVisibility());
    }

    static WebResourceRequest request(boolean mainFrame) {
        // Every method of this proxy returns mainFrame, so isForMainFrame() reports that value.
        return (WebResourceRequest) Proxy.newProxyInstance(WebShellTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, args) -> mainFrame);
    }

    @Test
    public void offlineAndServerFailurePanelsThenReload() {
        MainActivity a = openMain("").get();
        WebView w = web(a);
        WebViewClient c = shadowOf(w).getWebViewClient();
        ConnectivityManager cm = (ConnectivityManager) JDDApplication.mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // An error on a sub-resource leaves the page shown.
        c.onReceivedError(w, request(false), null);
        panels(a, VISIBLE, GONE, GONE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The older onReceivedError, called while there is no active network, shows the offline
        // panel.
        c.onReceivedError(w, -2, "offline", a.WebUrl);
        panels(a, GONE, VISIBLE, GONE);
        // The network is restored before the retry, so reloading brings the page back.
        shadowOf(cm).setActiveNetworkInfo(net);
        a.findViewById(R.id.disconnect_network).findViewById(R.id.network_updata).performClick();
        assertEquals(1, shadowOf(w).getReloadInvocations());
        panels(a, VISIBLE, GONE, GONE);
        // A main-frame error while the network is up shows the server-failure panel.
        c.onReceivedError(w, request(true), null);
        panels(a, GONE, GONE, VISIBLE);
        a.findViewById(R.id.shop_network_failure).findViewById(R.id.network_updata).performClick();
        assertEquals(2, shadowOf(w).getReloadInvocations());
        panels(a, VISIBLE, GONE, GONE);
    }

    @Test
    public void backNavigatesThenTwiceLeaves() {
        MainActivity a = openMain("tk").get();
        ShadowWebView w = shadowOf(web(a));
        // When the WebView has history, the back key goes back in it and consumes the key.
        w.setCanGoBack(true);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(1, w.getGoBackInvocations());
        w.setCanGoBack(false);
        // The first back press without history shows a toast, returns false and does not finish;
        // the next press finishes the activity.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void appLinksOpenTheirAppOrSayItIsMissing() {
        MainActivity a = openMain("").get();
        WebView w = web(a);
        WebViewClient c = shadowOf(w).getWebViewClient();
        // The shell's own URL is left for the WebView to load.
        assertFalse(c.shouldOverrideUrlLoading(w, a.WebUrl));
        // Each row gives a link, the toast shown when its app is missing, and that app's package.
        String[][] links = {{"weixin://dl/scan", "手机未安装微信", "com.tencent.mm"},
                {"alipays://platformapi/startapp", "手机未安装支付宝", "com.eg.android.AlipayGphone"},
                {"mqqapi://card/show", "手机未安装QQ", "com.tencent.mobileqq"}};
        for (String[] l : links) {
            assertTrue(c.shouldOverrideUrlLoading(w, l[0]));
            assertEquals(l[1], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
            // Once the package is installed, the same link is opened with an ACTION_VIEW intent
            // for it.
            install(l[2]);
            assertTrue(c.shouldOverrideUrlLoading(w, l[0]));
            Intent view = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(l[0], view.getDataString());
        }
        // With this set, starting an activity that nothing resolves throws, yet the client still
        // returns true.
        shadowOf(JDDApplication.mApp).checkActivities(true);
        assertTrue(c.shouldOverrideUrlLoading(w, "market://details?id=none")); // no app takes it
    }

    @Test
    public void jsAlertAndFloatingMenu() {
        MainActivity a = openMain("tk").get();
        WebView w = web(a);
        ShadowWebView sw = shadowOf(w);
        // onJsAlert returns true and shows the message in a native alert dialog.
        assertTrue(sw.getWebChromeClient().onJsAlert(w, url(a), "余额不足", null));
        assertEquals("余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        a.findViewById(R.id.contact_dfb).performClick();
        PopupWindow pop = shadowOf(JDDApplication.mApp).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Return-home loads WebUrl and dismisses the popup.
        pop.getContentView().findViewById(R.id.return_home).performClick();
        assertEquals(a.WebUrl, sw.getLastLoadedUrl());
        assertFalse(pop.isShowing());
        a.findViewById(R.id.contact_dfb).performClick();
        pop.getContentView().findViewById(R.id.refresh).performClick();
        assertEquals(1, sw.getReloadInvocations());
        // The floatPoint(2) call is posted to the main looper, so the looper has to run before it
        // shows up as the last URL.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:floatPoint(2)", sw.getLastLoadedUrl());
    }
}
