/*
 * Sends analytics events. postDatas wraps the caller's map in a HadoopEvent and sends it through a
 * JDDApiService built for the data API base URL. The request runs on the io scheduler and its
 * result is delivered on the main thread, where success and failure are only logged. Nothing is
 * returned to the caller, and a failed event is not retried.
 */
package com.lordavio.qujingcai.manager;

import com.lordavio.qujingcai.bean.HadoopEvent;
import com.lordavio.qujingcai.constant.BasicUrl;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.utils.LogUtil;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 埋点:把事件数据上报到数据接口
 */
public class EventTrackingManager {

    private static final String TAG = "EventTracking";
    private static EventTrackingManager instance;

    private EventTrackingManager() {
    }

    public static synchronized EventTrackingManager getInstance() {
        if (instance == null) {
            instance = new EventTrackingManager();
        }
        return instance;
    }

    /**
     * 上报一条事件
     */
    public void postDatas(HashMap<String, Object> map) {
        HadoopEvent event = new HadoopEvent();
        // The map is sent as given; its keys and values are serialized by the Gson converter that
        // ServiceFactory installs.
        event.setData(map);
        // hadoopEvent 的回答没有 HttpResult 外层,所以这里直接切换线程而不用 RxUtils
        ServiceFactory.getInstance().createService(JDDApiService.class, BasicUrl.DATA_API_URL.getUrl())
                .hadoopEvent(event)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure ends here and the event is dropped.
                        LogUtil.i(TAG, "post event failed: " + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        LogUtil.i(TAG, "post event: " + o);
                    }
                });
    }
}
