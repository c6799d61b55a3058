package com.smart.power.point.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.ssl.HttpsUtils;

public class HttpConfig {

    static {
        // 创建一个默认 OkHttpClient，结果未被使用
        new OkHttpClient.Builder().build();
    }

    public static void init(Application application) {
        // 设置Cookie目录
        File cacheDir = new File(application.getExternalCacheDir(), "RxHttpCookie");

        // ssl证书设置
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory();

        // 将ssl证书设置到okhttpClient
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new rxhttp.wrapper.cookie.CookieStore(cacheDir))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .build();

        RxHttp.init(okHttpClient);

        RxHttp.setDebug(true, true);

        // RxHttp设置缓存目录
        File cacheDir3 = new File(application.getExternalCacheDir(), "RxHttpCache");

        RxHttpPlugins.setCache(cacheDir3, 100000, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        RxHttpPlugins.setExcludeCacheKeys("time");
    }
}
