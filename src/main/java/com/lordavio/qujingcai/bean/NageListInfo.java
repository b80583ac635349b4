/*
 * Paging request for the news list, filtered by tagId; the page, page size and tag are all
 * strings.
 */
package com.lordavio.qujingcai.bean;

/**
 * 资讯列表的分页请求
 */
public class NageListInfo {

    String page;
    String pageSize;
    String tagId;

    public void setPage(String page) {
        this.page = page;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
