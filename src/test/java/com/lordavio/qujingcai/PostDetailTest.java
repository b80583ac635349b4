/*
 * Covers the single-post screens AllMeDetails and AllNeDetailsH5Act against the test server.
 * post() publishes a post through the API, open() starts one of the activities on it, and the
 * tests drive comments, paging, sort order, praise and sending through the UI. The fields are
 * shared state set in a fixed order: post() sets id, open() reads it and sets a, v and list, and
 * comment() and type() act on whatever open() last started. The H5 activity wraps a
 * com.tencent.smtt.sdk WebView, whose inner Android WebView is inspected through Robolectric
 * shadows; page progress and load errors are fed to it by hand.
 */
package com.lordavio.qujingcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lordavio.qujingcai.act.AllMeDetails;
import com.lordavio.qujingcai.act.AllNeDetailsH5Act;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** AllMeDetails and AllNeDetailsH5Act: one post, its comments, praise and sending. */
public class PostDetailTest extends AppTestBase {
    /**
     * Server id of the post made by post(). It stays 0 when a test skips post(), as the error-page
     * test does.
     */
    private int id;
    private Activity a;
    private View v;
    private RecyclerView list;

    /** A post with two pictures and n comments "c0".."c(n-1)"; c0 has a praise, so it leads the hot order. */
    private void post(String phone, int n) throws Exception {
        String token = signIn(phone);
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("content", "湖边的日落");
        // Two one-byte PNG parts are enough for the grid to count two pictures.
        for (int i = 0; i < 2; i++) {
            b.addFormDataPart("files", i + ".png", RequestBody.create(MediaType.parse("image/png"), new byte[]{(byte) i}));
        }
        id = call("app/coterie/publish", token, b.build()).getAsJsonObject().get("id").getAsInt();
        // Comments are sent in order, so c0 is the oldest and c(n-1) the newest.
        for (int i = 0; i < n; i++) call("app/coterie/comment", token, Map.of("coterieId", id, "content", "c" + i));
        // With no comments there is nothing to praise, and rows.get(n - 1) would fail on an empty
        // array.
        if (n == 0) return;
        // pageSize 99 fetches every comment in one page. orderType "1" is the order the tests
        // expect to be newest first, so the last row, index n - 1, is c0.
        JsonArray rows = call("app/coterie/commentList", token, Map.of("coterieId", id, "orderType", "1", "pageSize", 99))
                .getAsJsonObject().getAsJsonArray("commentList");
        // This single praise puts c0 ahead of the others, which all have zero, in hot order.
        call("app/coterie/commentPraise", token, Map.of("value", rows.get(n - 1).getAsJsonObject().get("id").getAsInt()));
    }

    private void open(Class<? extends Activity> cls) {
        // Both extras, the id and the page URL server.baseUrl() + "coterie/page/" + id, go on
        // every intent, so one helper serves both activity classes.
        Intent i = new Intent().putExtra("id", id).putExtra(AllNeDetailsH5Act.WEB_URL, server.baseUrl() + "coterie/page/" + id);
        // setup() takes the activity through create, start, resume and visible, so the views are
        // laid out before the test reads them.
        a = Robolectric.buildActivity(cls, i).setup().get();
        v = a.getWindow().getDecorView();
        list = a.findViewById(R.id.all_mes_help_details_rl);
    }

    private String comment(int i) {
        return text(row(list, i), R.id.allitem_mes_details_context);
    }

    private void type(String s) {
        EditText input = a.findViewById(R.id.all_mes_help_details_chat_context);
        input.requestFocus();
        input.setText(s);
    }

    @Test
    public void detailShowsThePostAndPagesSortsPraisesAndSendsComments() throws Exception {
        post("13700000001", 12);
        open(AllMeDetails.class);
        // Waits for the post body and the first comment together before reading the rest of the
        // screen.
        waitFor("post and comments", () -> text(v, R.id.iv_all_mes_two_context).equals("湖边的日落") && comment(0).equals("c0"));
        assertEquals("用户0001", text(v, R.id.iv_all_mes_two_name));
        GridView pics = a.findViewById(R.id.all_mes_details_gl);
        assertEquals(View.VISIBLE, pics.getVisibility());
        assertEquals(2, pics.getAdapter().getCount());
        // The header counts all 12 comments, but only the first page of 10 is listed.
        assertEquals("评论·12", text(v, R.id.all_mes_help_details_data));
        assertEquals(10, list.getAdapter().getItemCount());
        // c0 leads hot order and shows its one praise.
        assertEquals("1", text(row(list, 0), R.id.allitem_mes_details_help));

        click(a, R.id.all_mes_help_help_ll);
        waitFor("the post praised", () -> text(v, R.id.all_mes_help_help).equals("1"));
        list.scrollToPosition(1);
        // In hot order the test expects c11 second, after the praised c0.
        waitFor("row 2 shown", () -> comment(1).equals("c11"));
        row(list, 1).findViewById(R.id.allitem_mes_details_help_ll).performClick();
        waitFor("the comment praised", () -> text(row(list, 1), R.id.allitem_mes_details_help).equals("1"));

        list.scrollToPosition(0);
        // Dragging the refresh layout up by 200 loads page 2: 10 + 2 = 12 rows.
        drag(a.findViewById(R.id.all_mes_help_details_tr), -200);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 12);
        click(a, R.id.all_mes_help_details_type_ll);
        // Switching the sort reloads from page 1, dropping back to 10 rows with c11 first.
        waitFor("newest first from page 1", () -> list.getAdapter().getItemCount() == 10 && comment(0).equals("c11"));
        assertEquals("最新排序", text(v, R.id.all_mes_help_details_type));
        drag(a.findViewById(R.id.all_mes_help_details_tr), -200);
        waitFor("page 2 again", () -> list.getAdapter().getItemCount() == 12);

