/*
 * Receives the WeChat SDK's callbacks. onCreate and onNewIntent pass the incoming intent to the
 * shared API object from ThirdPartyManager, which then calls onReq or onResp. Results reach the
 * rest of the app as JDDEvent objects posted on RxBus, and the activity finishes after every
 * callback.
 */
package com.lordavio.qujingcai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lordavio.qujingcai.event.JDDEvent;
import com.lordavio.qujingcai.manager.ThirdPartyManager;
import com.lordavio.qujingcai.net.RxBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页:授权登录成功时发出带 code 的登录事件,分享结束时发出带结果码的分享事件,然后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThirdPartyManager.getInstance().getWeiXinApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when the activity is reused.
        setIntent(intent);
        ThirdPartyManager.getInstance().getWeiXinApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // A failed or cancelled authorisation posts nothing, so login listeners receive no
            // event in that case.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                JDDEvent event = new JDDEvent(JDDEvent.TYPE_WX_LOGIN);
                event.setCode(((SendAuth.Resp) resp).code);
                RxBus.getInstance().post(event);
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            JDDEvent event = new JDDEvent(JDDEvent.TYPE_WXSHARE);
            // Share events carry the raw error code as text, so success, cancellation and failure
            // all reach subscribers.
            event.setCode(String.valueOf(resp.errCode));
            RxBus.getInstance().post(event);
        }
        finish();
    }
}
