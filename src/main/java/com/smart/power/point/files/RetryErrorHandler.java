package com.smart.power.point.files;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.smart.power.point.ViewIds;

/**
 * Shows the load error of the goods list with a button that loads it again.
 */
final class RetryErrorHandler<T> implements io.reactivex.rxjava3.functions.Consumer<Throwable> {
    /**
     * The fragment and the query are kept so the retry button can repeat the same request.
     */
    final Main2ItemFragment fragment;
    final String type;
    final String title;

    RetryErrorHandler(Main2ItemFragment fragment, String type, String title) {
        this.fragment = fragment;
        this.type = type;
        this.title = title;
    }

    @Override
    public final void accept(Throwable throwable) {
        ((QMUIEmptyView) fragment.findViewCached(ViewIds.emptyMain2)).show(false, "加载失败！", null, "重新加载", new RetryClickListener(this));
    }
}
