/*
 * Read-only detail of one circle post: author, title, text, time, pictures, praise count and flag,
 * and an app logo address.
 */
package com.lordavio.qujingcai.bean;

import java.util.List;

/**
 * 圈子详情
 */
public class CoterieDetailInfo {

    String title;
    String headImg;
    String nickName;
    String content;
    String createTime;
    /**
     * CoterielistBean.ListBean uses the same picture item type, so list and detail pictures share
     * one shape.
     */
    List<PlatCoterieImgListBean> platCoterieImgList;
    int praise;
    /** 1: 已点赞 */
    int havePraise;
    String appLogo;

    public String getTitle() {
        return title;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<PlatCoterieImgListBean> getPlatCoterieImgList() {
        return platCoterieImgList;
    }

    public int getPraise() {
        return praise;
    }

    public int getHavePraise() {
        return havePraise;
    }

    public String getAppLogo() {
        return appLogo;
    }

    /**
     * 圈子配图
     */
    public static class PlatCoterieImgListBean {

        /**
         * This small address is what MyMesFragmentAdapter collects and loads into the picture
         * grid.
         */
        String small;

        public String getSmall() {
            return small;
        }
    }
}
