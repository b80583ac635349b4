/*
 * Sends Umeng push events to the app's server: registering this device's push token, unbinding it,
 * and logging an action on a notification that carries a configId. Each public static method
 * builds its request bean (or none), gets JDDApiService from ServiceFactory, applies
 * RxUtils.defaultSchedulers and subscribes with an HttpResultSubscriber. No state is kept between
 * calls, and callers get nothing back; results are only logged or dropped.
 */
package com.lordavio.qujingcai.push;

import android.content.Context;
import android.os.Build;

import com.lordavio.qujingcai.JDDApplication;
import com.lordavio.qujingcai.bean.PushInfo;
import com.lordavio.qujingcai.bean.YouMengToken;
import com.lordavio.qujingcai.net.JDDApiService;
import com.lordavio.qujingcai.net.retrofit.RxUtils;
import com.lordavio.qujingcai.net.retrofit.factory.ServiceFactory;
import com.lordavio.qujingcai.net.retrofit.subscriber.HttpResultSubscriber;
import com.lordavio.qujingcai.utils.DeviceUuidFactory;
import com.lordavio.qujingcai.utils.LogUtil;
import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * 友盟推送消息处理:上报、解绑token,以及上报推送点击日志
 */

public class NotifyMsgHelper {

    /**
     * 更新友盟的token
     *
     * @param token 友盟设备token
     */
    public static void updateToken(String token) {
        YouMengToken youMengToken = new YouMengToken();
        youMengToken.setDeviceToken(token);
        // The uuid comes from the application-wide JDDApplication.mApp rather than a caller's
        // Context, so this method needs no Context argument.
        youMengToken.setUuid(new DeviceUuidFactory(JDDApplication.mApp).getDeviceUuid().toString());
        // clientVersion receives the Android SDK level, e.g. API 29 becomes "29", not the app's
        // own version.
        youMengToken.setClientVersion(String.valueOf(Build.VERSION.SDK_INT));
        youMengToken.setBundleId("com.lordavio.qujingcai");
        // Fire-and-forget: there is no return value or retry, so a failed upload shows up only in
        // the log.
        ServiceFactory.getInstance().createService(JDDApiService.class)
                .postToken(youMengToken)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        LogUtil.i("youmeng", "提交友盟token成功");
                    }

                    @Override
                    public void onError(Throwable throwable, int httpcode) {
                        LogUtil.i("youmeng", "提交友盟token失败,错误码:" + httpcode);
                    }
                });
    }

    /**
     * 解绑token
     */

    public static void unBindToken() {
        // No token, uuid or other argument is passed to this request.
        ServiceFactory.getInstance().createService(JDDApiService.class)
                .unBindToken()
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        LogUtil.i("youmeng", "解绑友盟token成功");
                    }

                    @Override
                    public void onError(Throwable throwable, int httpcode) {
                        LogUtil.i("youmeng", "解绑友盟token失败" + httpcode);
                    }
                });
    }


    public static void dealYouMengMsgAction(Context context, UMessage msg) {
        Map<String, String> extra = msg.extra;
        // Only messages whose extra map holds a configId are reported; a null extra or a map
        // without that key sends nothing.
        if (extra != null && extra.containsKey("configId")) {
            String configId = extra.get("configId");
            PushInfo info = new PushInfo();
            info.setConfigId(configId);

            // The operation value is always the fixed string "1".
            info.setValue("1");//操作值
            ServiceFactory.getInstance().createService(JDDApiService.class).
                    pushLog(info)
                    .compose(RxUtils.defaultSchedulers()).subscribe(new HttpResultSubscriber<Object>() {
                // Both callbacks are empty, so success and failure of the log request are silently
                // ignored.
                @Override
                public void onSuccess(Object object) {

                }

                @Override
                public void onError(Throwable throwable, int httpcode) {

                }
            });
        }
    }

}
