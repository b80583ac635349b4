package com.lordavio.qujingcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lordavio.qujingcai.act.LoginActivity;
import com.lordavio.qujingcai.act.SplashActivity;
import com.lordavio.qujingcai.constant.BasicUrl;

import org.junit.Test;

import java.net.ServerSocket;

public class LaunchTest extends AppTestBase {

    @Test
    public void withoutTokenOrServerTheLaunchEndsOnLogin() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        String dead = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        socket.close();
        for (BasicUrl url : BasicUrl.values()) url.setUrl(dead);
        try {
            Activity splash = launch();
            assertTrue(splash instanceof SplashActivity);
            idleUntil("the phone-state request", () -> shadowOf(splash).getLastRequestedPermission() != null);
            allowPhoneState(splash);
            Intent next = nextStarted(splash);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            for (BasicUrl url : BasicUrl.values()) url.setUrl(server.baseUrl());
        }
    }
}
