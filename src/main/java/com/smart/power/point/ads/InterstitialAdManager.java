/*
 * Loads and shows the SDK's full-screen and banner ads for the screen last passed to setActivity.
 * Callers chain getInstance().setActivity(...) and then a show method, because the SDK callbacks
 * read the activity field when the ad arrives. showInterstitialAd first asks the user through
 * VipGateDialog, and confirming loads a full-screen ad. A cancel, a load error, suppressed ads and
 * the ad's own close all post AdCloseEvent, which lets waiting screens resume.
 */
package com.smart.power.point.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.smart.power.point.App;
import com.smart.power.point.loginAndVip.ui.RegisterActivity;
import com.smart.power.point.loginAndVip.ui.VipActivity;
import com.smart.power.point.loginAndVip.ui.VipGateDialog;
import com.smart.power.point.loginAndVip.ui.VipGateListener;
import com.smart.power.point.support.UserManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class InterstitialAdManager {
    /**
     * One shared instance holds the last activity; the lint warning about keeping it in a static
     * field is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static InterstitialAdManager instance;
    private TTAdNative adNative;
    private Activity activity;

    /**
     * Throws through AdManager.getAdManager if the SDK was not initialised, so initAdSdk must run
     * before the first getInstance.
     */
    private InterstitialAdManager() {
        adNative = AdManager.getAdManager().createAdNative(App.getContext());
    }

    private void postAdCloseEvent() {
        EventBus.getDefault().post(new AdCloseEvent());
    }

    /**
     * Lazy and unsynchronised. A missing adNative is created again on each call.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        if (instance.adNative == null) {
            instance.adNative = AdManager.getAdManager().createAdNative(App.getContext());
        }
        return instance;
    }

    public void showFullScreenAd() {
        // Posting the close event here stops a waiting screen from hanging when no ad can be
        // shown.
        if (adNative == null || AppConfig.adSuppressed) {
            postAdCloseEvent();
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.getFullScreenCodeId())
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build();

        // Loaded fresh on each call and shown as soon as it loads; no ad object is kept between
        // calls.
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "插屏广告，" + code + " : " + message);
                postAdCloseEvent();
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("广告TAG", "Callback --> " + "插屏广告" + " show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("广告TAG", "Callback --> " + "插屏广告" + " bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("广告TAG", "Callback --> " + "插屏广告" + " close");
                        postAdCloseEvent();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("广告TAG", "Callback --> " + "插屏广告" + " complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("广告TAG", "Callback --> " + "插屏广告" + " skipped");
                    }
                });
                // Uses the activity from the latest setActivity, which may have changed since the
                // load began.
                ad.showFullScreenVideoAd(activity);
            }
        });
    }

    /**
     * Returns this so the call can be chained into a show method.
     */
    public InterstitialAdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void showBannerAd(final ViewGroup container) {
        // While ads are suppressed, the container is left untouched.
        if (!AppConfig.adSuppressed) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AppConfig.getBannerCodeId())
                    .setSupportDeepLink(true)
                    .setAdCount(3)
                    .setExpressViewAcceptedSize(600, 90)
                    .build();

            // Up to three ads are requested, but only the first is used below.
            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads.isEmpty() || ads.get(0) == null) {
                        return;
                    }
                    TTNativeExpressAd ad = ads.get(0);
                    // Carousel interval for the banner, 15 s in milliseconds.
                    ad.setSlideIntervalTime(15000);
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // The rendered view replaces whatever the container held before.
                            if (container != null) {
                                container.removeAllViews();
                                container.addView(view);
                            }
                        }
                    });
                    final DislikeInfo info = ad.getDislikeInfo();
                    // A custom dislike dialog is attached only when the ad offers at least one
                    // reason. Picking a reason empties the banner container.
                    if (info != null && info.getFilterWords() != null && !info.getFilterWords().isEmpty()) {
                        DislikeDialog dislikeDialog = new DislikeDialog(activity, info);
                        dislikeDialog.setListener(filterWord -> {
                            container.removeAllViews();
                        });
                        ad.setDislikeDialog(dislikeDialog);
                    }
                    // Rendering starts only after the listeners are set, so onRenderSuccess can
                    // place the view.
                    ad.render();
                }
            });
        }
    }

    public void showInterstitialAd(boolean isVip, boolean isExit) {
        // While ads are suppressed, this branch ends by posting AdCloseEvent, so the caller
        // continues without an ad.
        if (AppConfig.adSuppressed) {
            if (isVip && !AppConfig.adSuppressed) {
                if (!UserManager.getInstance().isLoggedIn()) {
                    RegisterActivity.start(activity, true);
                    return;
                }
                activity.startActivity(new Intent(activity, VipActivity.class));
            } else {
                postAdCloseEvent();
            }
            return;
        }
        // isVip is not used past this point; isExit is passed to the dialog. Cancel resumes the
        // waiting screen at once. Confirm loads the full-screen ad, whose close or error then
        // posts the event.
        VipGateDialog.show(activity, new VipGateListener() {
            @Override
            public void onCancel() {
                postAdCloseEvent();
            }

            @Override
            public void onConfirm() {
                showFullScreenAd();
            }
        }, isExit);
    }
}
