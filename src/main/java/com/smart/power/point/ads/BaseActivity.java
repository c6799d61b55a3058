/*
 * Base for screens that must pass an ad or a VIP check before they continue. A subclass calls
 * gateWithInterval or gateWithVip and overrides onAdAllowed. When an ad is shown, the class name
 * goes into lastActivityName, and the work resumes in adClose once InterstitialAdManager posts an
 * AdCloseEvent. The timestamps and the interval are static, so all screens share one ad rate
 * limit.
 */
package com.smart.power.point.ads;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.smart.power.point.loginAndVip.ui.RegisterActivity;
import com.smart.power.point.loginAndVip.ui.VipActivity;
import com.smart.power.point.support.UserManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends com.smart.power.point.base.BaseActivity {
    public static long lastAdTimeMillis;
    public static long lastBannerTimeMillis;
    // Minimum time between two ads, in milliseconds
    public static long adIntervalMillis = 120000L;
    /**
     * Class name of the screen waiting for an ad to close; BaseFragment uses it too.
     */
    public static String lastActivityName;

    protected void onAdAllowed() {

    }

    protected void showBannerAd(ViewGroup bannerContainer) {
        if (AppConfig.adSuppressed) {
            return;
        }
        // Banners keep their own timestamp, so a banner never resets the interstitial timer.
        if (System.currentTimeMillis() - lastBannerTimeMillis >= adIntervalMillis) {
            lastBannerTimeMillis = System.currentTimeMillis();
            InterstitialAdManager.getInstance()
                    .setActivity(this).showBannerAd(bannerContainer);
        }
    }

    protected void gateWithVip() {
        if (AppConfig.adSuppressed) {
            if (!UserManager.getInstance().isLoggedIn()) {
                RegisterActivity.start(this, true);
            } else {
                if (UserManager.getInstance().isVip()) {
                    onAdAllowed();
                } else {
                    baseActivity.startActivity(new Intent(baseActivity, VipActivity.class));
                }
            }
        } else {
            lastActivityName = getClass().getName();
            InterstitialAdManager.getInstance()
                    .setActivity(baseActivity).showInterstitialAd(true, true);
        }
    }

    protected void gateWithInterval() {
        if (AppConfig.adSuppressed) {
            onAdAllowed();
            return;
        }
        // Example: last ad at 0 s and a call at 90 s gives 90000 < 120000, so the work runs at
        // once. A call at 130 s shows an ad and restarts the timer.
        if (System.currentTimeMillis() - lastAdTimeMillis < adIntervalMillis) {
            onAdAllowed();
        } else {
            lastActivityName = getClass().getName();
            lastAdTimeMillis = System.currentTimeMillis();
            InterstitialAdManager.getInstance()
                    .setActivity(baseActivity).showInterstitialAd(false, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // Every registered screen gets the event, but only the one that asked for the ad proceeds.
        // Clearing the name stops a second event from running it again.
        if (getClass().getName().equals(lastActivityName)) {
            lastActivityName = null;
            onAdAllowed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }
}
