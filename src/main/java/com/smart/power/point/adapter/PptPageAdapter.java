/*
 * Shows slide thumbnails from PptPageModel bitmaps. The selected page is drawn larger and shows
 * its page number and the v_item marker. Each bind compares the item's position with
 * selectedPosition to choose the size and visibility. setSelectedPosition rebinds just the old and
 * new rows, so the sizes of both are reset.
 */
package com.smart.power.point.adapter;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.smart.power.point.R;
import com.smart.power.point.entity.PptPageModel;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class PptPageAdapter extends BaseQuickAdapter<PptPageModel, BaseViewHolder> {


    public PptPageAdapter(List<PptPageModel> data) {
        super(R.layout.item_ppt_page,data);
    }

    /**
     * Starts at 0, so the first page shows as selected.
     */
    private int selectedPosition = 0;

    @Override
    protected void convert(BaseViewHolder helper, PptPageModel item) {
        // A page not captured yet has a null bitmap, which clears the row's image of another page.
        helper.setImageBitmap(R.id.iv_item,item.getBitmap());

        QMUIRadiusImageView iv = helper.getView(R.id.iv_item);

        int pos = getItemPosition(item);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) iv.getLayoutParams();

        if (pos == selectedPosition){
            // Sizes in dp: 102 by 65 when selected, 88 by 55 otherwise.
            lp.width = QMUIDisplayHelper.dpToPx(102);
            lp.height = QMUIDisplayHelper.dpToPx(65);
        }else{
            lp.width = QMUIDisplayHelper.dpToPx(88);
            lp.height = QMUIDisplayHelper.dpToPx(55);
        }
        iv.setLayoutParams(lp);

        // The label is 1-based: position 0 shows 1.
        helper.setText(R.id.tv_item,""+(pos + 1));

        boolean visible = false;
        if ( pos == selectedPosition){
            visible = true;
        }

        // The number and v_item appear only on the selected page, and are hidden on all others.
        helper.setGone(R.id.tv_item,!visible);
        helper.setGone(R.id.v_item,!visible);
    }

    public void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition == selectedPosition) {
            return;
        }
        int temp = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(temp);
        notifyItemChanged(this.selectedPosition);
    }
}
