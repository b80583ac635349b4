package com.lordavio.qujingcai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lordavio.qujingcai.constant.BasicUrl;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.UtilsTools;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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
        Constants.getAppId(); // Constants reads BasicUrl once, now that it points at the stand-in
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
    protected static String signIn(String phone) throws IOException {
        String ticket = call("user/login/loginQuickly", null, Map.of("token", phone)).getAsString();
        String token = call("user/login/accessToken", null, Map.of("token", ticket, "type", 1))
                .getAsJsonObject().get("accessToken").getAsString();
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
