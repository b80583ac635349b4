/*
 * Gives activities that host a web page a bridge object whose @JavascriptInterface methods let
 * page script reach native features: clearing the cache, opening a download link, WeChat sharing
 * and login, QQ login, storing the access token, reporting device and app details, analytics
 * events and push alias binding. cleanCache and headlineType answer through JDDEvent posts on the
 * RxBus singleton instead of return values. The token lives under the "accessToken" key in
 * UtilsTools, which getToken, saveToken and switchAccount all use. closeLoaderWindows and
 * idleTimerDisabled hop to the UI thread with runOnUiThread.
 */
package com.lordavio.qujingcai.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.WindowManager;

import com.lordavio.qujingcai.JDDApplication;
import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.act.LoginActivity;
import com.lordavio.qujingcai.event.JDDEvent;
import com.lordavio.qujingcai.login.QQLogin;
import com.lordavio.qujingcai.manager.ThirdPartyManager;
import com.lordavio.qujingcai.net.RxBus;
import com.lordavio.qujingcai.push.NotifyMsgHelper;
import com.lordavio.qujingcai.share.WechatShareManager;
import com.lordavio.qujingcai.utils.AccountManager;
import com.lordavio.qujingcai.utils.AndroidUtil;
import com.lordavio.qujingcai.utils.Constants;
import com.lordavio.qujingcai.utils.DataCleanManager;
import com.lordavio.qujingcai.utils.DeviceUuidFactory;
import com.lordavio.qujingcai.utils.LogUtil;
import com.lordavio.qujingcai.utils.SystemUtil;
import com.lordavio.qujingcai.utils.UtilsTools;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds no members of its own beyond the bridge; the bridge is a non-static inner class so its
 * methods can call this activity's runOnUiThread, getWindow, startActivity and onBackPressed.
 */
public abstract class BaseGameAct extends JDDBaseActivity {

    /**
     * Each instance is tied both to the enclosing activity and to the _activity passed in; package
     * queries, cache clearing, QQ login and switchAccount use the passed activity, while UI-thread
     * and window calls use the enclosing one.
     */
    public final class AppJsInterface {

         QQLogin mQQLogin;
         Activity mActivity;
         Tencent mTencent;

        /**
         * Held as the strings "true" or "false" because they go straight into the JSON built by
         * getProductData, which resets them on each call.
         */
        private String isWInstalledType = "false";
        private String isQInstalledType = "false";

        public AppJsInterface(Activity _activity){
            this.mActivity=_activity;
        }


        public QQLogin getmQQLogin(){
            return mQQLogin;
        }

        /**
         * 清理缓存
         */
        @android.webkit.JavascriptInterface
        public void cleanCache(){
            // The page gets no return value; listeners learn of the clear only through the
            // TYPE_CLEAN_CACHE event posted next.
            DataCleanManager.clearAllCache(mActivity);
            final JDDEvent event = new JDDEvent(JDDEvent.TYPE_CLEAN_CACHE);
            RxBus.getInstance().post(event);
        }

