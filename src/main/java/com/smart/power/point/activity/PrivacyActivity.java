/*
 * Shows one of three documents in a web view, chosen by the "type" extra. Type 0 gets the privacy
 * policy from the server, type 2 the bundled purchase notice, and any other value the bundled user
 * agreement. loadPolicy posts a form request and renders the returned HTML. It falls back to the
 * bundled policy page when the code is not a success, when content is missing or when the request
 * fails. Each time a page finishes loading, a listener calls named JavaScript functions in it to
 * insert the company and app names. For type 2 it also inserts VIP text and a QQ number, and for
 * one build channel an extra notice. open and Companion.launch start the activity with the type.
 */
package com.smart.power.point.activity;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.smart.power.point.R;
import com.smart.power.point.ViewIds;
import com.smart.power.point.base.BaseActivity;
import com.smart.power.point.loginAndVip.model.PolicyModel;
import com.smart.power.point.support.QqConfigLoader;
import com.smart.power.point.view.ProgressWebView;

import io.reactivex.rxjava3.observers.DefaultObserver;
import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class PrivacyActivity extends BaseActivity {
    public static final Companion companion = new Companion();
    /**
     * Lazily created map from boxed view id to View, used by findCachedView.
     */
    private HashMap viewCache;

    /**
     * The loading dialog opened here is dismissed in onNext, onComplete and onError, so it closes
     * on every outcome.
     */
    private final void loadPolicy() {
        showLoadingDialog("加载中...");
        RxHttpFormParam request = RxHttp.postForm("api/getPolicy");
        // The form field sends the app's package name as the identifier.
        request.add("umengid", "com.smart.power.point");
        request.asClass(PolicyModel.class).to(RxLife.to(this)).subscribe(new DefaultObserver<PolicyModel>() {
            @Override
            public void onComplete() {
                dismissWaitingDialog();
            }

            @Override
            public void onNext(PolicyModel model) {
                dismissWaitingDialog();
                // Server text is rendered only for a success code with a non-null obj and
                // non-empty privContent; every other case drops through to the bundled page.
                if (model.code == PolicyModel.SUCCESSCODE) {
                    PolicyModel.Obj obj = model.obj;
                    if (obj != null) {
                        String privContent = obj.privContent;
                        if (!TextUtils.isEmpty(privContent)) {
                            // Html.fromHtml(...).toString() decodes entities and strips tags, so
                            // escaped content like "&lt;p&gt;Hi&lt;/p&gt;" becomes the markup
                            // "<p>Hi</p>" that the web view then renders.
                            String content = Html.fromHtml(privContent).toString();
                            ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView))
                                    .loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                            // Returning here skips the fallback load below.
                            return;
                        }
                    }
                }
                // Fall back to the bundled policy page.
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView))
                        .loadUrl("file:///android_asset/privacy_policy.html");
            }

            @Override
            public void onError(Throwable e) {
                // A failed request also shows the bundled policy, so the page is not left blank.
                dismissWaitingDialog();
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView))
                        .loadUrl("file:///android_asset/privacy_policy.html");
            }
        });
    }

    /**
     * Static entry point that forwards to the companion's launcher.
     */
    public static final void open(Context context, int type) {
        companion.launch(context, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PrivacyActivity.this.finish();
            }
        });
        // With no "type" extra this defaults to 0, the privacy policy.
        int type = getIntent().getIntExtra("type", 0);
        WebSettings settings = ((ProgressWebView) findCachedView(ViewIds.webView)).getSettings();
        // JavaScript must be on for the evaluateJavascript calls made when a page finishes.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        ((ProgressWebView) findCachedView(ViewIds.webView)).setOnPageFinishedListener(new ProgressWebView.OnPageFinishedListener() {
            @Override
            public final void onPageFinished() {
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView))
                        .evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')",
                        value -> {
                        });
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView))
                        .evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')",
                        value -> {
                        });
                // Only the purchase notice page gets the VIP content and QQ number calls; their
                // results are ignored.
                if (type == 2) {
                    ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView))
                            .evaluateJavascript("setVipContent('')", value -> {
                            });
                    ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView))
                            .evaluateJavascript("setqq('" + QqConfigLoader.qqNumber + "')", value -> {
                            });
                }
                // The extra notice is sent only when the channel string resource matches this
                // value; the text is passed escaped inside a single-quoted JavaScript string.
                if ("vivo".equals(PrivacyActivity.this.getString(R.string.channel))) {
                    ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView))
                            .evaluateJavascript("setNotice('3.\u82e5\u60a8\u4e0d\u60f3\u63a5\u53d7\u4e2a\u6027\u5316\u5e7f\u544a\u670d\u52a1\uff0c\u60a8\u53ef\u4ee5\u5728\u3010\u6211\u7684-\u4e2a\u6027\u5316\u63a8\u8350\u3011\u8fdb\u884c\u5173\u95ed\u7ba1\u7406\u3002\u82e5\u60a8\u9009\u62e9\u5173\u95ed\uff0c\u60a8\u770b\u5230\u7684\u5e7f\u544a\u6570\u91cf\u4e0d\u4f1a\u51cf\u5c11\uff0c\u4f46\u672c\u4ea7\u54c1\u5c06\u4e0d\u518d\u5411\u60a8\u5c55\u793a\u4e2a\u6027\u5316\u5e7f\u544a\uff0c\u60a8\u770b\u5230\u7684\u5e7f\u544a\u5c06\u53ef\u80fd\u4e0e\u60a8\u7684\u504f\u597d\u76f8\u5173\u5ea6\u964d\u4f4e')",
                            value -> {
                            });
                }
            }
        });
        // Any type other than 0 and 2 shows the user agreement.
        if (type == 0) {
            ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("隐私政策");
            loadPolicy();
        } else if (type != 2) {
            ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("用户协议");
            ((ProgressWebView) findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/user_agreement.html");
        } else {
            ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("购买须知");
            ((ProgressWebView) findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/vip.html");
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * A null context is ignored; otherwise the type is passed as the "type" int extra through
         * Anko's internal starter.
         */
        public final void launch(Context context, int type) {
            if (context != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", type)});
            }
        }
    }

    // Looks up a view once and caches it by id.
    public View findCachedView(int id) {
        // The cache is created on first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        // Only a cache miss reaches findViewById; the result is stored under its id.
        view = findViewById(id);
        this.viewCache.put(id, view);
        return view;
    }
}
