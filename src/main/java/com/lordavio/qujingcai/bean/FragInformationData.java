/*
 * Pairs a row type with one of two payloads, a HomeItemData or an InformationData. The three
 * static constants give the type values 1, 2 and 3; nothing here ties a type to the payload that
 * is set, so callers decide which getter to read.
 */
package com.lordavio.qujingcai.bean;

/**
 * 头部数据
 */
public class FragInformationData {
    public static int INFORMATION = 1;
    public static int INFORMATION_ITEM = 2;
    public static int ITEM_BUTTOM = 3;

    int type;
    HomeItemData userPersonalBean;
    InformationData mInformationData;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public HomeItemData getUserPersonalBean() {
        return userPersonalBean;
    }

    public void setUserPersonalBean(HomeItemData userPersonalBean) {
        this.userPersonalBean = userPersonalBean;
    }

    public InformationData getInformationData() {
        return mInformationData;
    }

    public void setInformationData(InformationData mInformationData) {
        this.mInformationData = mInformationData;
    }
}