        /**
         * 下载apk
         * @param url
         */
        @android.webkit.JavascriptInterface
        public void downloadApk(String url){
            // Hands the URL to whichever app handles ACTION_VIEW with the browsable category, and
            // that app performs the download.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }

        /**
         * H5调用时传递分享内容和类型，执行分享
         * @param shareDate  分享的URL\标题\内容
         */
        @android.webkit.JavascriptInterface
        public void shareContent(String shareDate){
            try {
                // Expects a JSON object with the keys url, title, content and type; a missing key
                // or malformed text makes org.json throw JSONException, which is only printed, so
                // nothing is shared and the page sees no error.
                JSONObject jsonObject=new JSONObject(shareDate);
                String url= jsonObject.getString("url");
                String title = jsonObject.getString("title");
                String contents = jsonObject.getString("content");
                String type = jsonObject.getString("type");
                WechatShareManager shareManager = WechatShareManager.getInstance(JDDApplication.mApp);
                WechatShareManager.ShareContentWebpage shareContentWebpage = (WechatShareManager.ShareContentWebpage)shareManager.getShareContentWebpag
                        (title, contents, url, R.mipmap.small_logo);
                // Type "0" shares to a chat through WECHAT_SHARE_TYPE_TALK; any other value passes
                // 1 to shareByWebchat.
                if(type.equals("0")){
                    shareManager.shareByWebchat(shareContentWebpage, WechatShareManager.WECHAT_SHARE_TYPE_TALK);
                }else {
                    shareManager.shareByWebchat(shareContentWebpage, 1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 发送头条类型事件
         * @param type
         */
        @android.webkit.JavascriptInterface
        public void headlineType(String type){
            RxBus rxBus = RxBus.getInstance();
            JDDEvent event = new JDDEvent(JDDEvent.TYPE_HEADLINE);
            // The page's type string travels as the event code, so TYPE_HEADLINE subscribers read
            // it from there.
            event.setCode(type);
            rxBus.post(event);
        }

        /**
         * 登陆成功，更新推送token
         */
        @android.webkit.JavascriptInterface
        public void loginSucceed(){
            NotifyMsgHelper.updateToken(PushAgent.getInstance(JDDApplication.getAppContext()).getRegistrationId());

        }

        /**
         * 获取保存的token
         */
        @android.webkit.JavascriptInterface
        public String getToken(){
            // Returns an empty string when no token has been stored.
            return UtilsTools.getInstance().getString("accessToken", "");
        }
        /**
         * 根据H5保存token
         */
        @android.webkit.JavascriptInterface
        public void saveToken(String token){
            // An empty token acts as a logout: the push binding is dropped first, then the empty
            // value overwrites the stored token.
            if(token.equals("")) {
                NotifyMsgHelper.unBindToken();
            }
            UtilsTools.getInstance().putString("accessToken", token);
        }

        /**
         * QQ登陆
         */
        @android.webkit.JavascriptInterface
        public void QQLogin(){
            // Each call builds a new QQLogin that replaces any earlier one and stays reachable
            // through getmQQLogin; the login itself is started by ThirdPartyManager with the
            // bridge's activity.
            mQQLogin = new QQLogin(BaseGameAct.this.getApplication());
            ThirdPartyManager.getInstance().QQLogin(mActivity);
        }

        /**
         * 获取产品数据
         * @return
         */
        @android.webkit.JavascriptInterface
        public String getProductData() {

            JSONObject json = new JSONObject();
            try {
                json.put("deviceId", AndroidUtil.getDiviceId());
                json.put("phoneVersion", SystemUtil.getSystemVersion());
                json.put("appVersion", AndroidUtil.getVersion());
                json.put("platformCode", "Android");
                json.put("appChannel", Constants.Constants_APP_CHANNEL);
                json.put("bundleIdentifier", "");

                // Both flags are reset before the scan so a result from an earlier call cannot
                // carry over.
                isWInstalledType = "false";
                isQInstalledType = "false";
                PackageManager packageManager = mActivity.getPackageManager();
                List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
                if (pinfo != null) {
                    for (int i = 0; i < pinfo.size(); i++) {
                        String pn = pinfo.get(i).packageName;
                        // The WeChat package name must match exactly, while either QQ package name
                        // matches regardless of case; a device with both apps yields "true" for
                        // both keys.
                        if (pn.equals("com.tencent.mm")) {
                            isWInstalledType = "true";
                        }
                        if (pn.equalsIgnoreCase("com.tencent.qqlite")
                                || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                            isQInstalledType = "true";
                        }
                    }
                }
                json.put("isWInstalled", isWInstalledType);
                json.put("isQInstalled", isQInstalledType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        /**
         * 微信登录
         */
        @android.webkit.JavascriptInterface
        public void WXLogin(){
            //向微信申请授权
            SendAuth.Req req = new SendAuth.Req();
            // The authorization result does not come back through this method, which returns as
            // soon as the request is handed to the WeChat API.
            req.scope = "snsapi_userinfo";
            req.state = "1234";
            ThirdPartyManager.getInstance().getWeiXinApi().sendReq(req);//调用接口
        }

        /**
         *
         * 关闭窗口
         */
        @android.webkit.JavascriptInterface
        public void closeLoaderWindows(){
            // Bridge calls arrive on a WebView background thread, so back navigation is posted to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseGameAct.this.onBackPressed();
                }
            });
        }

        /**
         * 设置屏幕常亮
         */
        @android.webkit.JavascriptInterface
        public void idleTimerDisabled() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Nothing in the bridge clears this flag again.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });

        }


        /**
         * 从H5获取事件，并调用Umeng进行记录
         * @param event
         */
        @android.webkit.JavascriptInterface
        public void clickEvent(final String event){
            // The page's string is used directly as the Umeng event id.
            MobclickAgent.onEvent(BaseGameAct.this, event);
        }


        /**
         * 是否登陆
         */
        @android.webkit.JavascriptInterface
        public void isLogin(boolean isLogin){
            // Only the shared static Constants.isLogin changes; the stored token is left alone.
            Constants.isLogin = isLogin;
        }

        /**
         * 获取设备唯一ID
         * @return
         */
        @android.webkit.JavascriptInterface
        public String getDeviceID() {
            // A new DeviceUuidFactory is built on every call, and the id is logged before it is
            // returned.
            DeviceUuidFactory deviceUuidFactory=new DeviceUuidFactory(JDDApplication.mApp);
            String deviceId = deviceUuidFactory.getDeviceUuid().toString();
            LogUtil.info("device id : "+deviceId);
            return deviceId;
        }

        /**
         * 切换账号
         */
        @android.webkit.JavascriptInterface
        public void switchAccount(){
            //清空token值
            saveToken("");
            // The token was just emptied through saveToken, which also unbinds push;
            // FLAG_ACTIVITY_NEW_TASK starts the login screen, then the bridge's activity is
            // finished.
            Intent intent = new Intent(mActivity,LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
            mActivity.finish();
        }

        /**
         * 推送处理（设置别名）
         * @param id 别名
         */
        @android.webkit.JavascriptInterface
        public void bindPushAlias(String id){
            ThirdPartyManager.getInstance().addAlias(id);
        }

        /**
         * 审核版本标示
         * @return true:审核状态  false:不是审核状态
         */
        @android.webkit.JavascriptInterface
        public boolean isInReviewState(){
            return AccountManager.getInstance().getInReviewState();
        }
    }

}
