/*
 * One page of the user's own posts, given as a list of ListBean.
 */
package com.lordavio.qujingcai.bean;

import java.util.List;

/**
 * 我的圈子(一页)
 */
public class CoteriemineInfo {

    List<CoterielistBean.ListBean> list;

    public List<CoterielistBean.ListBean> getList() {
        return list;
    }
}
