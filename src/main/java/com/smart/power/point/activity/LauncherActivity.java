/*
 * Runs launch: it fetches a remote config, decides from it whether ads are suppressed and how long
 * the shared ad interval is, then either shows a full-screen splash ad or opens MainActivity.
 * Control goes from initViews to requestAppConfig or requestAdConfig, then proceedToNext,
 * initAdSdkAndSplash, loadSplashAd and finally startMainActivity, with most failure branches
 * jumping straight to startMainActivity. The results are kept in static fields of AppConfig and
 * ads.BaseActivity, so the config handlers must finish before the splash step reads
 * AppConfig.adSuppressed.
 */
package com.smart.power.point.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rxjava.rxlife.RxLife;
import com.smart.power.point.R;
import com.smart.power.point.ads.AdManager;
import com.smart.power.point.ads.AppConfig;
import com.smart.power.point.ads.ScreenUtils;
import com.smart.power.point.base.BaseActivity;
import com.smart.power.point.support.QqConfigLoader;
import com.smart.power.point.support.UserManager;
import com.smart.power.point.loginAndVip.model.AdConfigModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import io.reactivex.rxjava3.observers.DefaultObserver;
import rxhttp.wrapper.param.RxHttp;

public class LauncherActivity extends BaseActivity {
    /**
     * Filled in by LauncherActivity_ViewBinding. It receives the splash ad view and is emptied in
     * onDestroy.
     */
    @BindView(R.id.splash_container)
    @SuppressLint({"NonConstantResourceId"})
    FrameLayout mSplashContainer;

    /**
     * Both config requests share this counter, which starts at 1. On errors it goes 1 to 2
     * (retry), then 2 to 3 (retry), and the third error gives 3 > 2, which proceeds. That makes
     * three attempts in all.
     */
    private int retryCount = 1;
    /**
     * When true, loadSplashAd asks for an ad 4/5 of the screen height. It starts false and nothing
     * in this class sets it.
     */
    private boolean useCompactSplash = false;

    /**
     * Finishing removes the splash from the back stack, so Back in MainActivity does not return
     * here. The overridden finish also turns off the exit animation.
     */
    private void startMainActivity() {
        startActivity(new Intent(baseActivity, MainActivity.class));
        finish();
    }

