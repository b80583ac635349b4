/*
 * Request body for one page of circle comments. coterieId and orderType are strings, while page
 * and pageSize are ints.
 */
package com.lordavio.qujingcai.bean;

/**
 * 圈子评论列表的请求
 */
public class CommentListDetailsInfo {

    String coterieId;
    /** 1: 最新, 2: 最热 */
    String orderType;
    int page;
    int pageSize;

    public void setCoterieId(String coterieId) {
        this.coterieId = coterieId;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
