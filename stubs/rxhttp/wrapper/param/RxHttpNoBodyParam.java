// Stand-in written for this project for the RxHttp library (rxhttp.wrapper.param.RxHttpNoBodyParam).
// No library code is copied: it is written from the app's callers.
package rxhttp.wrapper.param;

/** A GET request; parameters added with {@link #add} go into the query string. */
public class RxHttpNoBodyParam extends RxHttp<RxHttpNoBodyParam> {
    RxHttpNoBodyParam(String url, Object[] formatArgs) {
        super(url, formatArgs, false);
    }
}
