package com.smart.power.point.loginAndVip.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.smart.power.point.R;

/**
 * Asks before a guarded action whether to watch an ad first. With isExit the dialog can also be
 * left with the back key, which runs nothing.
 */
public final class VipGateDialog {

    private VipGateDialog() {
    }

    public static void show(Activity activity, final VipGateListener listener, boolean isExit) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.login_dialog_vip_gate);
        // The back key closes it only when isExit; closing that way calls neither listener method.
        dialog.setCancelable(isExit);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.gateCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the dialog is gone whatever the listener
                // then does.
                dialog.dismiss();
                listener.onCancel();
            }
        });
        dialog.findViewById(R.id.gateConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onConfirm();
            }
        });
        dialog.show();
    }
}
