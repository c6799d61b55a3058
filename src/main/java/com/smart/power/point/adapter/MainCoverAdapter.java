package com.smart.power.point.adapter;

import com.bumptech.glide.b;
import com.chad.library.a.a.a;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.smart.power.point.R;
import com.smart.power.point.entity.model.DataModel;

import java.util.List;

/**
 * Shows only the cover image of each item.
 */
public class MainCoverAdapter extends a<DataModel, BaseViewHolder> {

    public MainCoverAdapter(List<DataModel> data) {
        super(R.layout.item_main2, data);
    }

    @Override
    protected void j(BaseViewHolder helper, DataModel item) {
        QMUIRadiusImageView2 itemMainAiv = helper.getView(R.id.aiv2_item);
        b.s(getContext()).i(item.getCover().getImgUrl()).n0(itemMainAiv);
    }
}
