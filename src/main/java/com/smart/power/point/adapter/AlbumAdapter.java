package com.smart.power.point.adapter;

import android.view.ViewGroup;
import android.widget.RadioButton;

import com.bumptech.glide.b;
import com.chad.library.a.a.a;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.smart.power.point.R;
import com.smart.power.point.entity.MediaModel;

import f.e.a.p.f_2;

import java.util.List;

/**
 * Grid cell for one album item; every cell is forced to a square a quarter of the value f_2.h
 * returns.
 */
public class AlbumAdapter extends a<MediaModel, BaseViewHolder> {
    private int itemSize = 0;

    public AlbumAdapter(List<MediaModel> data) {
        super(R.layout.item_album, data);
    }

    @Override
    protected void j(BaseViewHolder helper, MediaModel item) {
        // Computed once on the first bind and cached, so later binds reuse the same size.
        if (itemSize == 0){
            itemSize = f_2.h(getContext()) / 4;
        }
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        layoutParams.height = itemSize;
        layoutParams.width = itemSize;
        helper.itemView.setLayoutParams(layoutParams);

        QMUIRadiusImageView2 itemMainAiv = helper.getView(R.id.aiv2_item);
        b.s(getContext()).i(item.getPath()).n0(itemMainAiv);

        // The position is looked up from the item rather than passed in, so the selection check
        // depends on z finding this item.
        int position = z(item);
        RadioButton itemRb = helper.getView(R.id.rb_item);
        itemRb.setChecked(selectedPosition == position);
    }

    public MediaModel getSelectedItem() {
        // -1 means nothing is selected, and the method then returns null.
        if (selectedPosition != -1){
            return y(selectedPosition);
        }
        return null;
    }

    private int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        // Reselecting the same position does nothing, which avoids redundant redraws.
        if (position == selectedPosition) {
            return;
        }
        int temp = selectedPosition;
        selectedPosition = position;
        // Only the old row is refreshed when it was a real position; -1 has no row to redraw.
        if (temp != -1){
            notifyItemChanged(temp);
        }
        notifyItemChanged(selectedPosition);
    }
}
