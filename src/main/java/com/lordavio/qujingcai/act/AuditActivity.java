/*
 * Hosts three bottom tabs, each switching which of three fragments is shown in R.id.home_fragment.
 * onCreate binds the views and registers clicks, then builds the tab list and the fragments,
 * reusing copies the fragment manager restored, and selects tab 0. A tap goes through onClick to
 * onTabSelected, which swaps all three tab icons, marks the chosen tab selected and calls
 * showFragment. showFragment adds the chosen fragment on its first use and hides the others in one
 * transaction. tv_List, fragments and onClick all share the positions 0 to 2.
 */
package com.lordavio.qujingcai.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.fragment.FragInformation;
import com.lordavio.qujingcai.fragment.InfoFragment;
import com.lordavio.qujingcai.fragment.ShareFragment;

import java.util.ArrayList;

public class AuditActivity extends FragmentActivity implements View.OnClickListener {
    @BindView(R.id.tab_game)
    TextView tab_game;
    @BindView(R.id.tab_prize)
    TextView tab_prize;
    @BindView(R.id.tab_me)
    TextView tab_me;
    @BindView(R.id.red_point)
    ImageView red_point;
    /**
     * Keyed by tab position 0 to 2. Each fragment is added under its class name as tag, and
     * addFragments looks restored copies up by that same tag.
     */
    private SparseArray<Fragment> fragments;
    /**
     * Its order must match the fragment positions and the ids mapped in onClick.
     */
    private ArrayList<TextView> tv_List;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auditingtypt_home);
        // initView must run first because it binds the views that initBottomTab reads.
        initView();
        initBottomTab();
    }

    private void initView() {
        ButterKnife.bind(this);
        tab_game.setOnClickListener(this);
        tab_prize.setOnClickListener(this);
        tab_me.setOnClickListener(this);
    }

    /**
     * 初始化底部导航栏
     */
    private void initBottomTab() {
        tv_List = new ArrayList<>();
        tv_List.add(tab_game);
        tv_List.add(tab_prize);
        tv_List.add(tab_me);
        // addFragments ends by calling onTabSelected(0), so tv_List must already hold all three
        // tabs at this point.
        addFragments(new FragInformation(), new ShareFragment(), new InfoFragment());
    }

    /***
     * 添加buttomTab的一级页面Fragment
     * @param fragment0
     * @param fragment1
     * @param fragment2
     */
    private void addFragments(Fragment fragment0, Fragment fragment1, Fragment fragment2) {
        fragments = new SparseArray<>();
        fragments.put(0, fragment0);
        fragments.put(1, fragment1);
        fragments.put(2, fragment2);
        // After a restore the fragment manager already holds the earlier copies: keep those.
        for (int i = 0; i < fragments.size(); i++) {
            // Uses the tag that showFragment gives on add, so a fragment kept across recreation
            // replaces the new instance instead of a second copy being added.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(fragments.get(i).getClass().getName());
            if (restored != null) fragments.put(i, restored);
        }
        onTabSelected(0);
    }

    public void onTabSelected(int position) {
        // Icons are set only in the branch for the matching position. A position outside 0 to 2
        // deselects every tab and shows no fragment.
        for (int i = 0; i < tv_List.size(); i++) {
            //切换图片
            if (position == i) {
                if (i == 0) {
                    tab_game.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab_game_unselected_yes, 0, 0);
                    tab_prize.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.auditingtypt_game_share, 0, 0);
                    tab_me.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.auditingtypt_game_info, 0, 0);
                } else if (i == 1) {
                    tab_game.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.auditingtypt_game_bg, 0, 0);
                    tab_prize.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.auditingtypt_game_bg_yes, 0, 0);
                    tab_me.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.auditingtypt_game_info, 0, 0);
                } else if (i == 2) {
                    tab_game.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.auditingtypt_game_bg, 0, 0);
                    tab_prize.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.auditingtypt_game_share, 0, 0);
                    tab_me.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.auditingtypt_game_share_yes, 0, 0);
                }
                tv_List.get(i).setSelected(true);
                showFragment(position);
            } else {
                tv_List.get(i).setSelected(false);
            }
        }
    }

    /**
     * 显示主页面
     *
     * @param position
     */
    private void showFragment(int position) {
        int count = fragments.size();
        // commitNowAllowingStateLoss 同步提交 调用此方法提交的事务将立刻在主线程执行
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < count; i++) {
            if (position == i) {
                // The isAdded check keeps a fragment from being added twice; restored fragments
                // are already added, so they are only shown.
                if (fragments.get(i).isAdded()) {
                    ft.show(fragments.get(i));
                } else {
                    ft.add(R.id.home_fragment, fragments.get(i), fragments.get(i).getClass().getName()).show(fragments.get(i));
                }
            } else {
                //其他的 隐藏起来
                if (fragments.get(i).isAdded()) {
                    ft.hide(fragments.get(i));
                }
            }
        }
        // State loss is allowed so a tap after the state has been saved does not throw; the show
        // and hide done here may then be missing from the saved state.
        ft.commitNowAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Any other clicked id is ignored.
        switch (v.getId()) {
            case R.id.tab_game:
                onTabSelected(0);
                break;
            case R.id.tab_prize:
                onTabSelected(1);
                break;
            case R.id.tab_me:
                onTabSelected(2);
                break;
        }
    }
}
