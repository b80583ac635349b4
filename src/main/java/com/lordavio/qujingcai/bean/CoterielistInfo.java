/*
 * Paging request for the circle list, with an int page number and page size.
 */
package com.lordavio.qujingcai.bean;

/**
 * 圈子列表的分页请求
 */
public class CoterielistInfo {

    int page;
    int pageSize;

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
