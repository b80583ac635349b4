/*
 * Carries one integer value for a like, read and written through its accessors.
 */
package com.lordavio.qujingcai.base;

/**
 * 点赞实体类
 */

public class PraiseInfo {

    int value;
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
