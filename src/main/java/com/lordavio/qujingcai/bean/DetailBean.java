/*
 * Read-only news detail: the title and the address of the detail page.
 */
package com.lordavio.qujingcai.bean;

/**
 * 资讯详情
 */
public class DetailBean {

    String title;
    /** 详情页地址 */
    String detail;

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
