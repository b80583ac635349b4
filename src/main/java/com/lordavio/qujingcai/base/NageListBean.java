/*
 * Read-only item of the news list: id, title, pictures, tags, reward total, comment and praise
 * totals, time, detail address and praise flag.
 */
package com.lordavio.qujingcai.base;

import java.util.List;

/**
 * 资讯列表的一项
 */
public class NageListBean {

    int id;
    String title;
    List<ImgListBean> imgList;
    List<String> tagList;
    int rewardTotal;
    /**
     * The comment and praise totals are strings, unlike the int rewardTotal, so any numeric use
     * has to parse them.
     */
    String commentTotal;
    String praiseTotal;
    String createTime;
    /** 详情页地址 */
    String detail;
    /** "0": 未点赞 */
    public String isPraise;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<ImgListBean> getImgList() {
        return imgList;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public int getRewardTotal() {
        return rewardTotal;
    }

    public String getCommentTotal() {
        return commentTotal;
    }

    public String getPraiseTotal() {
        return praiseTotal;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * 资讯配图
     */
    public static class ImgListBean {

        /**
         * Address of the small version of the picture.
         */
        String small;

        public String getSmall() {
            return small;
        }
    }
}
