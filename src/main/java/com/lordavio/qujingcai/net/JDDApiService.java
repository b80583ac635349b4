/*
 * Declares the app's HTTP endpoints as a Retrofit interface, covering account sign-up and login,
 * token checks and refresh, profile, information articles, circle posts with comments and praise,
 * version check, redirects, channel and event reporting, push logs and audit queries. Every method
 * returns an RxJava 1 Observable, so the request runs only when something subscribes to it. Most
 * responses are wrapped in HttpResult<T>, and request objects are sent as JSON-style bodies
 * through @Body by whatever converter the Retrofit instance is built with. Paths without a leading
 * slash resolve against the configured base URL. The "/" path on hadoopEvent is different: it
 * targets the host root, ignoring any base URL path segment. Its raw response is also not wrapped
 * in HttpResult.
 */
package com.lordavio.qujingcai.net;

import com.lordavio.qujingcai.base.CommentListDetailsBean;
import com.lordavio.qujingcai.base.CommentListInfo;
import com.lordavio.qujingcai.base.ForgetPwdReq;
import com.lordavio.qujingcai.base.NageListBean;
import com.lordavio.qujingcai.base.PraiseInfo;
import com.lordavio.qujingcai.base.PublishInfo;
import com.lordavio.qujingcai.base.SendVerCode;
import com.lordavio.qujingcai.base.User;
import com.lordavio.qujingcai.base.UserInfo;
import com.lordavio.qujingcai.bean.AuditInfo;
import com.lordavio.qujingcai.bean.CommentListBean;
import com.lordavio.qujingcai.bean.CommentListDetailsInfo;
import com.lordavio.qujingcai.bean.CoterieDetailInfo;
import com.lordavio.qujingcai.bean.CoterielistBean;
import com.lordavio.qujingcai.bean.CoterielistInfo;
import com.lordavio.qujingcai.bean.CoteriemineInfo;
import com.lordavio.qujingcai.bean.DetailBean;
import com.lordavio.qujingcai.bean.HadoopEvent;
import com.lordavio.qujingcai.bean.InfoName;
import com.lordavio.qujingcai.bean.LoginQuicklyInfo;
import com.lordavio.qujingcai.bean.NageListInfo;
import com.lordavio.qujingcai.bean.Nickname;
import com.lordavio.qujingcai.bean.PushInfo;
import com.lordavio.qujingcai.bean.QQLoginReq;
import com.lordavio.qujingcai.bean.RedirectInfo;
import com.lordavio.qujingcai.bean.RegisterBean;
import com.lordavio.qujingcai.bean.SendCommentInfo;
import com.lordavio.qujingcai.bean.TokenParams;
import com.lordavio.qujingcai.bean.UpdateInfo;
import com.lordavio.qujingcai.bean.UploadChannelInfo;
import com.lordavio.qujingcai.bean.UserPersonalBean;
import com.lordavio.qujingcai.bean.WxLogin;
import com.lordavio.qujingcai.bean.YouMengToken;
import com.lordavio.qujingcai.login.TokenRes;
import com.lordavio.qujingcai.net.retrofit.HttpResult;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * @des api接口
 */
public interface JDDApiService {

    //注册验证码
    @POST("api/user/register/sendCode")
    Observable<HttpResult<String>> sendVer(@Body SendVerCode body);

    //注册
    @POST("api/user/register/save")
    Observable<HttpResult<String>> register(@Body RegisterBean body);

    //登录
    @POST("api/user/login/requestToken")
    Observable<HttpResult<String>> login(@Body User user);

    /**
     * 用户通过用户信息获取短信验证码登录
     */
    @POST("api/user/login/loginQuickly")
    Observable<HttpResult<String>> loginQuickly(@Body LoginQuicklyInfo info);

    /**
     * Registers the device push token with a YouMengToken body. The result type is Object, so
     * callers only learn success or failure from the HttpResult wrapper, not from a typed payload.
     * unBindToken below undoes this with a GET that carries no body. Any change to how the device
     * is identified must keep the two calls consistent.
     */
    @POST("api/device/regis")
    Observable<HttpResult<Object>> postToken(@Body YouMengToken deviceToken);

    //获取用户信息
    @GET("api/user/center/getPersonalInfo")
    Observable<HttpResult<UserPersonalBean>> getUserPersonalInfo();


    //修改昵称
    @POST("api/user/center/updateNickname")
    Observable<HttpResult<InfoName>> setName(@Body Nickname nickname);

    /**
     * 忘记密码验证码
     */
    @POST("api/user/password/sendForgetCode")
    Observable<HttpResult<String>> sendForgetVerificationCode(@Body SendVerCode sendVerCode);

    /**
     * 重置密码
     */
    @POST("api/user/password/newPassword")
    Observable<HttpResult<String>> newForgetpassword(@Body ForgetPwdReq req);

    /**
     * qq登录
     */
    @POST("api/app/qq/login")
    Observable<HttpResult<String>> qqLogin(@Body QQLoginReq req);

