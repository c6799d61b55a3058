// Stand-in written for this project for the RxHttp library (rxhttp.wrapper.param.RxHttp).
// No library code is copied: it is written from the app's callers, on OkHttp, Gson and RxJava3.
package rxhttp.wrapper.param;

import android.util.Log;
import com.google.gson.Gson;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import rxhttp.RxHttpPlugins;

/**
 * A request under construction: {@link #get} and {@link #postForm} start one, {@link #add} adds a
 * parameter (query for GET, form field for POST), and {@code asXxx} returns an Observable that runs
 * it on {@code Schedulers.io()}. A reply that is not 2xx is delivered as an error.
 */
public class RxHttp<R extends RxHttp<R>> {
    private static final Gson GSON = new Gson();
    private static volatile OkHttpClient client;
    private static volatile boolean debug;
    private static volatile String defaultDomain;

    private final String url;
    private final boolean form;
    private final Map<String, Object> params = new LinkedHashMap<>();

    RxHttp(String url, Object[] formatArgs, boolean form) {
        this.url = formatArgs == null || formatArgs.length == 0 ? url : String.format(url, formatArgs);
        this.form = form;
    }

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** Logs each request and its reply code under the tag "RxHttp"; segmentPrint is ignored. */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
    }

    /**
     * Sets the domain that relative urls (such as "api/getPolicy") are resolved against. Stand-in
     * for the real library's {@code @DefaultDomain} annotated field, which its code generator reads;
     * absolute urls (http:// or https://) are used as they are.
     */
    public static void setDefaultDomain(String domain) {
        defaultDomain = domain;
    }

    public static RxHttpNoBodyParam get(String url, Object... formatArgs) {
        return new RxHttpNoBodyParam(url, formatArgs);
    }

    public static RxHttpFormParam postForm(String url, Object... formatArgs) {
        return new RxHttpFormParam(url, formatArgs);
    }

    @SuppressWarnings("unchecked")
    public R add(String key, Object value) {
        params.put(key, value);
        return (R) this;
    }

    /** The response body parsed by Gson into {@code type}; read from the cache set in RxHttpPlugins on failure. */
    public <T> Observable<T> asClass(Class<T> type) {
        return request(call -> {
            String body = RxHttpPlugins.requestWithCache(call.request().method() + " " + call.request().url(),
                    params, () -> {
                        try (Response response = execute(call)) {
                            return response.body().string();
                        }
                    });
            return GSON.fromJson(body, type);
        });
    }

    /** Writes the response body to {@code destPath} (through a temporary file) and emits the path. */
    public Observable<String> asDownload(String destPath) {
        return request(call -> {
            File dest = new File(destPath);
            File tmp = new File(destPath + ".tmp");
            File parent = dest.getAbsoluteFile().getParentFile();
            if (parent != null) parent.mkdirs();
            try (Response response = execute(call); BufferedSink sink = Okio.buffer(Okio.sink(tmp))) {
                sink.writeAll(response.body().source());
            } catch (Throwable e) {
                tmp.delete();
                throw e;
            }
            if (!tmp.renameTo(dest)) {
                tmp.delete();
                throw new IOException("cannot write " + destPath);
            }
            return destPath;
        });
    }

    private <T> Observable<T> request(Function<Call, T> work) {
        return Observable.<T>create(emitter -> {
            try {
                OkHttpClient c = client;
                if (c == null) client = c = new OkHttpClient();
                Call call = c.newCall(buildRequest());
                emitter.setCancellable(call::cancel);
                emitter.onNext(work.apply(call));
                emitter.onComplete();
            } catch (Throwable e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    private Request buildRequest() {
        HttpUrl httpUrl = HttpUrl.get(resolve(url));
        if (!form) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
            return new Request.Builder().url(builder.build()).get().build();
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            body.add(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        return new Request.Builder().url(httpUrl).post(body.build()).build();
    }

    private static String resolve(String url) {
        if (url.regionMatches(true, 0, "http://", 0, 7) || url.regionMatches(true, 0, "https://", 0, 8)) {
            return url;
        }
        String domain = defaultDomain;
        if (domain == null) throw new IllegalStateException("No default domain set for relative url: " + url);
        return domain.replaceAll("/+$", "") + "/" + url.replaceAll("^/+", "");
    }

    private static Response execute(Call call) throws IOException {
        Response response = call.execute();
        if (debug) Log.d("RxHttp", call.request().method() + " " + call.request().url() + " -> " + response.code());
        // This stub fails with a plain IOException. RxHttp throws its HttpStatusCodeException,
        // which carries the status code and the reply body.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + call.request().url());
        }
        return response;
    }
}
