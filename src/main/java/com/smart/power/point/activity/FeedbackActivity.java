/*
 * Shows a feedback screen whose submit button reads no input: it shows a thank-you toast and
 * closes the activity. The top bar's back button also just closes it. Views are looked up through
 * findCachedView, which keeps each result in viewCache by id.
 */
package com.smart.power.point.activity;

import android.view.View;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.smart.power.point.R;
import com.smart.power.point.base.BaseActivity;

import java.util.HashMap;

public final class FeedbackActivity extends BaseActivity {
    /**
     * Lazily created map from view id to the view found for it.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(R.id.topBar)).setTitle("给点建议");
        ((QMUITopBarLayout) findCachedView(R.id.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                FeedbackActivity.this.finish();
            }
        });
        // The button is used only as a plain View, because only its click listener is set.
        findCachedView(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // The toast stays visible after finish() because it is not tied to this activity's
                // window.
                Toast.makeText(FeedbackActivity.this, "谢谢您的宝贵建议~", Toast.LENGTH_LONG).show();
                FeedbackActivity.this.finish();
            }
        });
    }

    /**
     * Memoizes findViewById per id. The int id is boxed as the map key. A null result never counts
     * as a hit, so ids missing from the layout are looked up again each time.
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
