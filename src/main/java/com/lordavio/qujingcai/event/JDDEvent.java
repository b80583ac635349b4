/*
 * Carries an integer event type, usually one of the constants below but not checked against them,
 * plus an optional string code, as a mutable message object.
 */
package com.lordavio.qujingcai.event;

public class JDDEvent {
    public static int TYPE_NET_WORK_TIME_OUT = 1;
    public static int TYPE_QQ_GET_MESSAGE = 2;
    public static final int TYPE_WX_LOGIN = 3;
    public static final int TYPE_WXSHARE = 4;
    public static final int TYPE_CLEAN_CACHE = 5;
    public static final int TYPE_FINISH_ACT = 6;
    public static final int TYPE_NEW_INFO_NATION = 7;
    public static final int TYPE_REFRESH_ARTICLE = 8;
    public static final int TYPE_NOTFIY_PUBLIC_SHARE_SUCCESS = 9;
    public static final int TYPE_HEADLINE = 10;
    int type = -1;

    public JDDEvent(int type) {
        this.type = type;
    }

    /**
     * Stays null until setCode is called, because the constructor sets only the type.
     */
    String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
