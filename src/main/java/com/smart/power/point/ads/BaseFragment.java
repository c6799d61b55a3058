/*
 * Fragment counterpart of the ads BaseActivity. While ads are suppressed, gateWithVip sends the
 * user to sign-up, to the VIP page or straight to onAdAllowed. Otherwise it shows an interstitial
 * and waits. It shares BaseActivity.lastActivityName, so the fragment's class name marks it as the
 * waiter, and adClose resumes it when the AdCloseEvent arrives.
 */
package com.smart.power.point.ads;

import android.content.Intent;
import android.os.Bundle;

import com.smart.power.point.loginAndVip.ui.RegisterActivity;
import com.smart.power.point.loginAndVip.ui.VipActivity;
import com.smart.power.point.support.UserManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends com.smart.power.point.base.BaseFragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        if (getClass().getName().equals(BaseActivity.lastActivityName)) {
            BaseActivity.lastActivityName = null;
            onAdAllowed();
        }
    }

    protected void onAdAllowed() {
    }

    protected void gateWithVip() {
        if (AppConfig.adSuppressed) {
            if (!UserManager.getInstance().isLoggedIn()) {
                RegisterActivity.start(getActivity(), true);
            } else {
                if (UserManager.getInstance().isVip()) {
                    onAdAllowed();
                } else {
                    startActivity(new Intent(getActivity(), VipActivity.class));
                }
            }
        } else {
            BaseActivity.lastActivityName = getClass().getName();
            InterstitialAdManager.getInstance()
                    .setActivity(getActivity())
                    .showInterstitialAd(true, true);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this registration adClose never receives AdCloseEvent, so onAdAllowed would
        // never run after an ad.
        registerEventBus();
    }
}
