/*
 * Binds each DataModel to an item_main2 cell by loading its cover image URL into the rounded image
 * view with Glide. It keeps no state of its own.
 */
package com.smart.power.point.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.smart.power.point.R;
import com.smart.power.point.entity.model.DataModel;

import java.util.List;

public class MainCoverAdapter extends BaseQuickAdapter<DataModel, BaseViewHolder> {

    public MainCoverAdapter(List<DataModel> data) {
        super(R.layout.item_main2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataModel item) {
        QMUIRadiusImageView2 itemMainAiv = helper.getView(R.id.aiv2_item);
        // Every item needs a non-null cover, since getCover() is dereferenced directly.
        Glide.with(getContext()).load(item.getCover().getImgUrl()).into(itemMainAiv);
    }
}
