/*
 * Shows a static about screen: a titled top bar whose back button calls onBackPressed, a fixed
 * version label, the support QQ number taken from QqConfigLoader, and fixed service-hours text.
 * Every view is reached through findCachedView, so each id is searched for once and then served
 * from viewCache.
 */
package com.smart.power.point.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.smart.power.point.R;
import com.smart.power.point.base.BaseActivity;
import com.smart.power.point.support.QqConfigLoader;

import java.util.HashMap;

public final class AboutUsActivity extends BaseActivity {
    /**
     * Map from view id to view. It is created lazily on the first lookup and lives as long as the
     * activity.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(R.id.topBar)).setTitle("关于我们");
        ((QMUITopBarLayout) findCachedView(R.id.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                AboutUsActivity.this.onBackPressed();
            }
        });
        ((TextView) findCachedView(R.id.tv_app_version)).setText("V1.1");
        ((TextView) findCachedView(R.id.tv_customer_service)).setText("客服QQ: " + QqConfigLoader.qqNumber);
        ((TextView) findCachedView(R.id.tv_service_des)).setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！");
    }

    /**
     * Example: the first call for R.id.topBar runs findViewById and stores the result, and the
     * second call returns the stored view. A missing id stores null, but get then returns null, so
     * the search runs again on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        view = findViewById(id);
        this.viewCache.put(id, view);
        return view;
    }
}
