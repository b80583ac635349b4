/*
 * Drives the JavaScript interface that MainActivity registers on its web view under the name
 * NativeCall. It calls the interface's methods directly, as page script would. The effects are
 * checked on the stored token, the test server's device and push-log stores, started intents,
 * window flags and the web view shadow. The web and js helpers read the interface from the
 * ShadowWebView, so they can only be used after openMain has built the activity.
 */
package com.lordavio.qujingcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.lordavio.qujingcai.act.LoginActivity;
import com.lordavio.qujingcai.act.MainActivity;
import com.lordavio.qujingcai.base.BaseGameAct;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.DeviceUuidFactory;
import com.lordavio.qujingcai.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import rx.plugins.RxJavaHooks;

/** The H5 bridge (NativeCall), WeChat share, clear cache, push. */
public class BridgeTest extends AppTestBase {

    /**
     * The shadow exposes the registered JavaScript interfaces and the last loaded URL, which the
     * platform WebView does not.
     */
    static ShadowWebView web(MainActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.web_view));
    }

    static BaseGameAct.AppJsInterface js(MainActivity a) {
        return (BaseGameAct.AppJsInterface) web(a).getJavascriptInterface("NativeCall");
    }

    @Test
    public void sessionBridgeKeepsTokenBindsPushAndSwitchesAccount() {
        MainActivity a = openMain("").get();
        BaseGameAct.AppJsInterface n = js(a);
        // The device UUID is the key under which the server stores the device registration, as the
        // later checks look it up.
        String token = serverTokens("13500000042").getAccessToken(), uuid = new DeviceUuidFactory(a).getDeviceUuid().toString();
        n.saveToken(token);
        assertEquals(token, n.getToken());
        n.isLogin(true);
        assertTrue(Constants.isLogin);
        // loginSucceed registers the device asynchronously. The stored deviceToken must equal the
        // push agent's registration id.
        n.loginSucceed();
        idleUntil("device/regis", () -> server.store.devices.containsKey(uuid));
        assertEquals(PushAgent.getInstance(a).getRegistrationId(), server.store.devices.get(uuid).get("deviceToken").getAsString());
        n.bindPushAlias("u42");
        assertTrue(PushAgent.getInstance(a).getAliases("userId").contains("u42"));
        // the request leaves later, on another thread, after saveToken has cleared the stored token
        holdIo(200);
        n.saveToken("");
        // Clearing the hook set by holdIo returns IO work to the default scheduler. The token is
        // already empty before the held request is sent.
        RxJavaHooks.setOnIOScheduler(null);
        assertEquals("", n.getToken());
        // The unregistration still reaches the server, although the token was cleared before the
        // request left.
        idleUntil("device/unRegis", () -> !server.store.devices.containsKey(uuid));
        n.saveToken(token);
        // switchAccount clears the token, starts LoginActivity and finishes MainActivity.
        n.switchAccount();
        assertEquals("", n.getToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void deviceBridge() throws Exception {
        // auditStatus is 1 only while MainActivity opens and 0 afterwards. isInReviewState still
        // returns true, so the review state kept from startup is what counts here.
        server.store.settings.auditStatus = 1;
        MainActivity a = openMain("").get();
        server.store.settings.auditStatus = 0;
        BaseGameAct.AppJsInterface n = js(a);
        // Install flags are the strings "true" and "false", not JSON booleans.
        assertEquals("false", new JSONObject(n.getProductData()).getString("isWInstalled"));
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        JSONObject p = new JSONObject(n.getProductData());
        assertEquals("true", p.getString("isWInstalled"));
        assertEquals("true", p.getString("isQInstalled"));
        // The deviceId in the product data, getDeviceID and DeviceUuidFactory must all agree.
        assertEquals(n.getDeviceID(), p.getString("deviceId"));
        assertEquals(n.getDeviceID(), new DeviceUuidFactory(a).getDeviceUuid().toString());
        assertEquals(BuildConfig.VERSION_NAME, p.getString("appVersion"));
        assertEquals(BuildConfig.channel, p.getString("appChannel"));
        assertTrue(n.isInReviewState());
        n.clickEvent("H5_pay_click");
        assertTrue(MobclickAgent.RECORDED_EVENTS.contains("H5_pay_click"));
        n.idleTimerDisabled();
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        String apk = server.baseUrl() + "download/game.apk";
        // downloadApk does not download anything itself; it starts an ACTION_VIEW intent on the
        // given URL.
        n.downloadApk(apk);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(apk, view.getDataString());
        View top = a.findViewById(R.id.main_top), back = a.findViewById(R.id.main_back);
        String page = web(a).getLastLoadedUrl();
        // "0" hides the top bar, "1" shows it with the back button and "2" shows it without back.
        // Each change lands on the views only after idling.
        n.headlineType("0");
        idleUntil("the top bar hidden", () -> top.getVisibility() == View.GONE);
        n.headlineType("1");
        idleUntil("the top bar with back", () -> top.getVisibility() == View.VISIBLE && back.getVisibility() == View.VISIBLE);
        n.headlineType("2");
        idleUntil("the top bar without back", () -> top.getVisibility() == View.VISIBLE && back.getVisibility() == View.GONE);
        assertEquals(page, web(a).getLastLoadedUrl()); // no WXMessage
        Thread bridge = new Thread(n::closeLoaderWindows); // the page calls in on a thread of its own
        bridge.start();
        bridge.join();
        // The close call made from another thread finishes the activity once the main looper has
        // run.
        idleUntil("the window closed", a::isFinishing);
    }

    @Test
    public void shareGoesToWeChatAndItsReplyReachesThePage() throws Exception {
        installWeChat();
        MainActivity a = openMain("").get();
        // The share type indexes this array: type 0 maps to a chat session and type 1 to the
        // timeline.
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        for (int type = 0; type < 2; type++) {
            String url = server.baseUrl() + "share/" + type;
            js(a).shareContent(new JSONObject().put("url", url).put("title", "T" + type)
                    .put("content", "C").put("type", String.valueOf(type)).toString());
            // The WeChat intent is started from the application context, so it is read from the
            // application's shadow, not the activity's.
            Intent toWeChat = shadowOf(a.getApplication()).getNextStartedActivity();
            assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
            // The request is rebuilt from the intent's extras to check its scene, title and page
            // URL.
            SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
            assertEquals(scenes[type], req.scene);
            assertEquals("T" + type, req.message.title);
            assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        // A success reply (errCode 0) handed to WXEntryActivity reaches MainActivity's page as a
        // javascript: call to backShareStatue with Code "0".
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        idleUntil("the share result on the page",
                () -> "javascript:backShareStatue({\"Code\":\"0\"})".equals(web(a).getLastLoadedUrl()));
    }

    @Test
    public void cleanCacheEmptiesCachesAndTheWebViewCache() throws Exception {
        // Marking external storage as mounted gives getExternalCacheDir a directory to create the
        // file in.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity a = openMain("").get();
        // One file sits in a subfolder of the internal cache and one in the external cache, so the
        // check covers nested files and both directories.
        File[] files = {new File(a.getCacheDir(), "img/a.png"), new File(a.getExternalCacheDir(), "b.tmp")};
        for (File f : files) {
            f.getParentFile().mkdirs();
            assertTrue(f.createNewFile());
        }
        // The files are gone as soon as the call returns. The web view's cache clear happens later
        // and must include disk files.
        js(a).cleanCache();
        for (File f : files) assertFalse(f.getPath(), f.exists());
        idleUntil("the web view's cache cleared", () -> web(a).wasClearCacheCalled());
        assertTrue(web(a).didClearCacheIncludeDiskFiles());
    }

    @Test
    public void pushClickWithConfigIdPostsTheLog() throws Exception {
        PushAgent push = PushAgent.getInstance(JDDApplication.mApp);
        int before = server.store.pushLogs.size();
        // A unique id means the log found at index before can only come from this click.
        String id = "cfg" + System.nanoTime();
        // A click that carries only a url returns true but adds no log. That leaves the second
        // click as the one new entry, at index before.
        assertTrue(push.handleNotificationClick(new UMessage(new JSONObject("{\"extra\":{\"url\":\"x\"}}"))));
        push.handleNotificationClick(new UMessage(new JSONObject().put("extra", new JSONObject().put("configId", id))));
        idleUntil("push/log", () -> server.store.pushLogs.size() > before);
        assertEquals(before + 1, server.store.pushLogs.size());
        assertEquals(id, server.store.pushLogs.get(before).get("configId").getAsString());
    }
}
