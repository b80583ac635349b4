/*
 * Read-only holder of one page of circle comments plus the total comment count; fields have
 * getters but no setters.
 */
package com.lordavio.qujingcai.base;

import java.util.List;

/**
 * 圈子评论列表(一页)和评论总数
 */
public class CommentListDetailsBean {

    List<CommentListBean> commentList;
    /**
     * Counts all comments, so it can be larger than the size of commentList, which holds a single
     * page.
     */
    int totalNum;

    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    public int getTotalNum() {
        return totalNum;
    }

    /**
     * 一条评论
     */
    public static class CommentListBean {

        int id;
        String headImg;
        String nickName;
        String createTime;
        String content;
        /**
         * praiseCount is the number of praises on this comment, and havePraise marks whether the
         * current user gave one.
         */
        int praiseCount;
        /** 1: 已点赞 */
        int havePraise;

        public int getId() {
            return id;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getNickName() {
            return nickName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public int getHavePraise() {
            return havePraise;
        }
    }
}
