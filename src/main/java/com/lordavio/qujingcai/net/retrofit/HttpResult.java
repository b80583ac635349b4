/*
 * Generic response wrapper whose fields have no setters; the Gson converter fills them by
 * reflection, and HttpResultSubscriber reads code to separate success from error.
 */
package com.lordavio.qujingcai.net.retrofit;

/**
 * 接口返回的统一外层: {"code":int,"msg":String,"data":T}, code 200 为成功
 */
public class HttpResult<T> {

    int code;
    String msg;
    T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
