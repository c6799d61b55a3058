// Stand-in written for this project for the Pangle ad SDK (com.bytedance.sdk.openadsdk), written
// from its callers in the app (LauncherActivity, ads/AdManager, ads/InterstitialAdManager, ads/DislikeDialog).
// It serves no ads: every load reports "no fill" through the listener's onError.
package com.bytedance.sdk.openadsdk;

import java.util.List;

/** Loads ads; each listener hears onError or its load callback. */
public interface TTAdNative {
    void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout);

    void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener);

    void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener);

    interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
