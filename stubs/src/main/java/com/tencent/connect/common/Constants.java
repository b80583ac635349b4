// Stand-in for the QQ sign-in SDK (not served by any registry): the request code and the keys of
// the login round trip through QQ's auth activity.
package com.tencent.connect.common;

/**
 * QQ SDK 常量。
 */
public final class Constants {
    /** Request code of the login activity result. */
    public static final int REQUEST_LOGIN = 11101;

    /** QQ's package and the activity that shows its sign-in page. */
    public static final String PACKAGE_QQ = "com.tencent.mobileqq";
    public static final String QQ_AUTH_ACTIVITY = "com.tencent.open.agent.AgentActivity";

    /** Extras of the request to QQ. */
    public static final String KEY_ACTION = "key_action";
    public static final String ACTION_LOGIN = "action_login";
    public static final String PARAM_CLIENT_ID = "client_id";
    public static final String PARAM_SCOPE = "scope";

    /** Extras of QQ's reply: key_response is a JSON string (openid, access_token, expires_in, and the profile). */
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_ERROR_DETAIL = "key_error_detail";

    public static final String PARAM_OPEN_ID = "openid";
    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_EXPIRES_IN = "expires_in";

    public static final int ERROR_JSON = -4;
    public static final int ERROR_UNKNOWN = -6;

    private Constants() {
    }
}
