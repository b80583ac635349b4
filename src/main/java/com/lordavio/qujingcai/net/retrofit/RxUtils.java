/*
 * Shared scheduler setup for Retrofit Observables that emit HttpResult, applied through compose.
 */
package com.lordavio.qujingcai.net.retrofit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Rx 线程切换工具
 */
public class RxUtils {

    /**
     * 接口请求在 io 线程执行, 结果在主线程回调; T 为 HttpResult 里 data 的类型
     */
    public static <T> Observable.Transformer<HttpResult<T>, HttpResult<T>> defaultSchedulers() {
        return new Observable.Transformer<HttpResult<T>, HttpResult<T>>() {
            @Override
            public Observable<HttpResult<T>> call(Observable<HttpResult<T>> observable) {
                // subscribeOn sets where the request runs; observeOn moves onNext and onError to
                // the main thread so subscribers can update views.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
