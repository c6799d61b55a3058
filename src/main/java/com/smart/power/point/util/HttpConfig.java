package com.smart.power.point.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import k.e_2;
import k.f.b.b;
import k.f.i.r;
import k.f.l.a;

import okhttp3.OkHttpClient;

public class HttpConfig {

    static {
        // 创建一个默认 OkHttpClient，结果未被使用
        new OkHttpClient.Builder().build();
    }

    public static void init(Application application) {
        // 设置Cookie目录
        File cacheDir = new File(application.getExternalCacheDir(), "RxHttpCookie");

        // ssl证书设置
        a.c sslParams = a.c();

        // 将ssl证书设置到okhttpClient
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new k.f.e.a(cacheDir))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .sslSocketFactory(sslParams.a, sslParams.b)
                .build();

        r.r(okHttpClient);

        r.u(true, true);

        // RxHttp设置缓存目录
        File cacheDir3 = new File(application.getExternalCacheDir(), "RxHttpCache");

        e_2.h(cacheDir3, 100000, b.REQUEST_NETWORK_FAILED_READ_CACHE);
        e_2.j("time");
    }
}
