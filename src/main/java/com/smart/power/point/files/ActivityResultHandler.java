package com.smart.power.point.files;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Callback for the editor launched from the home tab. Only RESULT_OK reaches the data read.
 */
final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {

    public static final ActivityResultHandler INSTANCE = new ActivityResultHandler();

    @Override
    public final void onActivityResult(ActivityResult it) {
        if (it.getResultCode() == Activity.RESULT_OK) {
            it.getData();
        }
    }
}
