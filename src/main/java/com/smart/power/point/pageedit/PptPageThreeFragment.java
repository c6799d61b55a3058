/*
 * Connects the third page layout, which has one body text placeholder, to the shared page editor
 * base. Adding a text sticker through the base hides tv_ppt_text. Deleting that same sticker shows
 * the TextView again and clears the stored reference before the base deletion runs. Views come
 * through findViewCached, whose id-to-view map is emptied in onDestroyView.
 */
package com.smart.power.point.pageedit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nightonke.boommenu.BoomMenuButton;
import com.smart.power.point.R;
import com.smart.power.point.ViewIds;
import com.smart.power.point.view.stickers.Sticker;
import com.smart.power.point.view.stickers.StickerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class PptPageThreeFragment extends PptPageEditFragment {
    public static final Factory companion = new Factory(null);

    private HashMap viewCache;

    @Override
    protected View getBackgroundView() {
        FrameLayout frameLayout = (FrameLayout) findViewCached(ViewIds.fl_ppt_page);
        Intrinsics.checkNotNullExpressionValue(frameLayout, "fl_ppt_page");
        return frameLayout;
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final PptPageThreeFragment newInstance() {
            return new PptPageThreeFragment();
        }
    }

    @Override
    public StickerView getStickerView() {
        StickerView stickerView = (StickerView) findViewCached(ViewIds.sticker_view);
        Intrinsics.checkNotNullExpressionValue(stickerView, "sticker_view");
        return stickerView;
    }

    /**
     * Each id is searched in the layout once and then served from the map until it is cleared; for
     * example, getStickerView and getBoomMenuButton search only on their first call.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View resultView = (View) this.viewCache.get(viewId);
        if (resultView == null) {
            View viewMain = getView();
            // Before the view exists nothing is cached, so the next call looks again.
            if (viewMain == null) {
                return null;
            }
            resultView = viewMain.findViewById(viewId);
            this.viewCache.put(viewId, resultView);
        }
        return resultView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ppt_page3;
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
        // Emptied after the base teardown, so views from the old layout are never returned for a
        // new one.
        clearCache();
    }

    @Override
    public void onStickerDeleted(Sticker sticker) {
        // Only the stored text sticker restores the placeholder; any other sticker goes straight
        // to the base method.
        if (Intrinsics.areEqual(sticker, getTextSticker())) {
            TextView textView = (TextView) findViewCached(ViewIds.tv_ppt_text);
            Intrinsics.checkNotNullExpressionValue(textView, "tv_ppt_text");
            textView.setVisibility(View.VISIBLE);
            setTextSticker(null);
        }
        super.onStickerDeleted(sticker);
    }

    @Override
    protected void addTextSticker(String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        super.addTextSticker(content);
        TextView textView = (TextView) findViewCached(ViewIds.tv_ppt_text);
        Intrinsics.checkNotNullExpressionValue(textView, "tv_ppt_text");
        // INVISIBLE keeps the placeholder's layout space, so the page does not reflow while the
        // sticker is shown.
        textView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected BoomMenuButton getBoomMenuButton() {
        BoomMenuButton boomMenuButton = (BoomMenuButton) findViewCached(ViewIds.boom_menu_btn);
        Intrinsics.checkNotNullExpressionValue(boomMenuButton, "boom_menu_btn");
        return boomMenuButton;
    }
}
