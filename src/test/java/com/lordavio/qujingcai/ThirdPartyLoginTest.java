/*
 * Robolectric tests for WeChat and QQ sign-in, started both from the one-key login auth page that
 * LoginActivity opens and from MainActivity's JavaScript bridge. WeChat is simulated by checking
 * the auth request the app starts and handing WXEntryActivity a SendAuth.Resp whose code the test
 * server issued. QQ is simulated by answering the app's startActivityForResult with a JSON reply.
 * Every activity a test builds goes into live and is torn down after the test. Success is checked
 * through the token MainActivity receives and stores, and through the JavaScript the web page is
 * given.
 */
package com.lordavio.qujingcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.lordavio.qujingcai.act.LoginActivity;
import com.lordavio.qujingcai.act.MainActivity;
import com.lordavio.qujingcai.act.OtherLoginActivity;
import com.lordavio.qujingcai.base.BaseGameAct;
import com.lordavio.qujingcai.bean.QQMessAge;
import com.lordavio.qujingcai.event.JDDEvent;
import com.lordavio.qujingcai.net.RxBus;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.UtilsTools;
import com.lordavio.qujingcai.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rx.subjects.Subject;

public class ThirdPartyLoginTest extends AppTestBase {
    /**
     * Controllers are kept in the order they were built, so live.get(0) is always the first
     * activity a test opened.
     */
    private final List<ActivityController<?>> live = new ArrayList<>();

    @Before
    public void weChatInstalled() throws Exception {
        installWeChat();
    }

    @After
    public void destroy() {
        // Each built activity is paused, stopped and destroyed, so its subscriptions and screens
        // don't carry over into the next test.
        for (ActivityController<?> c : live) c.pause().stop().destroy();
    }

    private LoginActivity login() throws Exception {
        live.add(Robolectric.buildActivity(LoginActivity.class).setup());
        // Reflection reaches RxBus's private Subject so the test can poll hasObservers, which
        // turns true once the page has subscribed.
        Field f = RxBus.class.getDeclaredField("mBus"); // the page listens from an io thread: wait for it
        f.setAccessible(true);
        Subject<?, ?> bus = (Subject<?, ?>) f.get(RxBus.getInstance());
        idleUntil("the page listening", bus::hasObservers);
        // Setting up LoginActivity must already have opened the one-key auth page.
        assertTrue(OneKeyLoginManager.getInstance().isAuthPageOpen());
        // This assumes the login activity is the first controller in live.
        return (LoginActivity) live.get(0).get();
    }

    private static void tap(int id) {
        // The second custom view on the auth page holds the WeChat and QQ buttons; id selects
        // which one is tapped.
        OneKeyLoginManager.getInstance().getCustomViews().get(1).findViewById(id).performClick();
    }

    private static String weChatAnswers(String user) {
        // The app must have started WeChat's auth request with the userinfo scope.
        Intent req = shadowOf(JDDApplication.mApp).getNextStartedActivity();
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", req.getStringExtra("_wxapi_sendauth_req_scope"));
        SendAuth.Resp r = new SendAuth.Resp();
        // The code comes from the test server, so the app's exchange of this code resolves to the
        // given user.
        r.code = server.store.issueWechatCode(user);
        // A freshly built WXEntryActivity receives the response directly, in place of WeChat
        // calling back.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(r);
        return r.code;
    }

    private static void qqAnswers(Activity a, Intent data) {
        ShadowActivity.IntentForResult qq = shadowOf(a).getNextStartedActivityForResult();
        // The QQ request must use request code 11101. The result goes back to the same activity
        // with RESULT_OK and data, which may be null, as in the cancel test.
        assertEquals(11101, qq.requestCode);
        shadowOf(a).receiveResult(qq.intent, Activity.RESULT_OK, data);
    }

    /**
     * For example, reply("qq-a", "青青") gives openid qq-a, access_token tqq-a, that nickname and an
     * avatar URL ending in /qq-a, all inside the key_response extra.
     */
    private static Intent reply(String openid, String nick) {
        return new Intent().putExtra("key_response", "{\"openid\":\"" + openid + "\",\"access_token\":\"t" + openid
                + "\",\"expires_in\":7776000,\"nickname\":\"" + nick + "\",\"figureurl_qq_2\":\"http://q/" + openid + "\"}");
    }

    private static String signedInToken() {
        // The token MainActivity is started with must equal the one saved under accessToken.
        String token = nextStarted(MainActivity.class).getStringExtra("token");
        assertEquals(token, UtilsTools.getInstance().getString("accessToken", ""));
        return token;
    }

