/*
 * Models the circle list. ListBean is one post, and commentListBean is one preview row under it.
 * Most post fields are read-only. Only the praise count and flag have setters, which
 * MyMesFragmentAdapter uses to update a post in place after a successful praise. CoteriemineInfo
 * wraps lists of ListBean for the user's own posts.
 */
package com.lordavio.qujingcai.bean;

import java.util.List;

/**
 * 圈子列表
 */
public class CoterielistBean {

    /**
     * 一条圈子动态
     */
    public static class ListBean {

        int id;
        String headImg;
        String nickName;
        String createTime;
        String content;
        List<CoterieDetailInfo.PlatCoterieImgListBean> platCoterieImgList;
        /**
         * praise and havePraise can be set so the adapter can add one to the count and set the
         * flag to 1 without fetching the post again.
         */
        int praise;
        /** 1: 已点赞 */
        int havePraise;
        /**
         * The adapter hides the preview when this list is null or empty.
         */
        List<commentListBean> commentList;
        /** 详情页地址 */
        String detail;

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

        public List<CoterieDetailInfo.PlatCoterieImgListBean> getPlatCoterieImgList() {
            return platCoterieImgList;
        }

        public int getPraise() {
            return praise;
        }

        public void setPraise(int praise) {
            this.praise = praise;
        }

        public int getHavePraise() {
            return havePraise;
        }

        public void setHavePraise(int havePraise) {
            this.havePraise = havePraise;
        }

        public List<commentListBean> getCommentList() {
            return commentList;
        }

        public String getDetail() {
            return detail;
        }

        /**
         * 评论预览; type 0 为一条评论, 1 为列表末尾的入口行
         */
        public static class commentListBean {

            String nickName;
            String content;
            /**
             * type is the only field here with a setter, so client code can mark a row as the end
             * entry row (1).
             */
            int type;

            public String getNickName() {
                return nickName;
            }

            public String getContent() {
                return content;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
