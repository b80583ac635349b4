/*
 * Read-only audit state; callers compare getStatus with 1.
 */
package com.lordavio.qujingcai.bean;

/**
 * 审核状态
 */
public class AuditInfo {

    /** 1: 提审中, 其他: 0 */
    int status;

    public int getStatus() {
        return status;
    }
}
