/*
 * Request body for posting a comment on one circle post, which is identified by its string
 * coterieId.
 */
package com.lordavio.qujingcai.bean;

/**
 * 发送圈子评论
 */
public class SendCommentInfo {

    String coterieId;
    String content;

    public void setCoterieId(String coterieId) {
        this.coterieId = coterieId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
