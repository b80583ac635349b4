package com.lordavio.qujingcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lordavio.qujingcai.act.MainActivity;
import com.lordavio.qujingcai.base.NageListBean;
import com.lordavio.qujingcai.bean.LoginQuicklyInfo;
import com.lordavio.qujingcai.bean.NageListInfo;
import com.lordavio.qujingcai.bean.TokenParams;
import com.lordavio.qujingcai.constant.BasicUrl;
import com.lordavio.qujingcai.login.TokenRes;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.UtilsTools;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import stub.server.ApiServer;

/** Runs the app under Robolectric against the API stand-in, started once per test JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ApiServer server;

    static {
        try {
            server = ApiServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (BasicUrl url : BasicUrl.values()) {
            url.setUrl(server.baseUrl());
        }
        // Constants copies two BasicUrl entries when it is first loaded, and the application (created
        // before this class is initialised) has loaded it already: point its copies at the stand-in too.
        Constants.BASIC_UIC_URL = BasicUrl.UIC_API_URL.getUrl();
        Constants.BASIC_WAP_URL = BasicUrl.H5_BASE_URL.getUrl();
    }

    /** Idles the main looper until the condition holds (network replies arrive from io threads). */
    protected static void idleUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting for " + what);
    }

    /** Until setOnIOScheduler(null), each io task starts on a thread of its own after the given delay. */
    protected static void holdIo(long millis) {
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.from(r -> new Thread(() -> {
            LockSupport.parkNanos(millis * 1_000_000L);
            r.run();
        }).start()));
    }

    /** Launches the app's launcher activity as the home screen does and plays the user allowing the phone-state permission. */
    protected static Activity launch() {
        Intent launch = JDDApplication.mApp.getPackageManager().getLaunchIntentForPackage(JDDApplication.mApp.getPackageName());
        try {
            Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, launch).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void allowPhoneState(Activity activity) {
        // The system's permission dialog (recorded as the latest started intent) closes with the answer.
        Intent dialog = shadowOf(activity).peekNextStartedActivity();
        if (dialog != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(dialog.getAction())) {
            shadowOf(activity).getNextStartedActivity();
        }
        shadowOf(JDDApplication.mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(final Activity activity) {
        final Intent[] next = new Intent[1];
        idleUntil("an activity started by " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Starts the web shell as the app does (the token extra, "" for none) and waits for its first page load. */
    protected static ActivityController<MainActivity> openMain(String token) {
        final ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(JDDApplication.mApp, MainActivity.class).putExtra("token", token)).setup();
        idleUntil("the first page load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf((WebView) c.get().findViewById(R.id.web_view)).getLastLoadedUrl() != null;
            }
        });
        return c;
    }

    /** Installs another app (by package name, with the given signatures) on the device. */
    protected static void install(String packageName, Signature... signatures) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = signatures;
        shadowOf(JDDApplication.mApp.getPackageManager()).installPackage(info);
    }

    /** Installs WeChat as the WeChat SDK (checkSignature true) recognises it: with the certificate the SDK carries. */
    protected static void installWeChat() throws Exception {
        java.lang.reflect.Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        install("com.tencent.mm", new Signature((String) f.get(null)));
    }

    /** Waits for an activity of this class to be started by any context (other starts are passed over). */
    protected static Intent nextStarted(final Class<? extends Activity> cls) {
        final Intent[] next = new Intent[1];
        idleUntil(cls.getSimpleName() + " started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(JDDApplication.mApp).getNextStartedActivity();
                return next[0] != null && next[0].getComponent() != null
                        && cls.getName().equals(next[0].getComponent().getClassName());
            }
        });
        return next[0];
    }

    /** The app's API service (sends the stored token). */
    protected static JDDApiService api() {
        return ServiceFactory.getInstance().createService(JDDApiService.class);
    }

    /** The one-time ticket the stand-in gives for a one-key sign-in of this number. */
    protected static String ticket(String phone) {
        LoginQuicklyInfo quick = new LoginQuicklyInfo();
        quick.setToken(phone);
        return api().loginQuickly(quick).toBlocking().first().getData();
    }

    /** Tokens the stand-in issues for a one-key sign-in of this number. */
    protected static TokenRes serverTokens(String phone) {
        TokenParams ticket = new TokenParams();
        ticket.setType(1);
        ticket.setToken(ticket(phone));
        return api().requestToken(ticket).toBlocking().first().getData();
    }

    /** The stand-in's page of a tag's articles, 10 a page. */
    protected static List<NageListBean> serverPage(String tag, int page) {
        NageListInfo q = new NageListInfo();
        q.setTagId(tag);
        q.setPage("" + page);
        q.setPageSize("10");
        return api().getInformation(q).toBlocking().first().getData();
    }

    /** Drags the list's TwinklingRefreshLayout (dy < 0 at the end: more; > 0 at the top: refresh), then waits for the data. */
    protected static void rowsAfterDrag(RecyclerView list, float dy, int rows) {
        list.scrollToPosition(dy < 0 ? list.getAdapter().getItemCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        final int[] changes = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        drag((View) list.getParent(), (int) dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil("the list to change", () -> changes[0] > 0);
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /** Calls the stand-in as another client would (body: a map sent as JSON, or a RequestBody); returns the envelope's data. */
    protected static JsonElement call(String path, String token, Object body) throws IOException {
        RequestBody rb = body instanceof RequestBody ? (RequestBody) body
                : RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(body));
        Request.Builder r = new Request.Builder().url(server.baseUrl() + "api/" + path).post(rb);
        if (token != null) r.header("accessToken", token);
        try (Response res = new OkHttpClient().newCall(r.build()).execute()) {
            return new JsonParser().parse(res.body().string()).getAsJsonObject().get("data");
        }
    }

    /** Signs in a one-key account for this number at the stand-in and stores its access token as the app does. */
    protected static String signIn(String phone) {
        String token = serverTokens(phone).getAccessToken();
        UtilsTools.getInstance().putString("accessToken", token);
        return token;
    }

    /** Like idleUntil, with the clock moving on (for work the app delays, as the lists' one-second wait). */
    protected static void waitFor(String what, final Callable<Boolean> condition) {
        idleUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.call();
        });
    }

    /** Taps the view id of the activity, then lets the main looper run (ButterKnife's click listeners take one tap per turn). */
    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag on the view: down, then dy pixels (positive: down), then up. */
    protected static void drag(View v, int dy) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 0 : dy, 0));
        }
    }

    /** The text of the TextView id under root ("" when there is none). */
    protected static String text(View root, int id) {
        View v = root == null ? null : root.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** The laid-out row at position i, or null. */
    protected static View row(RecyclerView list, int i) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
        return h == null ? null : h.itemView;
    }
}
