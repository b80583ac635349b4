package com.lordavio.qujingcai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lordavio.qujingcai.constant.BasicUrl;
import com.lordavio.qujingcai.utils.Constants;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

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
        // Constants copies two BasicUrls once, and JDDApplication may have loaded it before this runs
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
}
