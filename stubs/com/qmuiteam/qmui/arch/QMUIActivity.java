// Stand-in written for this project for the QMUI arch library (com.qmuiteam.qmui.arch.QMUIActivity),
// written from its callers in the app (base.BaseActivity, ads.BaseActivity, PptEditorActivity).
package com.qmuiteam.qmui.arch;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

/** An AppCompatActivity whose content view is wrapped in a SwipeBackLayout. */
public class QMUIActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        SwipeBackLayout root = new SwipeBackLayout(this);
        // Inflated into the wrapper, so the layout's root keeps its own layout params.
        getLayoutInflater().inflate(layoutResID, root, true);
        super.setContentView(root);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        SwipeBackLayout root = new SwipeBackLayout(this);
        root.addView(view, params);
        super.setContentView(root);
    }

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    /** Handles Back; subclasses override it and call super to close the activity. */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }
}
