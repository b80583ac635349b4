/*
 * Request body for one page of news comments; the news id, page and page size are all passed as
 * strings.
 */
package com.lordavio.qujingcai.bean;

/**
 * 资讯评论列表的请求: 资讯id和分页
 */
public class CommentListBean {

    String value;
    String page;
    String pageSize;

    public void setValue(String value) {
        this.value = value;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