        type("风景真好");
        assertEquals(View.VISIBLE, a.findViewById(R.id.all_mes_help_details_help_ll).getVisibility());
        click(a, R.id.all_mes_help_details_help_ll); // the keyboard is down: this "发送" sends
        // Sending raises the count from 12 to 13, and the new comment leads the newest-first list.
        waitFor("the comment listed", () -> text(v, R.id.all_mes_help_details_data).equals("评论·13") && comment(0).equals("风景真好"));
        assertEquals(10, list.getAdapter().getItemCount()); // page 1 again
        // The input is cleared after sending.
        assertEquals("", text(v, R.id.all_mes_help_details_chat_context));
    }

    @Test
    public void emptyCommentsAreIgnoredAndOver140Refused() throws Exception {
        post("13700000002", 0);
        // Both passes use the same post, so the comment count reads 1 after the first pass and 2
        // after the second.
        for (int n = 1; n <= 2; n++) {
            open(n == 1 ? AllMeDetails.class : AllNeDetailsH5Act.class);
            type("");
            // Empty text is dropped silently, with no toast and no comment.
            click(a, R.id.all_mes_help_details_send);
            // 141 characters is one over the limit; the 140 below is accepted.
            type("长".repeat(141));
            click(a, R.id.all_mes_help_details_send);
            assertEquals("评论字数过多", ShadowToast.getTextOfLatestToast());
            type("长".repeat(140));
            click(a, R.id.all_mes_help_details_send);
            String total = "评论·" + n;
            waitFor("140 characters sent", () -> text(v, R.id.all_mes_help_details_data).equals(total));
        }
        assertEquals(4, ShadowToast.shownToastCount()); // 评论字数过多, 发送成功, twice: nothing for empty ones
    }

    @Test
    public void postPageLoadsWithChannelThenCommentsSortPraiseAndSend() throws Exception {
        post("13700000003", 12);
        open(AllNeDetailsH5Act.class);
        WebView inner = (WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.all_ne_h5)).getView();
        // The expected URL is the WEB_URL extra with the build's channel added as a query
        // parameter. The same channel is expected in the Authorization header.
        String url = server.baseUrl() + "coterie/page/" + id + "?channel=" + BuildConfig.channel;
        assertEquals(url, shadowOf(inner).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, inner.getSettings().getMixedContentMode());
        assertEquals(BuildConfig.channel, shadowOf(inner).getLastAdditionalHttpHeaders().get("Authorization"));
        // Comments stay hidden until the page reports 100 percent progress, which the test
        // delivers through the chrome client.
        assertEquals(View.GONE, list.getVisibility());
        shadowOf(inner).getWebChromeClient().onProgressChanged(inner, 100);
        waitFor("comments, hot first", () -> text(v, R.id.all_mes_help_details_data).equals("评论·12") && comment(0).equals("c0"));
        click(a, R.id.all_mes_help_details_type_ll);
        waitFor("newest first", () -> comment(0).equals("c11"));
        drag(a.findViewById(R.id.all_mes_help_details_tr), -200);
        // As on the other screen, 12 comments fill page 2 with 2 more rows.
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 12);

        v.requestLayout(); // a layout pass with the keyboard down shows praise instead of send
        waitFor("the praise button", () -> a.findViewById(R.id.all_mes_help_details_send).getVisibility() == View.GONE);
        click(a, R.id.all_mes_help_details_help_ll);
        // Praising the post turns the label to "已赞".
        waitFor("praised", () -> text(v, R.id.all_mes_help_details_help_text).equals("已赞"));
        int colour = ((TextView) a.findViewById(R.id.all_mes_help_details_help_text)).getCurrentTextColor();
        assertTrue(ColorUtils.calculateContrast(colour, Color.WHITE) >= 3); // readable on the white bar

        type("好看");
        click(a, R.id.all_mes_help_details_send);
        waitFor("the comment listed", () -> text(v, R.id.all_mes_help_details_data).equals("评论·13") && comment(0).equals("好看"));
        assertEquals(10, list.getAdapter().getItemCount()); // page 1 again
    }

    @Test
    public void pageErrorsShowPanelsWithReloadAndNetworkSettings() {
        // No post() here, so the page URL ends in id 0; only the error panels are exercised.
        open(AllNeDetailsH5Act.class);
        WebView inner = (WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.all_ne_h5)).getView();
        View failure = a.findViewById(R.id.shop_network_failure), offline = a.findViewById(R.id.disconnect_network);
        // Error code -2 on the last loaded URL, delivered while still online, brings up the
        // failure panel.
        shadowOf(inner).getWebViewClient().onReceivedError(inner, -2, "failed", shadowOf(inner).getLastLoadedUrl());
        assertEquals(View.VISIBLE, failure.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.all_ne_h5).getVisibility());
        // The reload button hides the panel, shows the WebView again and triggers exactly one
        // reload.
        click(a, R.id.network_updata);
        assertEquals(View.GONE, failure.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.all_ne_h5).getVisibility());
        assertEquals(1, shadowOf(inner).getReloadInvocations());

        // With no active network, the same error shows the offline panel instead of the failure
        // panel.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(inner).getWebViewClient().onReceivedError(inner, -2, "failed", shadowOf(inner).getLastLoadedUrl());
        assertEquals(View.VISIBLE, offline.getVisibility());
        assertEquals(View.GONE, failure.getVisibility());
        click(a, R.id.act_disconnect_network);
        // The offline panel's button opens the system wireless settings.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }
}
