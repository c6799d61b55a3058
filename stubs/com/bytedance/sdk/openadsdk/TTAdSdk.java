// Stand-in written for this project for the Pangle ad SDK (com.bytedance.sdk.openadsdk), written
// from its callers in the app (LauncherActivity, ads/AdManager, ads/InterstitialAdManager, ads/DislikeDialog).
// It serves no ads: every load reports "no fill" through the listener's onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Entry point of the ad SDK. */
public final class TTAdSdk {
    /** The error code loads report: no ad to fill the slot. */
    public static final int NO_FILL = 20001;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean initSuccess;

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String errMsg);
    }

    /** Reports success on the main thread, after this call returns. */
    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        MAIN.post(() -> {
            initSuccess = true;
            if (callback != null) {
                callback.success();
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** Nothing is served, so a new config changes nothing. */
    public static void updateAdConfig(TTAdConfig adConfig) {
    }

    public static TTAdManager getAdManager() {
        return context -> new NoFillAdNative();
    }

    /** Every load posts onError(NO_FILL, "no fill") on the main thread. */
    private static final class NoFillAdNative implements TTAdNative {
        @Override
        public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
            MAIN.post(() -> listener.onError(NO_FILL, "no fill"));
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
            MAIN.post(() -> listener.onError(NO_FILL, "no fill"));
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            MAIN.post(() -> listener.onError(NO_FILL, "no fill"));
        }
    }
}
