/*
 * Connects the first page layout, which has title and subtitle text, to the shared page editor
 * base. When the base adds a title or subtitle sticker, the matching TextView is made invisible.
 * When that sticker is deleted, the TextView is shown again and the stored reference is set to
 * null before the base deletion logic runs. Views come from findViewCached, an id-to-view map
 * emptied in onDestroyView.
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

/**
 * 第一页片段。
 */
public final class PptPageOneFragment extends PptPageEditFragment {
    private HashMap viewCache;

    // 伴生对象，用于创建片段实例
    public static final Factory companion = new Factory(null);

    /**
     * 获取背景视图
     * @return 背景视图
     */
    @Override
    protected View getBackgroundView() {
        FrameLayout frameLayout = (FrameLayout) findViewCached(ViewIds.fl_ppt_page);
        Intrinsics.checkNotNullExpressionValue(frameLayout, "fl_ppt_page");
        return frameLayout;
    }

    /**
     * 获取贴纸视图
     * @return 贴纸视图
     */
    @Override
    public StickerView getStickerView() {
        StickerView stickerView = (StickerView) findViewCached(ViewIds.sticker_view);
        Intrinsics.checkNotNullExpressionValue(stickerView, "sticker_view");
        return stickerView;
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

        public final PptPageOneFragment newInstance() {
            return new PptPageOneFragment();
        }
    }

    /**
     * 查找缓存的视图。
     * @param viewId 视图id
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View resultView = (View) this.viewCache.get(viewId);
        if (resultView == null) {
            View viewMain = getView();
            if (viewMain == null) {
                return null;
            }
            resultView = viewMain.findViewById(viewId);
            // The key is the boxed id, and get(viewId) boxes the same int, so both find the same
            // entry.
            this.viewCache.put(Integer.valueOf(viewId), resultView);
        }
        return resultView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ppt_page1;
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        HashMap cache = this.viewCache;
        if (cache == null) {
            return;
        }
        cache.clear();
    }

    /**
     * 清理缓存
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown, so views from the destroyed layout are not returned once a
        // new one is built.
        clearCache();
    }

    @Override
    public void onStickerDeleted(Sticker sticker) {
        // The sticker is compared with the stored title and subtitle stickers before either is
        // cleared, and else-if handles only the first match; any other sticker goes straight to
        // the base method.
        if (Intrinsics.areEqual(sticker, getTitleSticker())) {
            TextView textView = (TextView) findViewCached(ViewIds.tv_ppt_title);
            Intrinsics.checkNotNullExpressionValue(textView, "tv_ppt_title");
            // Restores the placeholder text that addTitleSticker hid.
            textView.setVisibility(View.VISIBLE);
            setTitleSticker(null);
        } else if (Intrinsics.areEqual(sticker, getSubtitleSticker())) {
            TextView textView = (TextView) findViewCached(ViewIds.tv_ppt_subtitle);
            Intrinsics.checkNotNullExpressionValue(textView, "tv_ppt_subtitle");
            textView.setVisibility(View.VISIBLE);
            setSubtitleSticker(null);
        }
        super.onStickerDeleted(sticker);
    }

    @Override
    protected void addSubtitleSticker(String content, boolean forward) {
        Intrinsics.checkNotNullParameter(content, "content");
        super.addSubtitleSticker(content, forward);
        TextView textView = (TextView) findViewCached(ViewIds.tv_ppt_subtitle);
        Intrinsics.checkNotNullExpressionValue(textView, "tv_ppt_subtitle");
        // INVISIBLE rather than GONE keeps the TextView's space in the layout, so the rest of the
        // page does not shift while the sticker covers it.
        textView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void addTitleSticker(String content, boolean forward) {
        Intrinsics.checkNotNullParameter(content, "content");
        super.addTitleSticker(content, forward);
        TextView textView = (TextView) findViewCached(ViewIds.tv_ppt_title);
        Intrinsics.checkNotNullExpressionValue(textView, "tv_ppt_title");
        textView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected BoomMenuButton getBoomMenuButton() {
        // Throws through the Intrinsics check when boom_menu_btn is absent from fragment_ppt_page1
        // or the view is not created yet.
        BoomMenuButton boomMenuButton = (BoomMenuButton) findViewCached(ViewIds.boom_menu_btn);
        Intrinsics.checkNotNullExpressionValue(boomMenuButton, "boom_menu_btn");
        return boomMenuButton;
    }
}
