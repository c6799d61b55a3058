package com.smart.power.point.files;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.smart.power.point.ViewIds;

/**
 * Shows the load error of the goods list with a button that loads it again.
 */
final class RetryErrorHandler<T> implements g.a.a.e.c<Throwable> {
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
    public final void a(Throwable throwable) {
        ((QMUIEmptyView) fragment.findViewCached(ViewIds.emptyMain2)).r(false, "加载失败！", null, "重新加载", new RetryClickListener(this));
    }
}
