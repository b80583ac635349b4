/*
 * Tests LoginActivity's one-key sign-in through the OneKeyLoginManager singleton. The tests drive
 * its login listener, action listener and custom views directly, standing in for the SDK's
 * callbacks. Each test opens the activity through open(), which first empties the server's event
 * store, so event counts and lookups cover only that test. Results are checked on the started
 * intent, the stored access and refresh tokens, the auth page state and the tracking events posted
 * to the server.
 */
package com.lordavio.qujingcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.google.gson.JsonObject;
import com.lordavio.qujingcai.act.LoginActivity;
import com.lordavio.qujingcai.act.MainActivity;
import com.lordavio.qujingcai.utils.AccountManager;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.UtilsTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class OneKeyLoginTest extends AppTestBase {
    /**
     * The same instance whose listeners and custom views LoginActivity registers, which the tests
     * read back.
     */
    private final OneKeyLoginManager sdk = OneKeyLoginManager.getInstance();

    @Test
    public void oneKeyTokenSignsInAndOpensMainWithTheToken() {
        LoginActivity login = open();
        // Opening the auth page posts event P_H5PT0275; its arrival shows the page is up.
        idleUntil("the auth page event", () -> event("P_H5PT0275") != null);
        assertTrue(sdk.isAuthPageOpen());
        // Code 1000 with a token is success. The server maps this token to the account of phone
        // 13800000001, as the assertSame below checks.
        sdk.getOneKeyLoginListener().getOneKeyLoginStatus(1000, "{\"token\":\"13800000001\"}");
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        String token = UtilsTools.getInstance().getString("accessToken", "");
        assertEquals(token, main.getStringExtra("token"));
        assertSame(server.store.accountByPhone("13800000001"), server.store.accountOf(token));
        assertFalse(UtilsTools.getInstance().getString("refreshToken", "").isEmpty());
        // A successful sign-in closes the auth page.
        assertFalse(sdk.isAuthPageOpen());
        String name = server.store.accountOf(token).nickname;
        idleUntil("the profile", () -> name.equals(AccountManager.getInstance().getCurrentUser().getNickname()));
    }

    @Test
    public void refusedTokenKeepsThePageAndBackLeavesWithoutToken() {
        LoginActivity login = open();
        // Code 1000 with an empty token is refused only after idling. Failure code 1023 shows its
        // toast at once, with the message appended.
        sdk.getOneKeyLoginListener().getOneKeyLoginStatus(1000, "{\"token\":\"\"}");
        idleUntil("the refusal", () -> "登录失败: 一键登录token无效".equals(ShadowToast.getTextOfLatestToast()));
        sdk.getOneKeyLoginListener().getOneKeyLoginStatus(1023, "no SIM");
        assertEquals("获取token失败：no SIM", ShadowToast.getTextOfLatestToast());
        assertTrue(sdk.isAuthPageOpen());
        // The loading view is hidden and the auth page stays open, so the user can try again.
        assertEquals(View.GONE, sdk.getLoadingView().getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", UtilsTools.getInstance().getString("accessToken", ""));

        // Code 1011 leaves for MainActivity with an empty token and finishes the login activity.
        sdk.getOneKeyLoginListener().getOneKeyLoginStatus(1011, "{}");
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("", main.getStringExtra("token"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void trackedPageActionsPostTheirEventsAndOtherPhoneLeaves() {
        LoginActivity login = open();
        // Action types 3 and 2 are sent; only type 3 adds an event, according to the final count.
        sdk.getActionListener().ActionListner(3, 1, "{}");
        sdk.getActionListener().ActionListner(2, 1, "{}");
        // Custom view 1 holds the other sign-in options; only its TextView children are collected,
        // in layout order.
        ViewGroup others = (ViewGroup) sdk.getCustomViews().get(1);
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < others.getChildCount(); i++) {
            if (others.getChildAt(i) instanceof TextView) words.append(((TextView) others.getChildAt(i)).getText()).append(' ');
        }
        assertEquals("微信 QQ ", words.toString());
        others.findViewById(R.id.shanyan_dmeo_weixin).performClick();
        others.findViewById(R.id.shanyan_dmeo_qq).performClick();
        assertNotNull(shadowOf(login).getNextStartedActivity()); // QQ's sign-in page
        // Custom view 0 holds the use-another-phone button, which opens MainActivity without a
        // token.
        sdk.getCustomViews().get(0).findViewById(R.id.btn_login_use_other_phone).performClick();
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("", main.getStringExtra("token"));
        String[] ids = {"A_H5PT0275003255", "A_H5PT0275003258", "A_H5PT0275003257", "A_H5PT0275003256"};
        // Five events are expected: the page-opened event plus four actions.
        idleUntil("the four events", () -> server.store.events.size() >= 5);
        for (String id : ids) {
            JsonObject e = event(id);
            // The uid is "0" because no one has signed in yet.
            assertEquals("0", e.get("uid").getAsString());
            JsonObject content = e.getAsJsonObject("eventcontent");
            assertEquals(id, content.get("eventid").getAsString());
            assertEquals(Constants.Constants_APP_CHANNEL, content.get("channel").getAsString());
        }
        assertEquals(5, server.store.events.size()); // page opened + four actions; type 2 is not tracked
    }

    /**
     * The store is cleared before building the activity because building it posts the page-opened
     * event.
     */
    private LoginActivity open() {
        server.store.events.clear();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The data map of the event the server received with this id, or null. */
    private static JsonObject event(String id) {
        // Iterates over a copy so that events the server adds during the loop do not disturb it,
        // and returns the first match.
        for (JsonObject e : new ArrayList<>(server.store.events)) {
            JsonObject data = e.getAsJsonObject("data");
            if (id.equals(data.get("eventid").getAsString())) return data;
        }
        return null;
    }
}
