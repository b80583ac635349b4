/*
 * A horizontal bar of equal-width text tabs bound to a ViewPager. setViewPager rebuilds the tabs,
 * gives the pager a FragmentPagerAdapter over the given fragments and listens for page changes. A
 * tab tap, through setCurrentItem, and a swipe both end up in markTab, which restyles every tab so
 * that only the tab at the current position looks selected.
 */
package com.lordavio.qujingcai.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部标签栏: 每个标题一个标签, 与 ViewPager 联动; 选中的标签文字变色加粗并带底色.
 */
public class MyTabView extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#ffec8c");
    private static final int COLOR_NORMAL = Color.parseColor("#7f6633");
    private static final int BG_SELECTED = Color.parseColor("#33ffec8c");

    private final List<TextView> mTabs = new ArrayList<>();
    private ViewPager mViewPager;

    public MyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 为每个标题建一个标签, 用 fragments 建 ViewPager 的适配器; titles 与 fragments 按下标一一对应
     */
    public void setViewPager(ViewPager viewPager, String[] titles, FragmentActivity activity, final List<Fragment> fragments) {
        mViewPager = viewPager;
        // Clearing both the child views and mTabs keeps the tab indexes aligned with the page
        // indexes when setViewPager is called again.
        removeAllViews();
        mTabs.clear();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // A width of 0 with a weight of 1 splits the bar evenly among all tabs.
            tab.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            // The index is copied into a final local because the anonymous listener cannot capture
            // the changing loop variable.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            addView(tab);
            mTabs.add(tab);
        }

        viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Pages come straight from the caller's list, so page index n is always
                // fragments.get(n).
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // The pager's current page is marked right away because onPageSelected fires only on later
        // changes.
        markTab(viewPager.getCurrentItem());
    }

    /**
     * 标记选中的标签, 其余恢复普通样式
     */
    private void markTab(int position) {
        // A position outside 0 to size minus 1 leaves every tab in the normal style.
        for (int i = 0; i < mTabs.size(); i++) {
            TextView tab = mTabs.get(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setBackgroundColor(selected ? BG_SELECTED : Color.TRANSPARENT);
        }
    }
}
