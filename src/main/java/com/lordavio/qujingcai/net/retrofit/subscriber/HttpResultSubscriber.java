/*
 * Subscriber base that turns HTTP failures, network failures and non-200 body codes into a single
 * onError(Throwable, int) callback, and passes successful data to onSuccess.
 */
package com.lordavio.qujingcai.net.retrofit.subscriber;

import com.lordavio.qujingcai.net.retrofit.HttpResult;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * 解开 HttpResult 外层: code 200 回调 onSuccess, 其余(业务拒绝、HTTP 错误、网络异常)回调 onError
 */
public abstract class HttpResultSubscriber<T> extends Subscriber<HttpResult<T>> {

    private static final int CODE_SUCCESS = 200;
    /** 无 HTTP 状态码的错误(网络不通等) */
    private static final int CODE_NO_RESPONSE = -1;

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Examples: a 404 HTTP response calls onError(e, 404); a timeout or lost connection calls
        // onError(e, -1).
        if (e instanceof HttpException) {
            onError(e, ((HttpException) e).code());
        } else {
            onError(e, CODE_NO_RESPONSE);
        }
    }

    @Override
    public void onNext(HttpResult<T> result) {
        // The body code is checked, not the HTTP status, so an HTTP 200 whose body has code 500
        // goes to onError with a RuntimeException carrying msg and code 500; data may be null even
        // when code is 200 and is passed on unchanged.
        if (result.getCode() == CODE_SUCCESS) {
            onSuccess(result.getData());
        } else {
            onError(new RuntimeException(result.getMsg()), result.getCode());
        }
    }

    public abstract void onSuccess(T t);

    public abstract void onError(Throwable e, int code);
}
