/*
 * Event report body; the data map is stored by reference, not copied.
 */
package com.lordavio.qujingcai.bean;

import java.util.Map;

/**
 * 上报的统计事件
 */
public class HadoopEvent {

    Map<String, Object> data;

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
