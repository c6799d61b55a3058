package com.smart.power.point.adapter;

import android.view.ViewGroup;
import android.widget.RadioButton;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.smart.power.point.R;
import com.smart.power.point.entity.MediaModel;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

/**
 * Grid cell for one album item; every cell is forced to a square a quarter of the screen width.
 */
public class AlbumAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    private int itemSize = 0;

    public AlbumAdapter(List<MediaModel> data) {
        super(R.layout.item_album, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        // Computed once on the first bind and cached, so later binds reuse the same size.
        if (itemSize == 0){
            itemSize = QMUIDisplayHelper.getScreenWidth(getContext()) / 4;
        }
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        layoutParams.height = itemSize;
        layoutParams.width = itemSize;
        helper.itemView.setLayoutParams(layoutParams);

        QMUIRadiusImageView2 itemMainAiv = helper.getView(R.id.aiv2_item);
        Glide.with(getContext()).load(item.getPath()).into(itemMainAiv);

        // The position is looked up from the item rather than passed in, so the selection check
        // depends on getItemPosition finding this item.
        int position = getItemPosition(item);
        RadioButton itemRb = helper.getView(R.id.rb_item);
        itemRb.setChecked(selectedPosition == position);
    }

    public MediaModel getSelectedItem() {
        // -1 means nothing is selected, and the method then returns null.
        if (selectedPosition != -1){
            return getItem(selectedPosition);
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
