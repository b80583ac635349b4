/*
 * Robolectric tests for the review-mode home screen, AuditActivity, with its three bottom tabs and
 * the news list in the first tab. Each test instance builds and sets up one activity, and list()
 * finds a tab's RecyclerView through the tag FragmentPagerAdapter gives its pages
 * ("android:switcher:<pager id>:<position>"). Rows on screen are compared with what serverPage
 * returns from the test server. Reloads are driven by RxBus events, pause/resume and drags, and
 * idleUntil from AppTestBase polls until loading has settled before each assertion.
 */
package com.lordavio.qujingcai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavio.qujingcai.act.AuditActivity;
import com.lordavio.qujingcai.act.NewInfoH5Acitivty;
import com.lordavio.qujingcai.adapter.NewFragInfomationAdapter;
import com.lordavio.qujingcai.base.NageListBean;
import com.lordavio.qujingcai.event.JDDEvent;
import com.lordavio.qujingcai.fragment.FragInformation;
import com.lordavio.qujingcai.fragment.InfoFragment;
import com.lordavio.qujingcai.fragment.ShareFragment;
import com.lordavio.qujingcai.net.RxBus;
import com.lordavio.qujingcai.utils.UtilsTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class ReviewHomeTest extends AppTestBase {
    /**
     * JUnit makes a new instance for every test method, so this field initializer gives each test
     * a freshly created, started and resumed activity.
     */
    private final ActivityController<AuditActivity> screen = Robolectric.buildActivity(AuditActivity.class,
            new Intent(JDDApplication.mApp, AuditActivity.class)).setup();
    private final AuditActivity home = screen.get();

    private RecyclerView list(int tab) {
        return list(home, tab);
    }

    private static RecyclerView list(AuditActivity home, int tab) {
        // The pager page must already have been created and have a view; for a tab whose page does
        // not exist, f is null and the call throws.
        Fragment f = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.frag_srore_vp_item + ":" + tab);
        return f.getView().findViewById(R.id.recycle_view_information_new);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so row must be
     * on screen; the view with id is searched only inside that row.
     */
    private static <T extends View> T cell(RecyclerView list, int row, int id) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    @Test
    public void tabsSwitchFragmentsAndIcons() {
        // tabs[i], frags[i] and icons[i] all describe the same tab.
        TextView[] tabs = {home.findViewById(R.id.tab_game), home.findViewById(R.id.tab_prize), home.findViewById(R.id.tab_me)};
        Class<?>[] frags = {FragInformation.class, ShareFragment.class, InfoFragment.class};
        // Row i lists the top icon expected on each of the three tabs while tab i is selected;
        // icons[i][j] is the icon of tab j.
        int[][] icons = {{R.mipmap.tab_game_unselected_yes, R.mipmap.auditingtypt_game_share, R.mipmap.auditingtypt_game_info},
                {R.mipmap.auditingtypt_game_bg, R.mipmap.auditingtypt_game_bg_yes, R.mipmap.auditingtypt_game_info},
                {R.mipmap.auditingtypt_game_bg, R.mipmap.auditingtypt_game_share, R.mipmap.auditingtypt_game_share_yes}};
        // The sequence ends on tab 0 again, so a fragment that was hidden and then shown again is
        // also checked.
        for (int i : new int[]{0, 1, 2, 0}) {
            tabs[i].performClick();
            for (int j = 0; j < 3; j++) {
                // The fragments are looked up by their class name as tag; a fragment never added
                // gives null, which counts as not visible.
                Fragment f = home.getSupportFragmentManager().findFragmentByTag(frags[j].getName());
                assertEquals(i == j, f != null && f.isVisible());
                assertEquals(i == j, tabs[j].isSelected());
                // Index 1 of getCompoundDrawables() is the top drawable, and the shadow reports
                // the resource it was created from.
                assertEquals(icons[i][j], shadowOf(tabs[j].getCompoundDrawables()[1]).getCreatedFromResId());
            }
        }
    }

    @Test
    public void restoredScreenKeepsOneCopyOfEachTabAndTheOldListsStopListening() {
        // The first tab's list from before recreation is kept so the test can later show that it
        // no longer reacts to events.
        RecyclerView old = list(0);
        // Opening the third tab makes its fragment exist when the state is saved, so recreation
        // has two fragments to restore.
        home.findViewById(R.id.tab_me).performClick();
        screen.recreate();
        AuditActivity again = screen.get();
        assertEquals(2, ((ViewGroup) again.findViewById(R.id.home_fragment)).getChildCount()); // the two tabs shown
        Class<?>[] frags = {FragInformation.class, ShareFragment.class, InfoFragment.class};
        for (int j = 0; j < 3; j++) {
            Fragment f = again.getSupportFragmentManager().findFragmentByTag(frags[j].getName());
            assertEquals(j == 0, f != null && f.isVisible());
        }
        RecyclerView fresh = list(again, 0);
        // The old adapter and the new one each load page 1, which has 10 rows.
        idleUntil("page 1 in both", () -> old.getAdapter().getItemCount() == 10 && fresh.getAdapter().getItemCount() == 10);
        ((NewFragInfomationAdapter) old.getAdapter()).setData(new ArrayList<>());
        ((NewFragInfomationAdapter) fresh.getAdapter()).setData(new ArrayList<>());
        // Both lists are emptied first, so after this reload event a non-empty list shows which
        // one still listens.
        RxBus.getInstance().post(new JDDEvent(JDDEvent.TYPE_NEW_INFO_NATION));
        // The extra 500 ms gives a late reload of the old list time to arrive before the test
        // asserts that it is still empty.
        long end = System.currentTimeMillis() + 500;
        idleUntil("the live list reloaded", () -> fresh.getAdapter().getItemCount() == 10 && System.currentTimeMillis() > end);
        assertEquals(0, old.getAdapter().getItemCount());
    }

    @Test
    public void newsTagsPagesStylesPraiseAndArticle() {
        RecyclerView news = list(0);
        idleUntil("page 1", () -> news.getAdapter().getItemCount() == 10);
        // This is the size of the server's second page for tag "0", so after one drag that loads
        // more, the list must hold 10 + more rows.
        int more = serverPage("0", 2).size();
        rowsAfterDrag(news, -150, 10 + more);
        RxBus.getInstance().post(new JDDEvent(JDDEvent.TYPE_NEW_INFO_NATION)); // a praise or comment elsewhere
        // The event resets the list to page 1, so the next drag loads page 2 again, not page 3.
        idleUntil("page 1 after the event", () -> news.getAdapter().getItemCount() == 10);
        rowsAfterDrag(news, -150, 10 + more);
        rowsAfterDrag(news, -150, 10 + more); // the page after the last one is empty: rows stay
        screen.pause().resume(); // back on the tab: page 1 again
        idleUntil("page 1 again", () -> news.getAdapter().getItemCount() == 10);
        // Dragging the other way at page 1 leaves the 10 rows unchanged.
        rowsAfterDrag(news, 150, 10);

        ViewGroup tabs = home.findViewById(R.id.frag_colorful_tb);
        // titles[i] is the label of tab i, and tags[i] is the tag that tab's server query uses.
        String[] titles = {"最新", "独家", "攻略", "评测", "定推"}, tags = {"0", "1", "2", "3", "9"};
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(titles[i], tab.getText());
            tab.performClick();
            List<NageListBean> page1 = serverPage(tags[i], 1);
            RecyclerView rows = list(i);
            // The tab's list must hold as many rows as the server's page 1 for that tag.
            idleUntil("page 1 of " + titles[i], () -> rows.getAdapter().getItemCount() == page1.size());
            assertEquals(page1.get(0).getTitle(), ((TextView) cell(rows, 0, R.id.new_froginfo_title)).getText());
            // Only rows laid out on screen are checked; getChildAdapterPosition maps each child
            // back to its index in page1.
            for (int r = 0; r < rows.getChildCount(); r++) {
                View item = rows.getChildAt(r);
                List<String> rowTags = page1.get(rows.getChildAdapterPosition(item)).getTagList();
                // Each row has two tag slots. A slot past the row's tag count must be hidden. A
                // filled slot shows the tag text, and its background is chosen by that text: the
                // first two named tags each have their own drawable, and every other tag gets the
                // third.
                for (int t = 0; t < 2; t++) {
                    TextView v = item.findViewById(t == 0 ? R.id.new_froginfo_tag1 : R.id.new_froginfo_tag2);
                    assertEquals(t < rowTags.size(), v.getVisibility() == View.VISIBLE);
                    if (t >= rowTags.size()) continue;
                    String tag = rowTags.get(t);
                    assertEquals(tag, v.getText());
                    assertEquals(tag.equals("独家") ? R.drawable.banner_selected_adapter : tag.equals("攻略")
                            ? R.drawable.banner_selected_adapter2 : R.drawable.banner_selected_adapter3,
                            shadowOf(v.getBackground()).getCreatedFromResId());
                }
            }
        }

        // Position 4 is the last tab, whose server tag is "9".
        RecyclerView list = list(4);
        NageListBean row = serverPage("9", 1).get(0);
        // Storing an account's access token makes the praise tap act as that signed-in user.
        UtilsTools.getInstance().putString("accessToken", serverTokens("13700000001").getAccessToken());
        cell(list, 0, R.id.new_froginfo_praiseTotal_ll).performClick();
        // If the server sent praiseTotal "7", the row must show "8" after the tap.
        String praised = "" + (Integer.parseInt(row.getPraiseTotal()) + 1);
        idleUntil("praise +1", () -> praised.equals(((TextView) cell(list, 0, R.id.new_froginfo_praiseTotal)).getText().toString()));
        // Re-reading the page checks that the server itself counted the praise.
        assertEquals(praised, serverPage("9", 1).get(0).getPraiseTotal());

        cell(list, 0, R.id.new_froginfo_commentTotal_ll).performClick();
        // The comment-count tap starts the article page; its intent is taken now, before the row
        // tap starts another one.
        Intent open = shadowOf(home).getNextStartedActivity();
        cell(list, 0, R.id.new_froginfo_adapter_ll).performClick();
        // The comment tap and the row tap must both open NewInfoH5Acitivty with the same extras,
        // all taken from the server row.
        for (Intent in : new Intent[]{open, nextStarted(home)}) {
            assertEquals(NewInfoH5Acitivty.class.getName(), in.getComponent().getClassName());
            assertEquals(row.getDetail(), in.getStringExtra("url"));
            assertEquals(row.getTitle(), in.getStringExtra("title"));
            assertEquals(row.getId(), in.getIntExtra("tagid", 0));
            assertEquals(row.getCommentTotal(), in.getStringExtra("commentTotal"));
            assertEquals(row.getPraiseTotal(), in.getStringExtra("praiseTotal"));
            assertEquals(row.isPraise, in.getStringExtra("isPraise"));
        }

        NageListBean bare = serverPage("1", 1).get(0); // the row is bound again, to an item without a picture
        // With the image list emptied, the adapter binds the row through its path for items
        // without a picture.
        bare.getImgList().clear();
        ((NewFragInfomationAdapter) list.getAdapter()).setData(new ArrayList<>(List.of(bare)));
        // setData re-binds row 0 of the list itself, so the test waits until the bare item's title
        // is shown there.
        idleUntil("the bare row", () -> bare.getTitle().equals(((TextView) cell(list, 0, R.id.new_froginfo_title)).getText().toString()));
        // The praise count must come from the newly bound item, not from the item praised earlier.
        assertEquals(bare.getPraiseTotal(), ((TextView) cell(list, 0, R.id.new_froginfo_praiseTotal)).getText().toString());
    }
}
