/*
 * Bundles the text of a post with the id of the information item it belongs to, exposed through
 * getters and setters.
 */
package com.lordavio.qujingcai.base;

/**
 * 发表实体类
 */

public class PublishInfo {

    private String content;
    private int informationId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getInformationId() {
        return informationId;
    }

    public void setInformationId(int informationId) {
        this.informationId = informationId;
    }
}
