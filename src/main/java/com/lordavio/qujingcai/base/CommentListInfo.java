/*
 * Mutable holder for one news comment: the author's avatar address, nickname, creation time and
 * text, each with a plain getter and setter.
 */
package com.lordavio.qujingcai.base;

/**
 * 资讯的一条评论
 */
public class CommentListInfo {

    String headImg;
    String nickName;
    /**
     * The creation time is kept as a string; nothing in this class converts it.
     */
    String createTime;
    String content;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
