/*
 * Push-click log body that pairs a config id with an action value, both strings.
 */
package com.lordavio.qujingcai.bean;

/**
 * 推送点击日志
 */
public class PushInfo {

    String configId;
    /** 操作值 */
    String value;

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
