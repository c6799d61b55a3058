// Stand-in written for this project for the RxHttp library (rxhttp.wrapper.ssl.HttpsUtils).
// No library code is copied: it is written from the app's callers.
package rxhttp.wrapper.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class HttpsUtils {
    /** A socket factory and the trust manager it was made with, for OkHttpClient.Builder.sslSocketFactory. */
    public static final class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /** TLS parameters that trust the platform's certificate authorities (no certificate is trusted blindly). */
    public static SSLParams getSslSocketFactory() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            SSLParams params = new SSLParams();
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) params.trustManager = (X509TrustManager) tm;
            }
            if (params.trustManager == null) throw new IllegalStateException("No X509TrustManager");
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{params.trustManager}, null);
            params.sSLSocketFactory = context.getSocketFactory();
            return params;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
