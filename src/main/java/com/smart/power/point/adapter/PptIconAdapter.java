/*
 * Shows icon resources in a grid with a check mark over the row whose position equals
 * selectedPosition. The position is found from the item's value on each bind.
 */
package com.smart.power.point.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.smart.power.point.R;

import java.util.List;

public class PptIconAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public PptIconAdapter(List<Integer> data) {
        super(R.layout.item_ppt_icon, data);
    }

    /**
     * -1 means no icon is checked.
     */
    private int selectedPosition = -1;

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item, item);

        int pos = getItemPosition(item);
        ImageView iv = helper.findView(R.id.icon_checked);
        if (pos == selectedPosition) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the value and makes no notify call, so the caller must refresh the rows for the
     * check mark to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
