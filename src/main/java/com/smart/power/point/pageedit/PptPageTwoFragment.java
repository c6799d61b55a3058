/*
 * Connects the second page layout, which has title and body text placeholders, to the shared page
 * editor base. Adding a title or text sticker hides tv_ppt_title or tv_ppt_text. Deleting the
 * matching sticker shows that TextView again and clears the stored reference before the base
 * deletion runs. Subtitle stickers get no placeholder handling here. Views come through
 * findViewCached, whose id-to-view map is emptied in onDestroyView.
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

public final class PptPageTwoFragment extends PptPageEditFragment {
    /**
     * Maps view ids to Views of the current layout; filled lazily by findViewCached and emptied in
     * onDestroyView.
     */
    private HashMap viewCache;

    /**
     * 伴生对象，用于创建片段实例
     */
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
     * 返回一个新的片段实例。
     */
    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final PptPageTwoFragment newInstance() {
            return new PptPageTwoFragment();
        }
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

    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // An id mapped to null counts as a miss and is searched again.
        View resultView = (View) this.viewCache.get(viewId);
        if (resultView == null) {
            View viewMain = getView();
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
        return R.layout.fragment_ppt_page2;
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the base teardown means the next layout's views are looked up afresh
        // rather than served from the old map.
        clearCache();
    }

    @Override
    public void onStickerDeleted(Sticker sticker) {
        // The title sticker is checked first, and else-if stops at the first match; a sticker that
        // is neither goes only to the base method.
        if (Intrinsics.areEqual(sticker, getTitleSticker())) {
            TextView textView = (TextView) findViewCached(ViewIds.tv_ppt_title);
            Intrinsics.checkNotNullExpressionValue(textView, "tv_ppt_title");
            textView.setVisibility(View.VISIBLE);
            setTitleSticker(null);
        } else if (Intrinsics.areEqual(sticker, getTextSticker())) {
            TextView textView = (TextView) findViewCached(ViewIds.tv_ppt_text);
            Intrinsics.checkNotNullExpressionValue(textView, "tv_ppt_text");
            textView.setVisibility(View.VISIBLE);
            setTextSticker(null);
        }
        // The base method is called for every sticker, matched or not, after any placeholder has
        // been restored.
        super.onStickerDeleted(sticker);
    }

    @Override
    protected void addTextSticker(String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        super.addTextSticker(content);
        TextView textView = (TextView) findViewCached(ViewIds.tv_ppt_text);
        Intrinsics.checkNotNullExpressionValue(textView, "tv_ppt_text");
        // INVISIBLE, not GONE, so the placeholder keeps its space and the surrounding views stay
        // put under the sticker.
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
        // Throws through the Intrinsics check when boom_menu_btn is not in fragment_ppt_page2 or
        // the view is not yet created.
        BoomMenuButton boomMenuButton = (BoomMenuButton) findViewCached(ViewIds.boom_menu_btn);
        Intrinsics.checkNotNullExpressionValue(boomMenuButton, "boom_menu_btn");
        return boomMenuButton;
    }

}
