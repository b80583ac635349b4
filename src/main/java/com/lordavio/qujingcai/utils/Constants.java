package com.lordavio.qujingcai.utils;

import com.lordavio.qujingcai.BuildConfig;
import com.lordavio.qujingcai.constant.BasicUrl;

/**
 * 全局常量:渠道号、第三方应用 id、服务地址和登录状态
 */
public class Constants {

    /** 渠道号,来自构建配置 */
    public static final String Constants_APP_CHANNEL = BuildConfig.channel;

    /** 微信开放平台应用 id */
    public static final String WEIXIN_APPID = "wx5c7f3a1e9b2d4068";

    /** QQ 互联应用 id */
    public static final String QQ_APPID = "1109837421";

    /** 用户中心接口地址 (读取时的 BasicUrl 设置) */
    public static String BASIC_UIC_URL = BasicUrl.UIC_API_URL.getUrl();

    /** H5 站点接口地址 (读取时的 BasicUrl 设置) */
    public static String BASIC_WAP_URL = BasicUrl.H5_BASE_URL.getUrl();

    /** H5 通过 NativeCall.isLogin 告知的登录状态 */
    public static boolean isLogin = false;

    /** 审核版界面类型;"3" 为本包使用的审核皮肤 */
    public static String AUDITINGTYPT = "3";

    public static String getAppId() {
        return WEIXIN_APPID;
    }

    public static String getQQAppId() {
        return QQ_APPID;
    }
}
