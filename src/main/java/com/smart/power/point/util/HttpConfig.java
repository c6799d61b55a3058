package com.smart.power.point.util;

import android.app.Application;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.ssl.HttpsUtils;

public class HttpConfig {

    /** The template API's fixed hosts, sent to the "app.server" address when that is given. */
    private static final List<String> API_HOSTS =
            Arrays.asList("api.mycat.sousui.cn", "api.templates.example", "api.appserver.example");

    static {
        // 创建一个默认 OkHttpClient，结果未被使用
        new OkHttpClient.Builder().build();
    }

    /**
     * "app.server" is read once here, so the interceptor and the default domain keep this value.
     * serverOr reads the property again on every call.
     */
    public static void init(Application application) {
        // The one setting (system property "app.server", e.g. http://127.0.0.1:8089/): the stub
        // server that stands in for the backend and the template API. Unset: own addresses.
        String server = System.getProperty("app.server");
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
                .addInterceptor(chain -> toServer(chain, server))
                .build();

        RxHttp.init(okHttpClient);
        if (server != null) {
            RxHttp.setDefaultDomain(server);
        }

        RxHttp.setDebug(true, true);

        // RxHttp设置缓存目录
        File httpCacheDir = new File(application.getExternalCacheDir(), "RxHttpCache");

        // The cache holds at most 100000 bytes. The network is tried first, and the cached reply
        // is used only when the request fails.
        RxHttpPlugins.setCache(httpCacheDir, 100000, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // A "time" parameter is left out of the cache key, so requests that differ only in it
        // share one entry.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }

    /** The "app.server" address when that is given (the OSS endpoint follows it too), else own. */
    public static String serverOr(String own) {
        String server = System.getProperty("app.server");
        return server != null ? server : own;
    }

    /** Sends a request for one of API_HOSTS to the server, keeping its path and query. */
    private static Response toServer(Interceptor.Chain chain, String server) throws IOException {
        HttpUrl url = chain.request().url();
        // Without a server, or for any host outside API_HOSTS, the request goes out unchanged.
        if (server == null || !API_HOSTS.contains(url.host())) {
            return chain.proceed(chain.request());
        }
        HttpUrl to = HttpUrl.get(server);
        url = url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    }
}
