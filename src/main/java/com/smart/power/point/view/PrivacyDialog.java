package com.smart.power.point.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.smart.power.point.R;
import com.smart.power.point.activity.PrivacyActivity;

/**
 * The first-run consent to the user agreement and privacy policy. Agreeing is remembered, so the
 * dialog is shown until the user has agreed once; declining is not.
 */
public class PrivacyDialog extends Dialog {

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    private PrivacyDialog(final Activity activity, final OnClickBottomListener listener) {
        super(activity, R.style.CustomDialog);
        setContentView(R.layout.dialog_privacy);
        // Neither back nor an outside touch closes it; the user has to pick a button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // 1 for the agreement and 0 for the policy, matching the links they sit on.
        findViewById(R.id.tv_user_agreement).setOnClickListener(v -> PrivacyActivity.open(activity, 1));
        findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> PrivacyActivity.open(activity, 0));
        findViewById(R.id.btn_negative).setOnClickListener(v -> {
            // Declining saves nothing, so the dialog appears again on the next showPrivacy.
            dismiss();
            listener.onNegtiveClick();
        });
        findViewById(R.id.btn_positive).setOnClickListener(v -> {
            // Saved before dismissing and calling back; from then on showPrivacy returns false.
            prefs(activity).edit().putBoolean("agreed", true).apply();
            dismiss();
            listener.onPositiveClick();
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("privacy", Context.MODE_PRIVATE);
    }

    /**
     * Shows the dialog unless the user has already agreed; returns whether it was shown.
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        // Prefs file "privacy", key "agreed"; false when it was never set.
        if (prefs(activity).getBoolean("agreed", false)) {
            return false;
        }
        new PrivacyDialog(activity, listener).show();
        return true;
    }
}
