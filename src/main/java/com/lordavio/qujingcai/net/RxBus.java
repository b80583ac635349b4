/*
 * Process-wide event bus. Any thread posts through one serialized PublishSubject, and subscribers
 * choose a type with toObservable.
 */
package com.lordavio.qujingcai.net;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线: 任意线程 post 的事件, 按类型分发给订阅者
 */
public class RxBus {

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly built bus.
     */
    private static volatile RxBus mInstance;

    private final Subject<Object, Object> mBus;

    private RxBus() {
        // SerializedSubject lets post be called from several threads at once; PublishSubject does
        // not replay, so a subscriber only receives events posted after it subscribes.
        mBus = new SerializedSubject<Object, Object>(PublishSubject.create());
    }

    public static RxBus getInstance() {
        if (mInstance == null) {
            synchronized (RxBus.class) {
                if (mInstance == null) {
                    mInstance = new RxBus();
                }
            }
        }
        return mInstance;
    }

    /**
     * 发送一个事件
     */
    public void post(Object event) {
        mBus.onNext(event);
    }

    /**
     * 只接收 eventType 类型的事件
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType filters with isInstance and then casts, so subclasses of eventType also pass.
        return mBus.ofType(eventType);
    }
}
