/*
 * Supplies the fourth page layout to the shared page editor base: fragment_ppt_page4 as its
 * layout, plus the page frame, sticker view and boom menu button looked up in it. Each getter goes
 * through findViewCached, whose id-to-view map is emptied in onDestroyView so views of a destroyed
 * layout are not returned. Each getter throws through the Intrinsics check if its view is missing.
 * Unlike the other page fragments, it overrides no sticker add or delete hooks.
 */
package com.smart.power.point.pageedit;

import android.view.View;
import android.widget.FrameLayout;

import com.nightonke.boommenu.BoomMenuButton;
import com.smart.power.point.R;
import com.smart.power.point.ViewIds;
import com.smart.power.point.view.stickers.StickerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class PptPageFourFragment extends PptPageEditFragment {
    public static final Factory companion = new Factory(null);

    private HashMap viewCache;

    @Override
    protected View getBackgroundView() {
        FrameLayout frameLayout = (FrameLayout) findViewCached(ViewIds.fl_ppt_page);
        // Throws if the layout has no fl_ppt_page or getView() is still null, so call this only
        // while the view exists.
        Intrinsics.checkNotNullExpressionValue(frameLayout, "fl_ppt_page");
        return frameLayout;
    }

    @Override
    public StickerView getStickerView() {
        StickerView stickerView = (StickerView) findViewCached(ViewIds.sticker_view);
        Intrinsics.checkNotNullExpressionValue(stickerView, "sticker_view");
        return stickerView;
    }

    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View resultView = (View) this.viewCache.get(viewId);
        if (resultView == null) {
            View viewMain = getView();
            // No view yet: return null and cache nothing, so the lookup is retried later.
            if (viewMain == null) {
                return null;
            }
            resultView = viewMain.findViewById(viewId);
            this.viewCache.put(viewId, resultView);
        }
        return resultView;
    }

    /**
     * 返回一个新的片段实例。
     */
    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * No arguments are set, so nothing has to be restored from a Bundle when the system
         * recreates the fragment.
         */
        public final PptPageFourFragment newInstance() {
            return new PptPageFourFragment();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ppt_page4;
    }

    public void clearCache() {
        HashMap cache = this.viewCache;
        if (cache == null) {
            return;
        }
        cache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super.onDestroyView drops the old layout's views, so a recreated view is
        // looked up afresh.
        clearCache();
    }

    @Override
    protected BoomMenuButton getBoomMenuButton() {
        BoomMenuButton boomMenuButton = (BoomMenuButton) findViewCached(ViewIds.boom_menu_btn);
        Intrinsics.checkNotNullExpressionValue(boomMenuButton, "boom_menu_btn");
        return boomMenuButton;
    }
}
