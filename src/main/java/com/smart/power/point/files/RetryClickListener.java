/*
 * Retry button handler that reruns the goods request with the fragment, type and title held by the
 * error handler it was built with.
 */
package com.smart.power.point.files;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final RetryErrorHandler errorHandler;

    RetryClickListener(RetryErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public final void onClick(View v) {
        Main2ItemFragment.retryFetch(this.errorHandler.fragment, this.errorHandler.type, this.errorHandler.title);
    }
}
