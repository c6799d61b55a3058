package com.smart.power.point.adapter;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.a.a.a;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.smart.power.point.R;
import com.smart.power.point.entity.PptPageModel;

import f.e.a.p.f_2;

import java.util.List;

/**
 * Page thumbnails in which the selected page is drawn larger, with its number and marker visible.
 */
public class PptPageAdapter extends a<PptPageModel, BaseViewHolder> {


    public PptPageAdapter(List<PptPageModel> data) {
        super(R.layout.item_ppt_page,data);
    }

    private int selectedPosition = 0;

    @Override
    protected void j(BaseViewHolder helper, PptPageModel item) {
        // If the bitmap is null, the view keeps whatever image it had before, which may be another
        // page's.
        if (item.getBitmap() != null) {
            helper.setImageBitmap(R.id.iv_item,item.getBitmap());
        }

        QMUIRadiusImageView iv = helper.getView(R.id.iv_item);

        int pos = z(item);
        ConstraintLayout.b lp = (ConstraintLayout.b) iv.getLayoutParams();

        if (pos == selectedPosition){
            // Sizes come from f_2.b: 102 by 65 when selected, 88 by 55 otherwise.
            lp.width = f_2.b(102);
            lp.height = f_2.b(65);
        }else{
            lp.width = f_2.b(88);
            lp.height = f_2.b(55);
        }
        iv.setLayoutParams(lp);

        // Page numbers shown to the user start at 1.
        helper.setText(R.id.tv_item,""+(pos + 1));

        boolean visible = false;
        if ( pos == selectedPosition){
            visible = true;
        }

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
