/*
 * Keeps QQ login details, an avatar URL, nickname and OpenID, in one shared instance. The
 * constructor is private, so getQQMessAge is the only way in; it creates the instance on the first
 * call and returns that same object afterwards, so values set anywhere are seen by every caller.
 */
package com.lordavio.qujingcai.bean;

/**
 * QQ登陆信息存储
 */

public class QQMessAge {


    private static QQMessAge mQQMessAge;
    String figureurl_qq_2;
    String nickName;
    String OpenID;

    private QQMessAge(){

    }

    public static QQMessAge getQQMessAge() {
        if (mQQMessAge==null){
            mQQMessAge=new QQMessAge();
        }
        return mQQMessAge;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }

    public void setFigureurl_qq_2(String figureurl_qq_2) {
        this.figureurl_qq_2 = figureurl_qq_2;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOpenID() {
        return OpenID;
    }

    public void setOpenID(String openID) {
        OpenID = openID;
    }
}
