// Stand-in written for this project for lib.common.ui.util.ScreenUtil, from its callers.
package lib.common.ui.util;

import android.content.res.Resources;

/** Screen measures from the system DisplayMetrics. */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    /** dp to pixels, rounded to the nearest pixel (away from zero for halves). */
    public static int dp2px(int dp) {
        float px = dp * Resources.getSystem().getDisplayMetrics().density;
        return (int) (px >= 0 ? px + 0.5f : px - 0.5f);
    }
}