    //微信登录
    @POST("api/app/wechat/login")
    Observable<HttpResult<String>> wxlogin(@Body WxLogin body);

    /**
     * Fetches one page of information articles. The NageListInfo body carries the query, and the
     * data comes back as a List of NageListBean inside HttpResult. Callers should expect the list
     * field to be read from the wrapper rather than from the raw response.
     */
    @POST("api/information/pageList")
    Observable<HttpResult<List<NageListBean>>> getInformation(@Body NageListInfo info);

    /**
     * Lists comments for the information module and returns a List of CommentListInfo. The
     * circle-module getCommentDetailsList returns a single CommentListDetailsBean instead, so the
     * two comment endpoints are not interchangeable even though their paths look alike.
     */
    @POST("api/information/commentList")
    Observable<HttpResult<List<CommentListInfo>>> getCommentList(@Body CommentListBean info);

    /**
     * Loads a single article's detail using PraiseInfo as the request body. The same PraiseInfo
     * type is also sent by getPraise, praise, getCoterieDetail and getCommentPraise. Adding,
     * renaming or removing a PraiseInfo field therefore changes the body of all five requests at
     * once.
     */
    @POST("api/information/detail")
    Observable<HttpResult<DetailBean>> getDetail(@Body PraiseInfo info);

    /**
     * Sends a like for an information article through a POST, despite the get prefix. The reply
     * data is a plain String. It is the information-module counterpart of the circle praise call,
     * which hits a different path but takes the same body type.
     */
    @POST("api/information/praise")
    Observable<HttpResult<String>> getPraise(@Body PraiseInfo info);

    //圈子列表
    @POST("api/app/coterie/list")
    Observable<HttpResult<CoterielistBean>> coterielist(@Body CoterielistInfo info);
    /**
     * 校验token是否有效
     */
    @POST("api/user/login/tokenVerify")
    Observable<HttpResult<String>> tokenVerify();

    /**
     * token过期重新获取接口
     */
    @POST("api/user/login/accessToken")
    Observable<HttpResult<TokenRes>> requestToken(@Body TokenParams body);

    /**
     * 资讯模块发布
     */
    @POST("api/information/publish")
    Observable<HttpResult<String>> getpublish(@Body PublishInfo info);

    /**
     * 圈子发布
     */
    @POST("api/app/coterie/publish")
    @Multipart
    Observable<HttpResult<Object>> publish(@Part List<MultipartBody.Part> parts);

    /**
     * 点赞
     */
    @POST("api/app/coterie/praise")
    Observable<HttpResult<String>> praise(@Body PraiseInfo body);

    /**
     * 获取圈子的详情接口
     */
    @POST("api/app/coterie/detail")
    Observable<HttpResult<CoterieDetailInfo>> getCoterieDetail(@Body PraiseInfo body);


    /**
     * 评论的点赞
     */
    @POST("api/app/coterie/commentPraise")
    Observable<HttpResult<String>> getCommentPraise(@Body PraiseInfo body);

    /**
     * 发送评论
     */
    @POST("api/app/coterie/comment")
    Observable<HttpResult<String>> getSendComment(@Body SendCommentInfo body);

    /**
     * 获取评论列表
     */
    @POST("api/app/coterie/commentList")
    Observable<HttpResult<CommentListDetailsBean>> getCommentDetailsList(@Body CommentListDetailsInfo body);

    /**
     * 我的圈子
     */
    @POST("api/app/coterie/mine")
    Observable<HttpResult<CoteriemineInfo>> coteriemine(@Body CoterielistInfo body);

    /**
     * 检测是否有新版本更新
     */
    @POST("api/version/appVersionUpdate")
    Observable<HttpResult<UpdateInfo>> checkVersionUpdate();

    /**
     * 入口跳转地址
     */
    @POST("api/plat/entranceRedirect")
    Observable<HttpResult<RedirectInfo>> entranceRedirect(@Body HashMap<String, String> params);

    /**
     * 上传渠道信息
     */
    @POST("api/info/upload/uploadChannel")
    Observable<HttpResult<String>> uploadChannel(@Body UploadChannelInfo req);

    /**
     * 事件上报
     */
    @POST("/")
    Observable<Object> hadoopEvent(@Body HadoopEvent body);

    /**
     * 推送日志
     */
    @POST("api/push/log")
    Observable<HttpResult<Object>> pushLog(@Body PushInfo body);

    /**
     * 取消订阅设备Token
     */
    @GET("api/device/unRegis")
    Observable<HttpResult<Object>> unBindToken();

    /**
     * 获取窗口用户信息
     */
    @POST("api/windowInfo/getUserInfo")
    Observable<HttpResult<UserInfo>> getUrl();
    /**
     * 审核查询
     */
    @POST("api/platAudit/query")
    Observable<HttpResult<AuditInfo>> audit();

    /**
     * 审核初始化
     */
    @POST("api/audit/init")
    Observable<HttpResult<String>> Auditing();
}
