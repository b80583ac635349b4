/*
 * Checks the "me" tab of AuditActivity and the settings screen SetUpAct against the test server.
 * Tests sign in and then change the Store.Account in server.store directly before opening the
 * screen, so the profile request returns the changed fields. v() and text() look views up in
 * whichever activity act holds, so they follow act from the profile to SetUpAct.
 */
package com.lordavio.qujingcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.lordavio.qujingcai.act.AboutUsAct;
import com.lordavio.qujingcai.act.AuditActivity;
import com.lordavio.qujingcai.act.LoginActivity;
import com.lordavio.qujingcai.act.MainActivity;
import com.lordavio.qujingcai.act.SetUpAct;
import com.lordavio.qujingcai.utils.UtilsTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.server.Store;

public class ProfileTest extends AppTestBase {
    private Activity act;

    private void openProfile() {
        act = Robolectric.buildActivity(AuditActivity.class).setup().get();
        v(R.id.tab_me).performClick();
    }

    /**
     * Looks up in act, so it follows whichever activity was last assigned to it.
     */
    private View v(int id) {
        return act.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void awaitName(Store.Account a) {
        // The name matching the account's nickname marks the profile load as done.
        idleUntil("the profile", () -> a.nickname.equals(text(R.id.info_name)));
    }

    @Test
    public void profileShowsTheAccountAndRenamesOnce() {
        Store.Account a = server.store.accountOf(signIn("13800002201"));
        // Changed in the store before the screen opens, so the first profile load carries these
        // values.
        a.amount = 321;
        a.headImg = "/files/art-1.png";
        openProfile();
        awaitName(a);
        assertEquals("321", text(R.id.info_useAmount));
        assertEquals("ID | " + a.id, text(R.id.frag_id));
        ImageView avatar = (ImageView) v(R.id.iv_personal_icon);
        // The avatar arrives as a TransitionDrawable whose second layer, index 1, is the loaded
        // Glide bitmap.
        idleUntil("the avatar", () -> avatar.getDrawable() instanceof TransitionDrawable);
        assertTrue(((TransitionDrawable) avatar.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
        // The rename mark shows while the account may still rename.
        assertEquals(View.VISIBLE, v(R.id.info_imageView2).getVisibility());

        v(R.id.revise_name).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Idling the main looper lets the dialog lay out before its width is read; the input must
        // take more than half the window.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(d.findViewById(R.id.revise_setName).getWidth() > act.getWindow().getDecorView().getWidth() / 2);
        ((EditText) d.findViewById(R.id.revise_setName)).setText(" 新 昵称 ");
        d.findViewById(R.id.revise_name_ok).performClick();
        idleUntil("the new name", () -> "新昵称".equals(text(R.id.info_name)));
        assertEquals("新昵称", a.nickname);
        // Renaming uses up the allowance: nicknameFlag turns false, the mark hides, and
        // revise_name takes no more clicks.
        assertFalse(a.nicknameFlag);
        assertEquals(View.GONE, v(R.id.info_imageView2).getVisibility());
        assertFalse(v(R.id.revise_name).performClick());

        v(R.id.frag_info_set_up).performClick();
        assertEquals(SetUpAct.class.getName(), nextStarted(act).getComponent().getClassName());
    }

    @Test
    public void renameOnlyWhenAllowedAndNeverEmpty() {
        Store.Account a = server.store.accountOf(signIn("13800002202"));
        a.nicknameFlag = false;
        openProfile();
        awaitName(a);
        assertEquals(View.GONE, v(R.id.info_imageView2).getVisibility());
        // With nicknameFlag false from the start, renaming is not offered.
        assertFalse(v(R.id.revise_name).performClick());

        a.nicknameFlag = true;
        // Switching tabs away and back reloads the profile, so the new flag is seen.
        v(R.id.tab_game).performClick();
        v(R.id.tab_me).performClick();
        idleUntil("rename offered", () -> v(R.id.info_imageView2).getVisibility() == View.VISIBLE);
        v(R.id.revise_name).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // An empty name is refused: the dialog stays open and the allowance is kept.
        assertFalse(d.findViewById(R.id.revise_name_ok).performClick());
        assertTrue(d.isShowing());
        assertTrue(a.nicknameFlag);
    }

    @Test
    public void withoutTokenActionsAskToSignIn() {
        UtilsTools.getInstance().putString("accessToken", "");
        openProfile();
        // With an empty token, each of the three entries starts LoginActivity and none opens a
        // dialog.
        for (int id : new int[]{R.id.revise_name, R.id.rl_gold, R.id.info_client_service_center}) {
            v(id).performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted(act).getComponent().getClassName());
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsShowCacheAboutPhoneAndWithdraw() throws Exception {
        File cache = JDDApplication.mApp.getCacheDir();
        // A 3 × 1024-byte file shows as "3KB"; cleaning deletes every file in the cache directory
        // and shows "0KB".
        Files.write(new File(cache, "page.bin").toPath(), new byte[3 * 1024]);
        act = Robolectric.buildActivity(SetUpAct.class).setup().get();
        assertEquals("3KB", text(R.id.set_up_cache));
        click(act, R.id.set_up_clean_up_rl);
        assertEquals("0KB", text(R.id.set_up_cache));
        assertEquals(0, cache.list().length);
        assertEquals(" 清除成功", ShadowToast.getTextOfLatestToast());

        // On SetUpAct the frag_info_set_up view opens AboutUsAct, which is built here from the
        // intent it started.
        v(R.id.frag_info_set_up).performClick();
        Activity about = Robolectric.buildActivity(AboutUsAct.class, nextStarted(act)).setup().get();
        assertEquals("V " + BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("CHANNEL:" + BuildConfig.channel, ((TextView) about.findViewById(R.id.tv_channel)).getText().toString());

        ((SetUpAct) act).onActivityResult(0, 1, new Intent().putExtra("phone", "13812345678"));
        // The phone carried by the result shows in set_up_no_bing and makes set_up_bind visible.
        assertEquals("13812345678", text(R.id.set_up_no_bing));
        assertEquals(View.VISIBLE, v(R.id.set_up_bind).getVisibility());
        click(act, R.id.set_up_no_bing); // a layout pass
        int half = ((View) v(R.id.set_up_no_bing).getParent()).getWidth() / 2;
        // The bind label must sit in the right half of its parent and end before the number
        // starts.
        assertTrue(v(R.id.set_up_bind).getLeft() > half && v(R.id.set_up_bind).getRight() <= v(R.id.set_up_no_bing).getLeft());

        UtilsTools.getInstance().putString("accessToken", "tok-23");
        // Signing out restarts MainActivity in a new task with an empty token and finishes the
        // settings screen.
        v(R.id.set_up_withdraw_from).performClick();
        Intent main = nextStarted(act);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("", main.getStringExtra("token"));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(act.isFinishing());
    }
}
