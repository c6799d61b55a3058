// Stand-in written for this project for the RxHttp library (rxhttp.wrapper.cahce.CacheMode;
// the package name is spelled "cahce" as in the library). Written from the app's callers.
package rxhttp.wrapper.cahce;

/**
 * RxHttp's CacheMode has more modes, such as ONLY_NETWORK. This stub has only this one.
 */
public enum CacheMode {
    /** Ask the network; if that fails, answer with the last successful reply kept in the cache. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