    /**
     * Asks the server for the config keyed by AppConfig.getAppId(). RxLife ties the subscription
     * to this activity, so callbacks stop once it is destroyed.
     */
    private void requestAdConfig() {
        RxHttp.postForm("api/queryConfigByKey").add("key", AppConfig.getAppId())
                .asClass(AdConfigModel.class)
                .to(RxLife.to(this))
                .subscribe(new DefaultObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Once retries run out, launch goes on with whatever AppConfig already
                        // holds.
                        if (retryCount > 2) {
                            proceedToNext();
                        } else {
                            retryCount++;
                            requestAdConfig();
                        }
                    }

                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        // On a non-success code, only the closeAd flag decides suppression, and
                        // the interval is left as it was.
                        if (adConfigModel.getCode() != AdConfigModel.SUCCESSCODE) {
                            AppConfig.adSuppressed = adConfigModel.getCloseAd() == 1;
                        } else {
                            Map<String, String> obj = adConfigModel.getObj();
                            if (obj != null) {
                                String status = obj.get("status");
                                // Status "0" plus a value of "1.1" (case ignored) under this
                                // build's channel key suppresses ads, whatever closeAd says.
                                if ("0".equals(status) && "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)))) {
                                    AppConfig.adSuppressed = true;
                                } else {
                                    String channel = getString(R.string.channel);
                                    // For the huawei and vivo channels, an explicit closeAd
                                    // (anything other than -1) wins. For example, vivo with
                                    // closeAd 0 shows ads even if obj holds "1.1". Every other
                                    // case falls back to the "1.1" check on the channel entry.
                                    if (adConfigModel.getCloseAd() != -1 && ("huawei".equals(channel) || "vivo".equals(channel))) {
                                        AppConfig.adSuppressed = adConfigModel.getCloseAd() == 1;
                                    } else {
                                        AppConfig.adSuppressed = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                    }
                                }
                                AppConfig.vacationType = adConfigModel.getVacation();
                                // Status "0" forces the 120 s interval and resets vacationType to
                                // 0, whatever the server sent. Vacation 1 gives 60 s, 2 gives 30
                                // s, and any other value leaves adIntervalMillis unchanged.
                                if ("0".equals(status)) {
                                    com.smart.power.point.ads.BaseActivity.adIntervalMillis = 120000L;
                                    AppConfig.vacationType = 0;
                                } else if (AppConfig.vacationType == 0) {
                                    com.smart.power.point.ads.BaseActivity.adIntervalMillis = 120000L;
                                } else {
                                    int vacation = AppConfig.vacationType;
                                    if (vacation != 1) {
                                        if (vacation == 2) {
                                            com.smart.power.point.ads.BaseActivity.adIntervalMillis = 30000L;
                                        }
                                    } else {
                                        com.smart.power.point.ads.BaseActivity.adIntervalMillis = 60000L;
                                    }
                                }
                            } else {
                                // If the response has no obj map, suppression follows closeAd
                                // alone.
                                AppConfig.adSuppressed = adConfigModel.getCloseAd() == 1;
                            }
                        }
                        // This runs after every response, so one reply always moves launch
                        // forward.
                        proceedToNext();
                    }
                });
    }

    /**
     * Analytics is started only from initAdSdkAndSplash, and only when ads are not suppressed. The
     * channel string from resources is passed as the analytics channel.
     */
    private void initUmengAnalytics() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * When ads are suppressed this goes straight to MainActivity. Otherwise it makes sure the ad
     * SDK is initialized before any splash request.
     */
    private void initAdSdkAndSplash() {
        if (!AppConfig.adSuppressed) {
            initUmengAnalytics();
            Log.i("广告TAG", "开始初始化");
            // If an earlier launch in the same process already initialized the SDK, init is
            // skipped.
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                loadSplashAd();
            } else {
                AdManager.initAdSdk(new TTAdSdk.InitCallback() {

                    @Override
                    public void fail(int code, String errMsg) {
                        Log.i("广告TAG", "初始化失败");
                        // Marking ads as suppressed lets later screens that read the flag skip ads
                        // too after a failed init.
                        AppConfig.adSuppressed = true;
                        startMainActivity();
                    }

                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        loadSplashAd();
                    }
                });
            }
        } else {
            startMainActivity();
        }
    }

    /**
     * Express size is given in dp and image size in px, both from the full screen. With
     * useCompactSplash, a 2000 px screen asks for 1600 px. The final 3000 is the load timeout in
     * milliseconds, and onTimeout then opens MainActivity.
     */
    private void loadSplashAd() {
        float widthDp = ScreenUtils.getScreenWidthDp(this);
        int widthPx = ScreenUtils.getScreenWidth(this);
        int heightPx = ScreenUtils.getScreenHeight(this);
        float heightDp = ScreenUtils.px2dp(this, heightPx);
        if (useCompactSplash) {
            heightDp = (heightDp * 4.0f) / 5.0f;
            heightPx = (int) (heightPx * 4 / 5.0f);
        }
        AdManager.getAdManager().createAdNative(this).loadSplashAd(new AdSlot.Builder().setCodeId(AppConfig.getAdCodeId()).setExpressViewAcceptedSize(widthDp, heightDp).setImageAcceptedSize(widthPx, heightPx).build(), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", String.valueOf(message));
                startMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                Log.d("广告TAG", "开屏广告请求成功");
                if (splashAd == null) {
                    return;
                }
                View splashView = splashAd.getSplashView();
                // If there is no view, no container, or the activity is already finishing, the ad
                // is not shown and launch continues.
                if (splashView == null || mSplashContainer == null || isFinishing()) {
                    startMainActivity();
                } else {
                    // Clearing the container first leaves only one splash view in it.
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(splashView);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // If suppression was set after the load began, the ad is still shown but
                    // neither it nor the container accepts clicks.
                    if (AppConfig.adSuppressed) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        splashView.setClickable(false);
                        splashView.setEnabled(false);
                    }
                }
                splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    // Skip and countdown end both leave the splash. These callbacks are the normal
                    // exits after an ad is shown.
                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        startMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        startMainActivity();
                    }
                });
                if (splashAd.getInteractionType() == 4) {
                    splashAd.setDownloadListener(new TTAppDownloadListener() {
                        boolean started = false;

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!this.started) {
                                this.started = true;
                            }
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }

            @Override
            public void onTimeout() {
                startMainActivity();
            }
        }, 3000);
    }

    /**
     * Asks for the config keyed by the package name. Besides suppression, it stores the app name
     * and the per-store keys in AppConfig. Unlike requestAdConfig, it has no rule where status "0"
     * plus "1.1" forces suppression.
     */
    private void requestAppConfig() {
        RxHttp.postForm("api/queryConfigByKey").add("key", "com.smart.power.point")
                .asClass(AdConfigModel.class)
                .to(RxLife.to(this))
                .subscribe(new DefaultObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (retryCount > 2) {
                            proceedToNext();
                        } else {
                            retryCount++;
                            requestAppConfig();
                        }
                    }

                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        if (adConfigModel.getCode() != AdConfigModel.SUCCESSCODE) {
                            AppConfig.adSuppressed = adConfigModel.getCloseAd() == 1;
                        } else {
                            Map<String, String> obj = adConfigModel.getObj();
                            if (obj != null) {
                                AppConfig.setAppName(obj.get("appName"));
                                AppConfig.setHuaweiKey(obj.get("huawei"));
                                AppConfig.setVivoKey(obj.get("vivo"));
                                AppConfig.setXiaomiKey(obj.get("xiaomi"));
                                AppConfig.setOppoKey(obj.get("oppo"));
                                String channel = getString(R.string.channel);
                                if (adConfigModel.getCloseAd() != -1 && ("huawei".equals(channel) || "vivo".equals(channel))) {
                                    AppConfig.adSuppressed = adConfigModel.getCloseAd() == 1;
                                } else {
                                    AppConfig.adSuppressed = "1.1".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                }
                                AppConfig.vacationType = adConfigModel.getVacation();
                                // This maps status and vacation to adIntervalMillis in the same
                                // way as requestAdConfig.
                                if ("0".equals(obj.get("status"))) {
                                    com.smart.power.point.ads.BaseActivity.adIntervalMillis = 120000L;
                                    AppConfig.vacationType = 0;
                                } else if (AppConfig.vacationType == 0) {
                                    com.smart.power.point.ads.BaseActivity.adIntervalMillis = 120000L;
                                } else {
                                    int vacation = AppConfig.vacationType;
                                    if (vacation != 1) {
                                        if (vacation == 2) {
                                            com.smart.power.point.ads.BaseActivity.adIntervalMillis = 30000L;
                                        }
                                    } else {
                                        com.smart.power.point.ads.BaseActivity.adIntervalMillis = 60000L;
                                    }
                                }
                            } else {
                                AppConfig.adSuppressed = adConfigModel.getCloseAd() == 1;
                            }
                        }
                        proceedToNext();
                    }
                });
    }

    /**
     * Without an ad code id no splash can be requested, so ads are turned off before the SDK step.
     */
    private void proceedToNext() {
        if (TextUtils.isEmpty(AppConfig.getAdCodeId())) {
            AppConfig.adSuppressed = true;
        }
        // Posting to the main looper runs the SDK and splash step on the UI thread, whatever
        // thread calls this, after a 500 ms pause.
        new Handler(getMainLooper()).postDelayed(() -> initAdSdkAndSplash(), 500L);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initViews() {
        // A relaunch that only surfaces an existing task closes this splash instead of starting a
        // second flow.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        QqConfigLoader.loadQqNumber();
        UserManager.getInstance().loadUser();
        // An app id of "1" or a missing ad code id uses the package-keyed request, which also
        // fills AppConfig's app name and store keys. Every other case queries by app id.
        if ("1".equals(AppConfig.getAppId()) || TextUtils.isEmpty(AppConfig.getAdCodeId())) {
            requestAppConfig();
        } else {
            requestAdConfig();
        }
    }

    /**
     * Zero animations mean no exit transition when the launcher closes. MainActivity sets its own
     * fade in initViews.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Detaches the ad view so the container does not keep holding it after destroy.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
