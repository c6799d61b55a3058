package com.smart.power.point.ads;

import android.content.Context;

/**
 * Screen size from the display metrics, in pixels or dp, for sizing ad requests.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return px2dp(context, getScreenWidth(context));
    }

    /**
     * Pixels divided by density: on a density-3 screen, 1080 px is 360 dp.
     */
    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
