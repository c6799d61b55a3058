// Stand-in written for this project for the RxHttp library (rxhttp.wrapper.param.RxHttpFormParam).
// No library code is copied: it is written from the app's callers.
package rxhttp.wrapper.param;

/** A POST request with a form-urlencoded body made of the parameters added with {@link #add}. */
public class RxHttpFormParam extends RxHttp<RxHttpFormParam> {
    RxHttpFormParam(String url, Object[] formatArgs) {
        super(url, formatArgs, true);
    }
}
