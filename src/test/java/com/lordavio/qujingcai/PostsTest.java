/*
 * Exercises the share tab of AuditActivity: publishing a post with text and picked pictures, and
 * the list of the user's own posts with its paging, footer and praise. openShareTab() starts the
 * activity, switches to the tab, finds ShareFragment's view by its class-name tag and waits for
 * the list to appear. Posts are also made straight through the server with call(). Results are
 * checked both on screen and by reading the server back.
 */
package com.lordavio.qujingcai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lordavio.qujingcai.act.AllMeDetails;
import com.lordavio.qujingcai.act.AllNeDetailsH5Act;
import com.lordavio.qujingcai.act.AuditActivity;
import com.lordavio.qujingcai.fragment.ShareFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The share tab (publish box above my posts). */
public class PostsTest extends AppTestBase {
    /**
     * Controller for the last opened activity, kept so a test can drive it through pause, stop and
     * destroy.
     */
    private ActivityController<AuditActivity> screen;
    private AuditActivity a;
    private View share;
    private RecyclerView list;

    private void openShareTab() {
        a = (screen = Robolectric.buildActivity(AuditActivity.class).setup()).get();
        a.findViewById(R.id.tab_prize).performClick();
        // ShareFragment is looked up by a tag equal to its class name.
        share = a.getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getName()).getView();
        // The lambda assigns list while checking, so the field holds the RecyclerView once the
        // wait ends.
        waitFor("my posts", () -> (list = share.findViewById(R.id.frag_allmessage_rl_me)) != null);
    }

    private static MultipartBody textPost(String text) {
        return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("content", text).build();
    }

    private String content(int i) {
        return text(row(list, i), R.id.my_mes_item_content);
    }

    @Test
    public void publishesTextWithPicturesAndMyPostsReload() throws Exception {
        String token = signIn("13900000001");
        openShareTab(); // a screen left before the post: it no longer listens
        RecyclerView left = list;
        waitFor("the footer alone", () -> left.getAdapter().getItemCount() == 1);
        // View type of the lone footer row. It is compared at the end to show that the destroyed
        // screen's list never took in the new post.
        int footer = left.getAdapter().getItemViewType(0);
        screen.pause().stop().destroy();
        openShareTab();
        GridView grid = share.findViewById(R.id.share_pictures);
        View publish = share.findViewById(R.id.share_publish);
        // Publishing with no text is refused with a toast.
        publish.performClick();
        assertEquals("发表内容不能为空", ShadowToast.getTextOfLatestToast());
        byte[][] files = new byte[3][];
        for (int i = 0; i < 3; i++) {
            File f = new File(a.getCacheDir(), i + ".png");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Each file is a real 4x4 PNG, so the picked image can be decoded and shown.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            Files.write(f.toPath(), files[i] = png.toByteArray());
            // Tapping cell i asks for a picture with ACTION_PICK, and the result hands back the
            // file's Uri as a gallery would.
            grid.performItemClick(null, i, i);
            Intent pick = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        }
        assertEquals(3, grid.getAdapter().getCount()); // no "add" cell after three
        waitFor("the pictures shown", () -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.image)).getDrawable() != null);
        // Removing the middle picture leaves files 0 and 2 to upload.
        grid.getChildAt(1).findViewById(R.id.picture_dis).performClick();
        ((EditText) share.findViewById(R.id.share_content)).setText("今天钓到一条大鱼");
        publish.performClick();
        waitFor("published", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject post = call("app/coterie/mine", token, Map.of()).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("今天钓到一条大鱼", post.get("content").getAsString());
        JsonArray pics = post.getAsJsonArray("platCoterieImgList");
        assertEquals(2, pics.size());
        for (int i = 0; i < 2; i++) {
            String url = pics.get(i).getAsJsonObject().get("small").getAsString();
            // Index i * 2 maps the two uploaded pictures to files[0] and files[2]. Each "small"
            // URL must serve exactly those bytes.
            assertArrayEquals(files[i * 2], new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
        }
        // The user's own list reloads and shows the new post as its only row.
        waitFor("the new post in my posts", () -> list.getAdapter().getItemCount() == 1 && content(0).equals("今天钓到一条大鱼"));
        assertEquals(2, ((GridView) row(list, 0).findViewById(R.id.my_mes_item_pictures)).getAdapter().getCount());
        // A further 300 ms gives any late update to the destroyed screen time to land before its
        // list is checked.
        long end = System.currentTimeMillis() + 300;
        waitFor("a moment more", () -> System.currentTimeMillis() > end);
        assertEquals(footer, left.getAdapter().getItemViewType(0));
        row(list, 0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(AllNeDetailsH5Act.class.getName(), open.getComponent().getClassName());
        // Tapping the row opens the H5 detail with the post's "detail" URL and its id.
        assertEquals(post.get("detail").getAsString(), open.getStringExtra(AllNeDetailsH5Act.WEB_URL));
        assertEquals(post.get("id").getAsInt(), open.getIntExtra("id", 0));
    }

    @Test
    public void emptyPageShowsTheFooterAndMorePostsLoadByPage() throws Exception {
        String token = signIn("13900000002");
        openShareTab();
        // With no posts, the list holds only the footer.
        waitFor("the footer alone", () -> list.getAdapter().getItemCount() == 1 && row(list, 0) != null);
        assertEquals("没有更多了", text(row(list, 0), R.id.my_mes_bottom_text));
        for (int i = 0; i < 11; i++) call("app/coterie/publish", token, textPost("post " + i));
        TwinklingRefreshLayout trl = share.findViewById(R.id.my_mes_trl);
        // Pulling down by 200 refreshes page 1: 10 rows, with the newest post, "post 10", first.
        drag(trl, 200);
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 10 && content(0).equals("post 10"));
        // Pass n = 11 loads page 2, holding only post 0, for 11 rows. Pass n = 12 loads an empty
        // page 3, after which the footer is added as the 12th row.
        for (int n = 11; n <= 12; n++) {
            // Scrolls to the last row, index n - 2, and waits until the list cannot scroll further
            // down before dragging up.
            list.scrollToPosition(n - 2);
            waitFor("the end of the list", () -> !list.canScrollVertically(1));
            drag(trl, -200);
            int rows = n;
            waitFor(n + " rows", () -> list.getAdapter().getItemCount() == rows);
        }
        assertEquals("post 0", content(10));
        list.scrollToPosition(11);
        waitFor("the footer after the empty page 3", () -> text(row(list, 11), R.id.my_mes_bottom_text).equals("没有更多了"));
        drag(trl, -200);
        // An empty page gives nothing to wait on, so the test waits a fixed 500 ms before checking
        // the count.
        long end = System.currentTimeMillis() + 500;
        waitFor("the empty page 3 again", () -> System.currentTimeMillis() > end);
        assertEquals(12, list.getAdapter().getItemCount()); // 11 posts and the footer, unchanged
    }

    @Test
    public void rowPraisesOnceAndCommentPreviewsOpenThePost() throws Exception {
        String token = signIn("13900000003");
        int id = call("app/coterie/publish", token, textPost("一条动态")).getAsJsonObject().get("id").getAsInt();
        for (String c : new String[]{"第一条评论", "第二条评论"}) {
            call("app/coterie/comment", token, Map.of("coterieId", id, "content", c));
        }
        openShareTab();
        waitFor("the post", () -> content(0).equals("一条动态"));
        // Praise is tapped twice, each tap followed by at least 500 ms, and the count must read 1
        // both times.
        for (int i = 0; i < 2; i++) {
            row(list, 0).findViewById(R.id.my_mes_item_praise_ll).performClick();
            long end = System.currentTimeMillis() + 500;
            waitFor("one praise counted", () -> System.currentTimeMillis() > end && text(row(list, 0), R.id.my_mes_item_praise).equals("1"));
        }
        // The server also counts a single praise.
        assertEquals(1, call("app/coterie/detail", token, Map.of("value", id)).getAsJsonObject().get("praise").getAsInt());
        RecyclerView previews = row(list, 0).findViewById(R.id.my_mes_item_comments);
        // The preview list shows the later comment first.
        assertEquals("第二条评论", text(row(previews, 0), R.id.all_mes_details_context));
        // Tapping a preview opens AllMeDetails for the post's id.
        row(previews, 0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(AllMeDetails.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getIntExtra("id", 0));
    }
}
