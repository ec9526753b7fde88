/*
 * Builds one Retrofit-backed ApiService and hands it out through getApiService. The private
 * constructor assembles an OkHttpClient (timeouts, SignInterceptor, body logging, HTTP/1.1 only),
 * then a Retrofit with Gson conversion and RxJava2 Observable adaptation, and keeps only the
 * generated service.
 */
package com.pridatra.catchtoy.network.newvisitor;

import com.pridatra.catchtoy.ApiConfig;
import com.pridatra.catchtoy.network.newvisitor.auth.SignInterceptor;
import com.pridatra.catchtoy.util.Logger;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/** Api通信客户端 */
public class ApiClient {
    private static final String BASE_URL = ApiConfig.baseUrl + File.separator; //API根地址
    private static final int TIMEOUT_SECONDS = 10; //请求最大时间

    /**
     * Path prefixes read by the ApiService annotations, so they must stay compile-time constants
     * visible to this package.
     */
    static final String API_V1 = "appv1";
    static final String API_V2 = "appv2";

    private ApiService apiService;

    private static class SingletonHolder {
        /**
         * The JVM initializes this holder only on the first getApiService call, so the client is
         * built lazily and once; the ApiClient object itself is dropped after its service is read.
         */
        private static final ApiService INSTANCE = new ApiClient().apiService;
    }

    private ApiClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .client(buildClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    private OkHttpClient buildClient() {
        HttpLoggingInterceptor loggingInterceptor =
                new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        Logger.debug("HTTP", "OkHttp====Message:" + message);
                    }
                });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //设置超时
        builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // Application interceptors run in the order added, so the logger below sees each request
        // after SignInterceptor has changed it.
        builder.addInterceptor(new SignInterceptor());

        builder.addInterceptor(loggingInterceptor);

        // OkHttp requires HTTP_1_1 in this list; a single-entry list keeps it from negotiating
        // HTTP/2.
        builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));

        return builder.build();
    }

    /**
     * 获取接口Service
     */
    public static ApiService getApiService() {
        return ApiClient.SingletonHolder.INSTANCE;
    }
}
