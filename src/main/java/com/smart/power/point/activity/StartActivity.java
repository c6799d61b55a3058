/*
 * Entry screen that moves on to LauncherActivity, asking for privacy consent first when
 * PrivacyDialog.showPrivacy reports that it showed its dialog. Accepting starts LauncherActivity
 * and closes this screen; declining only closes it. When no dialog is shown, it moves on at once.
 */
package com.smart.power.point.activity;

import com.smart.power.point.R;
import com.smart.power.point.base.BaseActivity;
import com.smart.power.point.view.PrivacyDialog;

import kotlin.Pair;

public final class StartActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        // Go straight on when no privacy dialog is shown.
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onNegtiveClick() {
                // Declining closes this screen without starting anything else.
                StartActivity.this.finish();
            }

            @Override
            public void onPositiveClick() {
                // The next screen starts before this one finishes, so Back does not return here.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                StartActivity.this.finish();
            }
        })) {
            // This runs only when showPrivacy returned false.
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            finish();
        }
    }
}
