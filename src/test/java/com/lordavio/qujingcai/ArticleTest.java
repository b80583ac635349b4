/*
 * Tests the article screen and the comments screen under Robolectric against the test server that
 * AppTestBase provides. Each test builds the article activity from a row of the server's news
 * page, using the intent extras the list uses. It reaches the comments screen only through the
 * article's comment button, so both screens get their data through intents. Praise and comment
 * actions are checked on screen first and then against a fresh server page, so every count must
 * rise by exactly one. The send helper resets the toast shadow before clicking, so a toast check
 * sees only what that send produced.
 */
package com.lordavio.qujingcai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lordavio.qujingcai.act.InformationDetailsAct;
import com.lordavio.qujingcai.act.LoginActivity;
import com.lordavio.qujingcai.act.NewInfoH5Acitivty;
import com.lordavio.qujingcai.base.NageListBean;
import com.lordavio.qujingcai.utils.AccountManager;
import com.lordavio.qujingcai.utils.UtilsTools;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ArticleTest extends AppTestBase {

    /** The article screen with the extras the news list puts. */
    private static NewInfoH5Acitivty article(NageListBean row) {
        // The url extra carries the row's detail content. The first test expects this content
        // loaded into the web view as data, not fetched as an address.
        Intent in = new Intent(JDDApplication.mApp, NewInfoH5Acitivty.class).putExtra("url", row.getDetail())
                .putExtra("title", row.getTitle()).putExtra("tagid", row.getId()).putExtra("isPraise", row.isPraise)
                .putExtra("commentTotal", row.getCommentTotal()).putExtra("praiseTotal", row.getPraiseTotal());
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test clicks them.
        return Robolectric.buildActivity(NewInfoH5Acitivty.class, in).setup().get();
    }

    /** The comments screen as the article's comment button opens it. */
    private static Activity comments(Activity article) {
        // The click only records the intent on the article's shadow and Robolectric does not
        // launch it. getNextStartedActivity takes that intent, and buildActivity creates the
        // comments screen from it by hand.
        article.findViewById(R.id.new_froginfo_commentTotal_ll_h5).performClick();
        return Robolectric.buildActivity(InformationDetailsAct.class, shadowOf(article).getNextStartedActivity()).setup().get();
    }

    private static void send(Activity a, int box, int send, String content) {
        // Resetting first means a toast left over from an earlier send cannot satisfy the next
        // assertion.
        ShadowToast.reset();
        ((TextView) a.findViewById(box)).setText(content);
        a.findViewById(send).performClick();
    }

    /**
     * Counts travel as decimal strings, so "12" becomes "13". A count that is not a number throws
     * NumberFormatException and fails the test.
     */
    private static String plus1(String count) {
        return "" + (Integer.parseInt(count) + 1);
    }

    @Test
    public void articleShowsPageCountsPraisesCommentsAndOpensComments() {
        // A token for an account on the server lets praise and posting succeed. The third test
        // stores an empty token to reach the sign-in branch instead.
        UtilsTools.getInstance().putString("accessToken", serverTokens("13600000001").getAccessToken());
        NageListBean row = serverPage("1", 1).get(0);
        NewInfoH5Acitivty a = article(row);
        View v = a.getWindow().getDecorView();
        WebView x5 = a.findViewById(R.id.act_new_info_h5);
        // The X5 WebView wraps a platform WebView here, so that view's shadow shows the detail
        // passed as load data.
        assertEquals(row.getDetail(), shadowOf((android.webkit.WebView) x5.getView()).getLastLoadData().data);
        assertEquals(row.getTitle(), text(v, R.id.title));
        assertEquals(row.getCommentTotal(), text(v, R.id.new_froginfo_commentTotal_h5));
        assertEquals(row.getPraiseTotal(), text(v, R.id.new_froginfo_praiseTotal_h5));

        // The article forwards its counts under the capitalised keys CommentTotal and PraiseTotal,
        // unlike the lowercase keys it receives.
        a.findViewById(R.id.new_froginfo_commentTotal_ll_h5).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(InformationDetailsAct.class.getName(), open.getComponent().getClassName());
        assertEquals(row.getId(), open.getIntExtra("tagid", 0));
        assertEquals(row.getCommentTotal(), open.getStringExtra("CommentTotal"));
        assertEquals(row.getPraiseTotal(), open.getStringExtra("PraiseTotal"));
        assertEquals(row.isPraise, open.getStringExtra("isPraise"));

        a.findViewById(R.id.new_froginfo_praiseTotal_ll_h5).performClick();
        // Praise reaches the server asynchronously, so the test idles until the label has grown by
        // one, for example from "5" to "6".
        idleUntil("praise +1", () -> plus1(row.getPraiseTotal()).equals(text(v, R.id.new_froginfo_praiseTotal_h5)));
        send(a, R.id.new_froginfo_commentTotal_context_h5, R.id.new_froginfo_commentTotal_send_h5, "写得好");
        // The comment label is only expected to have grown after the success toast shows the post
        // was answered.
        idleUntil("发表成功", () -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(plus1(row.getCommentTotal()), text(v, R.id.new_froginfo_commentTotal_h5));
        // Reading page "1" again checks that both increments were stored on the server, not only
        // shown in the views.
        NageListBean now = serverPage("1", 1).get(0);
        assertEquals(plus1(row.getPraiseTotal()), now.getPraiseTotal());
        assertEquals(plus1(row.getCommentTotal()), now.getCommentTotal());
    }

    @Test
    public void commentsPageRefreshMorePraiseAndPostWithUserName() {
        // Signing in with a second phone makes the posted comment carry that account's nickname.
        // Waiting until AccountManager holds the nickname ensures the profile has loaded before
        // the comments screen uses it.
        Robolectric.setupActivity(LoginActivity.class).loginAccess(ticket("13600000002"));
        String name = server.store.accountByPhone("13600000002").nickname;
        idleUntil("the profile", () -> name.equals(AccountManager.getInstance().getCurrentUser().getNickname()));

        NageListBean row = serverPage("2", 1).get(0);
        Activity a = comments(article(row));
        View v = a.getWindow().getDecorView();
        RecyclerView list = a.findViewById(R.id.recycle_view_information_details);
        idleUntil("page 1", () -> list.getAdapter().getItemCount() == 10);
        // The row's comment total is the row count expected once every page has been loaded.
        int all = Integer.parseInt(row.getCommentTotal());
        // An upward drag of -150 loads the next pages until the list holds all comments.
        rowsAfterDrag(list, -150, all);
        rowsAfterDrag(list, -150, all); // the page after the last one is empty: rows stay
        // A downward drag refreshes the list, which drops back to the first page of ten rows.
        rowsAfterDrag(list, 150, 10);

        a.findViewById(R.id.new_froginfo_praiseTotal_ll_details).performClick();
        idleUntil("praise +1", () -> plus1(row.getPraiseTotal()).equals(text(v, R.id.new_froginfo_praiseTotal_details)));
        send(a, R.id.new_froginfo_commentTotal_context_details, R.id.new_froginfo_commentTotal_send_details, "同意");
        // The new comment is appended after the ten loaded rows, so the list grows to 11 with the
        // new comment at position 10.
        idleUntil("the posted comment", () -> list.getAdapter().getItemCount() == 11);
        assertEquals(plus1(row.getCommentTotal()), text(v, R.id.new_froginfo_commentTotal_details));
        // Scrolling binds row 10, and idling the main looper lets layout finish before its views
        // are read.
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, text(row(list, 10), R.id.adapter_details_name));
        assertEquals("同意", text(row(list, 10), R.id.adapter_details_context));
    }

    @Test
    public void emptyCommentIsRefusedAndWithoutSignInAsksToSignIn() {
        // An empty token makes both screens treat the user as signed out.
        UtilsTools.getInstance().putString("accessToken", "");
        NageListBean row = serverPage("3", 1).get(0);
        NewInfoH5Acitivty article = article(row);
        Activity comments = comments(article);
        // Each inner array holds the input box, the send button and the comment count label for
        // one screen: index 0 is the article and index 1 is the comments screen.
        int[][] screens = {{R.id.new_froginfo_commentTotal_context_h5, R.id.new_froginfo_commentTotal_send_h5, R.id.new_froginfo_commentTotal_h5},
                {R.id.new_froginfo_commentTotal_context_details, R.id.new_froginfo_commentTotal_send_details, R.id.new_froginfo_commentTotal_details}};
        for (Activity a : new Activity[]{article, comments}) {
            int[] ids = screens[a == article ? 0 : 1];
            View v = a.getWindow().getDecorView();
            send(a, ids[0], ids[1], "");
            // The empty-content refusal is asserted right after the click, without idling, and it
            // comes before any sign-in check.
            assertEquals("发表内容不能为空", ShadowToast.getTextOfLatestToast());
            send(a, ids[0], ids[1], "没登录");
            idleUntil("请先登录", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
            // Neither refusal may change the displayed count.
            assertEquals(row.getCommentTotal(), text(v, ids[2]));
        }
        // An unchanged server count confirms that no comment was posted.
        assertEquals(row.getCommentTotal(), serverPage("3", 1).get(0).getCommentTotal());
    }
}
