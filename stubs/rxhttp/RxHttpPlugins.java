// Stand-in written for this project for the RxHttp library (rxhttp.RxHttpPlugins).
// No library code is copied: it is written from the app's callers.
package rxhttp;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;
import rxhttp.wrapper.cahce.CacheMode;

/** Global settings: the reply cache used by RxHttp's asClass. */
public final class RxHttpPlugins {
    private static File cacheDir;
    private static long maxSize;
    private static CacheMode cacheMode;
    private static volatile Set<String> excludedKeys = new HashSet<>();

    /** Keeps replies in {@code dir} (oldest files dropped past {@code maxSize} bytes), used as {@code mode} says. */
    public static synchronized void setCache(File dir, long maxSize, CacheMode mode) {
        cacheDir = dir;
        RxHttpPlugins.maxSize = maxSize;
        cacheMode = mode;
    }

    /** Parameter names left out of the cache key (e.g. a timestamp). */
    public static void setExcludeCacheKeys(String... keys) {
        excludedKeys = new HashSet<>(Arrays.asList(keys));
    }

    /**
     * Not in the real API: how this stand-in's RxHttp applies the cache. Runs {@code network}; on
     * success the reply is stored under the key made of {@code request} and {@code params} (less the
     * excluded keys), on failure the stored reply is returned, or the failure rethrown if none.
     */
    public static String requestWithCache(String request, Map<String, ?> params, Callable<String> network) throws Exception {
        File dir;
        synchronized (RxHttpPlugins.class) {
            dir = cacheMode == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE ? cacheDir : null;
        }
        if (dir == null) return network.call();
        Map<String, Object> keyParams = new TreeMap<>(params);
        keyParams.keySet().removeAll(excludedKeys);
        File file = new File(dir, ByteString.encodeUtf8(request + " " + keyParams).md5().hex());
        String body;
        try {
            body = network.call();
        } catch (Exception e) {
            if (!file.isFile()) throw e;
            try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                return source.readUtf8();
            }
        }
        store(dir, file, body);
        return body;
    }

    private static synchronized void store(File dir, File file, String body) {
        try {
            dir.mkdirs();
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeUtf8(body);
            }
            File[] files = dir.listFiles();
            if (files == null) return;
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            long total = 0;
            for (File f : files) {
                total += f.length();
                if (total > maxSize && f != file) f.delete();
            }
        } catch (Exception ignored) {
            // A reply that cannot be cached is still returned.
        }
    }
}
