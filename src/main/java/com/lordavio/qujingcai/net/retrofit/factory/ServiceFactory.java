/*
 * Builds Retrofit service proxies on top of one shared OkHttpClient. Each createService call reads
 * the stored accessToken once and fixes it into a new interceptor. A service created before login
 * therefore sends no token, and one created before a token change keeps sending the old token, so
 * callers must create the service again to get the current token. Responses are parsed with Gson,
 * and calls return RxJava Observables.
 */
package com.lordavio.qujingcai.net.retrofit.factory;

import com.lordavio.qujingcai.constant.BasicUrl;
import com.lordavio.qujingcai.utils.UtilsTools;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建 Retrofit 接口实例, 其请求带上创建时保存的 accessToken
 */
public class ServiceFactory {

    private static volatile ServiceFactory mInstance;

    /**
     * Base client for every service; newBuilder below derives per-call clients that share its
     * connection pool and dispatcher.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    public static ServiceFactory getInstance() {
        if (mInstance == null) {
            synchronized (ServiceFactory.class) {
                if (mInstance == null) {
                    mInstance = new ServiceFactory();
                }
            }
        }
        return mInstance;
    }

    /**
     * 默认平台接口地址
     */
    public <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, BasicUrl.PLATFORM_API_URL.getUrl());
    }

    public <S> S createService(Class<S> serviceClass, String baseUrl) {
        // Retrofit rejects a base URL whose path does not end in "/"; for example ".../api"
        // becomes ".../api/".
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // Read once here, not per request; the "" default means no header is added when no token
        // is stored.
        final String token = UtilsTools.getInstance().getString("accessToken", "");
        OkHttpClient client = mClient.newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        if (token != null && token.length() > 0) {
                            // header() replaces any accessToken header the request already carries
                            // instead of adding a second one.
                            request = request.newBuilder().header("accessToken", token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
