package com.smart.power.point.files;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Callback for the editor launched from the home tab. Only a result code of -1 reaches the data
 * read.
 */
final class ActivityResultHandler<O> implements ActivityResultCallback<ActivityResult> {

    public static final ActivityResultHandler INSTANCE = new ActivityResultHandler<>();

    @Override
    public final void onActivityResult(ActivityResult it) {
        if (it.getResultCode() == -1) {
            it.getData();
        }
    }
}