    @Test
    public void weChatSignsInOnTheLoginPage() throws Exception {
        login();
        tap(R.id.shanyan_dmeo_weixin);
        weChatAnswers("wx-a");
        // An account the server creates from WeChat gets a nickname starting with the default
        // WeChat-user prefix.
        assertTrue(server.store.accountOf(signedInToken()).nickname.startsWith("微信用户"));
    }

    @Test
    public void weChatReplyReachesThePage() {
        live.add(openMain(""));
        WebView web = ((MainActivity) live.get(0).get()).findViewById(R.id.web_view);
        ((BaseGameAct.AppJsInterface) shadowOf(web).getJavascriptInterface("NativeCall")).WXLogin();
        // Calling WXLogin on the bridge starts the same WeChat auth request that the login page
        // starts.
        String code = weChatAnswers("wx-b");
        // The page must receive the WeChat code and the app id through a WXMessage call.
        String js = "javascript:WXMessage({\"Code\":\"" + code + "\",\"AppId\":\"" + Constants.WEIXIN_APPID + "\"})";
        idleUntil("WXMessage", () -> js.equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void qqSignsInOnTheLoginPage() throws Exception {
        LoginActivity a = login();
        tap(R.id.shanyan_dmeo_qq);
        // Tapping QQ closes the auth page before QQ has answered.
        assertFalse(OneKeyLoginManager.getInstance().isAuthPageOpen());
        qqAnswers(a, reply("qq-a", "青青"));
        String token = signedInToken();
        // The QQ profile from the reply is saved in the QQMessAge singleton.
        assertEquals("青青", QQMessAge.getQQMessAge().getNickName());
        assertEquals("qq-a", QQMessAge.getQQMessAge().getOpenID());
        assertEquals("青青", server.store.accountOf(token).nickname);
    }

    @Test
    public void qqReplyReachesThePage() {
        live.add(openMain(""));
        MainActivity m = (MainActivity) live.get(0).get();
        WebView web = m.findViewById(R.id.web_view);
        ((BaseGameAct.AppJsInterface) shadowOf(web).getJavascriptInterface("NativeCall")).QQLogin();
        // QQLogin starts OtherLoginActivity; the test builds it from that intent, because
        // Robolectric does not launch started activities on its own.
        live.add(Robolectric.buildActivity(OtherLoginActivity.class, nextStarted(OtherLoginActivity.class)).setup());
        Activity other = live.get(1).get();
        qqAnswers(other, reply("qq-b", "小白"));
        // String.valueOf keeps the check from throwing while nothing has been loaded yet.
        idleUntil("QQMessage", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:QQMessage("));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"NickName\":\"小白\",\"OpenID\":\"qq-b\""));
        // OtherLoginActivity finishes after passing the QQ reply on to the page.
        assertTrue(other.isFinishing());
    }

    @Test
    public void refusedSignInsHideTheLoadingView() throws Exception {
        login();
        tap(R.id.shanyan_dmeo_weixin);
        // The WeChat request intent is taken off the queue and dropped.
        shadowOf(JDDApplication.mApp).getNextStartedActivity();
        SendAuth.Resp r = new SendAuth.Resp();
        r.code = "used-code"; // the server knows no such code
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(r);
        // The loading view is taken before the refusal, so the test can check that it gets hidden
        // again.
        View loading = OneKeyLoginManager.getInstance().getLoadingView();
        idleUntil("the WeChat refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败"));
        assertEquals(View.GONE, loading.getVisibility());
        // Clearing the toasts keeps the second wait from matching the first refusal.
        ShadowToast.reset();
        QQMessAge.getQQMessAge().setOpenID(""); // a QQ profile the server refuses
        // Posting the event directly runs QQ sign-in with the profile whose openid was just
        // emptied.
        RxBus.getInstance().post(new JDDEvent(JDDEvent.TYPE_QQ_GET_MESSAGE));
        idleUntil("the QQ refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败"));
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void cancelledQqBringsBackTheAuthPage() throws Exception {
        LoginActivity a = login();
        View oldRow = OneKeyLoginManager.getInstance().getCustomViews().get(1);
        tap(R.id.shanyan_dmeo_qq);
        // Null data stands for a QQ sign-in the user cancelled.
        qqAnswers(a, null);
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        assertTrue(OneKeyLoginManager.getInstance().isAuthPageOpen());
        // The auth page is reopened with a new custom view, and its login listener is set again.
        assertNotSame(oldRow, OneKeyLoginManager.getInstance().getCustomViews().get(1));
        assertNotNull(OneKeyLoginManager.getInstance().getOneKeyLoginListener());
    }
}
