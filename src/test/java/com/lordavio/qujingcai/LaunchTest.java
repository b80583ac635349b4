/*
 * Runs the app launch from SplashActivity under different server settings and stored tokens. The
 * cases are an unreachable server, a valid token, optional and forced update prompts, and an
 * unknown token. The splash requests READ_PHONE_STATE only after an update prompt is closed or
 * skipped. Once that is granted it starts LoginActivity or MainActivity, depending on whether the
 * server accepts the stored token. The server store's force, version, description and downloadUrl
 * settings shape the update prompt.
 */
package com.lordavio.qujingcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.lordavio.qujingcai.act.LoginActivity;
import com.lordavio.qujingcai.act.MainActivity;
import com.lordavio.qujingcai.act.SplashActivity;
import com.lordavio.qujingcai.constant.BasicUrl;
import com.lordavio.qujingcai.utils.AccountManager;
import com.lordavio.qujingcai.utils.UtilsTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

public class LaunchTest extends AppTestBase {

    @Test
    public void withoutTokenOrServerTheLaunchEndsOnLogin() throws Exception {
        // Binding to port 0 picks a free loopback port. Closing the socket leaves that port with
        // no listener, so every request to it fails to connect.
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        String dead = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        socket.close();
        // Every BasicUrl is pointed at the dead port. The finally block points them back at the
        // test server so later tests still reach it.
        for (BasicUrl url : BasicUrl.values()) url.setUrl(dead);
        try {
            Activity splash = launch();
            assertTrue(splash instanceof SplashActivity);
            // Even with no server, the splash goes on to ask for the phone-state permission.
            idleUntil("the phone-state request", () -> shadowOf(splash).getLastRequestedPermission() != null);
            allowPhoneState(splash);
            Intent next = nextStarted(splash);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            for (BasicUrl url : BasicUrl.values()) url.setUrl(server.baseUrl());
        }
    }

    @Test
    public void closedPromptThenServerTokenOpensMain() throws Exception {
        String token = serverTokens("13900000001").getAccessToken();
        UtilsTools.getInstance().putString("accessToken", token);
        // A force value of 0 gives an optional prompt that has a close button.
        server.store.settings.force = 0;
        server.store.settings.version = "2.4.6";
        server.store.settings.description = "修复登录问题";
        Activity splash = launch();
        Dialog prompt = prompt();
        // The version is shown with a leading "v".
        assertEquals("v2.4.6", ((TextView) prompt.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("修复登录问题", ((TextView) prompt.findViewById(R.id.tv_content)).getText().toString());
        // No permission is requested while the prompt is open; closing the prompt triggers the
        // request.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        prompt.findViewById(R.id.btn_close).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        allowPhoneState(splash);
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The accepted token is handed to MainActivity in the "token" extra.
        assertEquals(token, main.getStringExtra("token"));
        String name = server.store.accountOf(token).nickname;
        idleUntil("the profile", () -> name.equals(AccountManager.getInstance().getCurrentUser().getNickname()));
    }

    @Test
    public void updateOpensTheDownloadUrlInABrowserChooser() throws Exception {
        server.store.settings.force = 0;
        // The relative path is resolved against the server base URL: "/download/qjc-2.apk" becomes
        // baseUrl + "download/qjc-2.apk".
        server.store.settings.downloadUrl = "/download/qjc-2.apk";
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        ShadowPackageManager pm = shadowOf(JDDApplication.mApp.getPackageManager());
        // A fake browser that handles http VIEW intents is registered so the package manager can
        // resolve such an intent.
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        pm.addIntentFilterForActivity(browser, filter);
        Activity splash = launch();
        prompt().findViewById(R.id.btn_update).performClick();
        Intent chooser = shadowOf(splash).getNextStartedActivity();
        // The update button starts a chooser that wraps the ACTION_VIEW intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "download/qjc-2.apk", view.getDataString());
    }

    @Test
    public void forcedUpdateCannotBeClosedAndABadUrlIsRefused() {
        // A force value of 1 hides the close button, and pressing back leaves the prompt showing.
        server.store.settings.force = 1;
        // A URL with the ftp scheme is refused with a toast. Nothing is started, and the launch
        // never reaches the permission request.
        server.store.settings.downloadUrl = "ftp://x";
        Activity splash = launch();
        Dialog prompt = prompt();
        assertEquals(View.GONE, prompt.findViewById(R.id.btn_close).getVisibility());
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btn_update).performClick();
        assertEquals("下载地址不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void force9SkipsThePromptAndAnUnknownTokenOpensLogin() {
        // A force value of 9 shows no prompt at all. A token the server does not know sends the
        // launch to LoginActivity.
        server.store.settings.force = 9;
        UtilsTools.getInstance().putString("accessToken", "expired-token");
        Activity splash = launch();
        idleUntil("the phone-state request", () -> shadowOf(splash).getLastRequestedPermission() != null);
        assertNull(ShadowDialog.getLatestDialog());
        allowPhoneState(splash);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    /**
     * Idles until a dialog has been recorded, then returns the latest one.
     */
    private static Dialog prompt() {
        idleUntil("the update prompt", () -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }
}
