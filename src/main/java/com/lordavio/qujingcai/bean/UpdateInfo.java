/*
 * Update check result. force equal to 1 marks a required update, and description is the only field
 * with a setter.
 */
package com.lordavio.qujingcai.bean;

/**
 * 新版本信息
 */
public class UpdateInfo {

    String version;
    String description;
    /** apk下载地址 */
    String url;
    /** 1: 强制更新 */
    int force;

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public int getForce() {
        return force;
    }
}
