/*
 * Lists background image resources in a strip where the first entry is narrower and never shows
 * the check mark. Each bind sets the image, finds the item's position, and then sets the width and
 * the visibility of iv_item from whether the item is first and whether it matches
 * selectedPosition. setSelectedPosition rebinds only the old and new rows.
 */
package com.smart.power.point.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.smart.power.point.R;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class PptBackgroundAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * Starts at 0, the first entry, which never shows a check, so no mark is visible until another
     * position is chosen.
     */
    private int selectedPosition = 0;

    public PptBackgroundAdapter(List<Integer> data) {
        super(R.layout.item_ppt_bg_img, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        QMUIRadiusImageView2 itemMainAiv = helper.getView(R.id.aiv2_item);
        itemMainAiv.setImageResource(item);
        ImageView ivItem = helper.getView(R.id.iv_item);

        int pos = getItemPosition(item);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) itemMainAiv.getLayoutParams();
        // Widths in dp: 49 for the first entry, 73 for the others.
        if (pos == 0){
            lp.width = QMUIDisplayHelper.dpToPx(49);
            ivItem.setVisibility(View.GONE);
        }else{
            lp.width = QMUIDisplayHelper.dpToPx(73);

            if (selectedPosition == pos) {
                ivItem.setVisibility(View.VISIBLE);
            } else {
                ivItem.setVisibility(View.GONE);
            }
        }
        // The width is reassigned on every bind, so a recycled row that held the first entry does
        // not keep the narrow width.
        itemMainAiv.setLayoutParams(lp);
    }

    public void setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return;
        }
        int temp = selectedPosition;
        selectedPosition = position;
        // When moving away from 0, rebinding the first row changes nothing visible, because its
        // mark is always hidden.
        notifyItemChanged(temp);
        notifyItemChanged(selectedPosition);
    }
}
