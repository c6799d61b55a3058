// Stand-in written for this project for the RxHttp library (rxhttp.wrapper.cookie.CookieStore).
// No library code is copied: it is written from the app's callers.
package rxhttp.wrapper.cookie;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/** An OkHttp CookieJar that keeps its cookies in memory and in the file "cookies" of a directory. */
public class CookieStore implements CookieJar {
    private final File file;
    private List<Cookie> cookies;

    public CookieStore(File directory) {
        file = new File(directory, "cookies");
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        List<Cookie> all = load();
        for (Cookie cookie : received) {
            for (Iterator<Cookie> it = all.iterator(); it.hasNext(); ) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) it.remove();
            }
            all.add(cookie);
        }
        removeExpired(all);
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                for (Cookie c : all) sink.writeUtf8(c.domain() + "\t" + c + "\n");
            }
        } catch (Exception ignored) {
            // The cookies stay in memory for this run.
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> all = load();
        removeExpired(all);
        List<Cookie> matching = new ArrayList<>();
        for (Cookie c : all) if (c.matches(url)) matching.add(c);
        return matching;
    }

    private List<Cookie> load() {
        if (cookies != null) return cookies;
        cookies = new ArrayList<>();
        if (!file.isFile()) return cookies;
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            String line;
            while ((line = source.readUtf8Line()) != null) {
                int tab = line.indexOf('\t');
                if (tab <= 0) continue;
                HttpUrl url = HttpUrl.parse("https://" + line.substring(0, tab) + "/");
                Cookie c = url == null ? null : Cookie.parse(url, line.substring(tab + 1));
                if (c != null) cookies.add(c);
            }
        } catch (Exception ignored) {
            // An unreadable file counts as no cookies.
        }
        return cookies;
    }

    private static void removeExpired(List<Cookie> list) {
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = list.iterator(); it.hasNext(); ) {
            if (it.next().expiresAt() < now) it.remove();
        }
    }
}
