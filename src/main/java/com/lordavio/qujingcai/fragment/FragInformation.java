/*
 * Builds a tabbed screen of five NewFragInfomation pages, each given its own tag id, and hands the
 * pager, the five titles and the five pages to MyTabView.setViewPager in initView. The other
 * lifecycle hooks are empty, so all setup happens there.
 */
package com.lordavio.qujingcai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.bean.FragInformationData;
import com.lordavio.qujingcai.view.MyTabView;

import java.util.ArrayList;
import java.util.List;

public class FragInformation extends BaseFragment {

    private MyTabView frag_colorful_tb;
    private ViewPager frag_srore_vp_item;
    private ArrayList<Fragment> list_fragment;
    /**
     * Titles pair with pages by index, so this array and the pages added in initView must keep the
     * same length and order; the fifth title goes with tag id "9", not "4".
     */
    private String[] list_title = {"最新", "独家", "攻略", "评测", "定推"};
    private List<FragInformationData> mList = new ArrayList<>();


    @Override
    protected void initView(Bundle bundle) {
        setContentView(R.layout.fragment_new_information_wg012);
        frag_colorful_tb = getViewById(R.id.frag_colorful_tb);
        frag_srore_vp_item = getViewById(R.id.frag_srore_vp_item);
        list_fragment = new ArrayList<>();

        list_fragment.add(new NewFragInfomation().setType("0"));
        list_fragment.add(new NewFragInfomation().setType("1"));
        list_fragment.add(new NewFragInfomation().setType("2"));
        list_fragment.add(new NewFragInfomation().setType("3"));
        list_fragment.add(new NewFragInfomation().setType("9"));

        //首页资讯逻辑处理
        frag_colorful_tb.setViewPager(frag_srore_vp_item, list_title, getActivity(), list_fragment);

    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }


    @Override
    protected void setListener() {

    }



    @Override
    protected void onFirstUserVisible() {

    }
}
