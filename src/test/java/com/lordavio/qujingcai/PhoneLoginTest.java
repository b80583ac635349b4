/*
 * Drives the phone sign-in, registration and password-reset dialogs opened from MainActivity, and
 * checks each outcome against the stored preferences and against server.store. Accounts come from
 * two places: account() registers one straight through JDDApiService, and fresh() supplies numbers
 * that the register dialog signs up itself. The helpers build on each other: dialog() opens one
 * MainActivity lazily and keeps it in main, and the tests and loginWith() click through the
 * dialogs it returns. signedInAs() needs main to be set, so a dialog must be opened before it
 * runs. Verification codes are never guessed; they are read back from server.store.smsCodes after
 * a send.
 */
package com.lordavio.qujingcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordavio.qujingcai.act.LoginActivity;
import com.lordavio.qujingcai.act.MainActivity;
import com.lordavio.qujingcai.base.SendVerCode;
import com.lordavio.qujingcai.bean.RegisterBean;
import com.lordavio.qujingcai.dialog.RegisitOrForGetPswDialog;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.FastClickFilter;
import com.lordavio.qujingcai.utils.JDDUtils;
import com.lordavio.qujingcai.utils.UtilsTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class PhoneLoginTest extends AppTestBase {
    /**
     * Counter behind fresh(). It is static and only ever incremented here, never reset.
     */
    private static int n;
    private MainActivity main;

    private static String fresh() {
        // The pre-increment means the first call yields "1390000" + 1001 = "13900001001" and the
        // next call "13900001002", an 11-digit number each time.
        return "1390000" + (1000 + ++n);
    }

    /** An account registered through the server's API. */
    private static String account(String pwd) {
        String phone = fresh();
        JDDApiService api = ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL);
        SendVerCode s = new SendVerCode();
        s.setUsername(phone);
        // The send has to come first, because the code is read back from server.store.smsCodes for
        // this phone just below. toBlocking().first() waits for the single reply, so the steps run
        // in order.
        api.sendVer(s).toBlocking().first();
        RegisterBean r = new RegisterBean();
        r.setUsername(phone);
        r.setSmsCode(server.store.smsCodes.get(phone));
        r.setPassword(pwd);
        // Registration must answer 200, so a broken setup stops the test here rather than failing
        // later at sign-in.
        assertEquals(200, api.register(r).toBlocking().first().getCode());
        return phone;
    }

    private Dialog dialog(int id) {
        // The activity is opened once and reused, so every dialog hangs off the same main that
        // signedInAs() later expects to be finishing.
        if (main == null) main = openMain("").get();
        main.findViewById(id).performClick();
        // The dialog the click showed is picked up as the latest one Robolectric recorded.
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    private static void fill(Dialog d, String phone, String code, String pwd, String confirm) {
        type(d, R.id.et_phone_number, phone);
        type(d, R.id.et_code, code);
        type(d, R.id.et_pwd, pwd);
        type(d, R.id.et_confirm_pwd, confirm);
    }

    private static void sendCode(Dialog d, String phone) throws Exception {
        // setLong(null, 0) only works because lastClickTime is a static field; 0 puts the last
        // recorded tap at the epoch.
        Field last = FastClickFilter.class.getDeclaredField("lastClickTime"); // taps of earlier steps are long past
        last.setAccessible(true);
        last.setLong(null, 0);
        type(d, R.id.et_phone_number, phone);
        d.findViewById(R.id.tv_send_code).performClick();
    }

    private static void toast(String text) {
        // Waits instead of reading once, since toasts that follow a server reply appear later. The
        // expected text doubles as the wait's label.
        idleUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void loginWith(String phone, String pwd) {
        // Each call taps the login entry again and fills the latest dialog, so repeated logins in
        // one test each get their own dialog.
        Dialog d = dialog(R.id.tv_login);
        type(d, R.id.et_phone_number, phone);
        type(d, R.id.et_pwd, pwd);
        d.findViewById(R.id.login).performClick();
    }

    private void signedInAs(String phone) {
        // The token is taken from the extra of the MainActivity started after sign-in. It must
        // equal the stored accessToken and must map, in server.store, to the account of the
        // expected phone.
        String token = nextStarted(MainActivity.class).getStringExtra("token");
        assertEquals(token, UtilsTools.getInstance().getString("accessToken", ""));
        assertEquals(phone, server.store.accountOf(token).phone);
        // A successful sign-in also finishes the MainActivity that hosted the dialog.
        assertTrue(main.isFinishing());
    }

    @Test
    public void phoneAndPasswordSignIn() {
        String phone = account("secret1");
        loginWith(phone, "secret1");
        signedInAs(phone);
        // A refresh token is stored next to the access token.
        assertFalse(UtilsTools.getInstance().getString("refreshToken", "").isEmpty());
    }

    @Test
    public void loginIgnoresEmptyFieldsAndRefusesOfflineAndWrongPassword() {
        String phone = account("secret2");
        // main is opened first only to reach its ConnectivityManager. The NetworkInfo saved here
        // restores connectivity later.
        dialog(R.id.tv_login);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, with either field empty, the click shows no toast at all. The empty-field check
        // therefore runs before the network check.
        loginWith(phone, "");
        loginWith("", "secret2");
        assertNull(ShadowToast.getLatestToast());
        loginWith(phone, "secret2");
        // Read without waiting, because the offline refusal is shown at once, before any request.
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        loginWith(phone, "secret3");
        toast("登录失败");
        // A failed sign-in leaves accessToken empty.
        assertEquals("", UtilsTools.getInstance().getString("accessToken", ""));
    }

    @Test
    public void registerSignsIn() throws Exception {
        String phone = fresh();
        Dialog d = dialog(R.id.tv_register);
        assertEquals("创建账号", ((TextView) d.findViewById(R.id.title)).getText().toString());
        sendCode(d, phone);
        TextView send = d.findViewById(R.id.tv_send_code);
        // After a successful send, the button counts down and stops taking clicks.
        idleUntil("the countdown", () -> "60s后重新获取".equals(send.getText().toString()));
        assertFalse(send.isClickable());
        // Fills in the code the server stored for this phone, the only one that can register.
        fill(d, phone, server.store.smsCodes.get(phone), "abc123", "abc123");
        d.findViewById(R.id.btn_register_or_forget).performClick();
        signedInAs(phone);
        // Advancing the main looper by the full 60 seconds ends the countdown, which restores the
        // button's text and makes it clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新验证", send.getText().toString());
        assertTrue(send.isClickable());
    }

    @Test
    public void registerNeedsEveryFieldSixCharPasswordsAndTheAgreement() {
        Dialog d = dialog(R.id.tv_register);
        // performClick returns true only when a click listener ran. The asserts below therefore
        // tell whether the button accepted the tap.
        View submit = d.findViewById(R.id.btn_register_or_forget);
        View agree = d.findViewById(R.id.count_consent_registration);
        fill(d, "13912345678", "123456", "12345", "12345");
        // With a 5-character password, no listener runs.
        assertFalse(submit.performClick());
        fill(d, "13912345678", "123456", "123456", "654321");
        // The agreement starts accepted: this tap turns it off and submission is refused, and the
        // next tap turns it back on.
        agree.performClick();
        assertFalse(submit.performClick());
        agree.performClick();
        assertTrue(submit.performClick());
        // With every field filled, the mismatched passwords are what gets reported.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // 10 digits fail the number check, while a phone of only spaces gets the empty-phone
        // message instead.
        type(d, R.id.et_phone_number, "1391234567");
        submit.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(d, R.id.et_phone_number, "   ");
        submit.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // With both the phone and the code blank, the code message is the one shown. Text made
        // only of spaces still leaves the button tappable, but an empty code does not.
        type(d, R.id.et_code, "  ");
        submit.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(d, R.id.et_code, "");
        assertFalse(submit.performClick());
    }

    @Test
    public void badNumberRegisteredNumberAndWrongCodeAreRefused() throws Exception {
        String taken = account("secret4");
        String phone = fresh();
        Dialog d = dialog(R.id.tv_register);
        // A 7-digit number is refused before any request, so the toast is read at once.
        sendCode(d, "1391234");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        sendCode(d, taken);
        toast("手机号已注册");
        // A refused send leaves the button clickable, with no countdown started.
        assertTrue(d.findViewById(R.id.tv_send_code).isClickable());
        sendCode(d, phone);
        toast("验证码已发送");
        // Picks a code sure to differ from the stored one: "000000", or "111111" when "000000" is
        // the real code.
        fill(d, phone, server.store.smsCodes.get(phone).equals("000000") ? "111111" : "000000", "abc123", "abc123");
        d.findViewById(R.id.btn_register_or_forget).performClick();
        toast("验证码不正确");
        // A wrong code creates no account on the server.
        assertNull(server.store.accountByPhone(phone));
    }

    @Test
    public void forgotPasswordResetsIt() throws Exception {
        String phone = account("oldpass");
        Dialog login = dialog(R.id.tv_login);
        login.findViewById(R.id.forgerPassword).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The forgot-password link opens the same dialog class as registration under a different
        // title, and it closes the login dialog.
        assertTrue(d instanceof RegisitOrForGetPswDialog);
        assertEquals("重置密码", ((TextView) d.findViewById(R.id.title)).getText().toString());
        assertFalse(login.isShowing());
        sendCode(d, phone);
        toast("验证码已发送");
        fill(d, phone, server.store.smsCodes.get(phone), "newpass", "newpass");
        d.findViewById(R.id.btn_register_or_forget).performClick();
        toast("重置密码成功");
        // A successful reset closes the dialog, and the new password then signs in.
        assertFalse(d.isShowing());
        loginWith(phone, "newpass");
        signedInAs(phone);
    }

    @Test
    public void signInGate() {
        boolean[] ran = {false};
        // With no access token stored, the gate skips the action and starts LoginActivity. Once a
        // token is stored, it runs the action and starts nothing.
        JDDUtils.ifJumpToLoginAct(() -> ran[0] = true);
        assertFalse(ran[0]);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(JDDApplication.mApp).getNextStartedActivity().getComponent().getClassName());
        UtilsTools.getInstance().putString("accessToken", "a-token");
        JDDUtils.ifJumpToLoginAct(() -> ran[0] = true);
        assertTrue(ran[0]);
        assertNull(shadowOf(JDDApplication.mApp).getNextStartedActivity());
    }
}
