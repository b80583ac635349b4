/*
 * Shares a web page to WeChat. Callers build a ShareContent (title, text, URL and drawable id)
 * with getShareContentWebpag and pass it to shareByWebchat. That method wraps the content in a
 * WXMediaMessage with a scaled thumbnail and sends it through the IWXAPI held by
 * ThirdPartyManager, so ThirdPartyManager.init must have run first. The singleton keeps the
 * Context from the most recent getInstance call and uses it to read the thumbnail resource.
 */
package com.lordavio.qujingcai.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lordavio.qujingcai.manager.ThirdPartyManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 微信分享:网页分享给好友或朋友圈
 */
public class WechatShareManager {

    /** shareByWebchat 的分享方式:0 微信好友,其他值(1)朋友圈 */
    public static final int WECHAT_SHARE_TYPE_TALK = 0;

    /** 缩略图边长(像素),保持在微信 32KB 缩略图限制以内 */
    private static final int THUMB_SIZE = 120;

    private static WechatShareManager instance;

    private Context context;

    private WechatShareManager() {
    }

    /**
     * 单例;每次取用时记下传入的应用 context(用于读取缩略图资源)
     */
    public static synchronized WechatShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new WechatShareManager();
        }
        // The application context is stored in preference to the one passed in, so the singleton
        // does not hold on to an activity.
        Context app = context.getApplicationContext();
        instance.context = app != null ? app : context;
        return instance;
    }

    /**
     * 分享内容
     */
    public abstract static class ShareContent {
        public abstract String getTitle();

        public abstract String getContent();

        public abstract String getURL();

        public abstract int getPictureResource();
    }

    /**
     * 网页分享内容
     */
    public static class ShareContentWebpage extends ShareContent {
        private final String title;
        private final String content;
        private final String url;
        private final int pictureResource;

        public ShareContentWebpage(String title, String content, String url, int pictureResource) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.pictureResource = pictureResource;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public String getURL() {
            return url;
        }

        @Override
        public int getPictureResource() {
            return pictureResource;
        }
    }

    /**
     * 生成网页分享内容
     */
    public ShareContent getShareContentWebpag(String title, String content, String url, int pictureResource) {
        return new ShareContentWebpage(title, content, url, pictureResource);
    }

    /**
     * 发送网页分享;shareType 为 WECHAT_SHARE_TYPE_TALK 分享给好友,其他值分享到朋友圈
     */
    public void shareByWebchat(ShareContent shareContent, int shareType) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareContent.getURL();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareContent.getTitle();
        msg.description = shareContent.getContent();
        // decodeResource returns null when the id is not a decodable image; the message is then
        // sent without a thumbnail.
        Bitmap picture = BitmapFactory.decodeResource(context.getResources(), shareContent.getPictureResource());
        if (picture != null) {
            // Scaled to a fixed 120x120 square whatever the source proportions, so a non-square
            // image is stretched.
            Bitmap thumb = Bitmap.createScaledBitmap(picture, THUMB_SIZE, THUMB_SIZE, true);
            msg.setThumbImage(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp gives each share its own transaction id, which WeChat echoes
        // back in its response.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Example: shareType 0 selects WXSceneSession (a chat), while 1 or any other value selects
        // WXSceneTimeline.
        req.scene = shareType == WECHAT_SHARE_TYPE_TALK
                ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // sendReq only hands the request to the WeChat app; this method does not wait for the
        // outcome of the share.
        ThirdPartyManager.getInstance().getWeiXinApi().sendReq(req);
    }
}
