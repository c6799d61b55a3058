/*
 * Binds each classify entry of a model list to a grid cell using the item_main2 layout and loads
 * the cover image URL of the entry's goods into the rounded image view through Glide.
 */
package com.smart.power.point.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.smart.power.point.R;
import com.smart.power.point.entity.model.ModelListModel;

import java.util.List;

public class ClassifyAdapter extends BaseQuickAdapter<ModelListModel.ThisDataModel.ClassifysModel, BaseViewHolder> {

    public ClassifyAdapter(List<ModelListModel.ThisDataModel.ClassifysModel> data) {
        super(R.layout.item_main2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModelListModel.ThisDataModel.ClassifysModel item) {
        QMUIRadiusImageView2 itemMainAiv = helper.getView(R.id.aiv2_item);
        // Every entry must carry goods with a cover, since both getGoods() and getCover() are read
        // without a check.
        Glide.with(getContext()).load(item.getGoods().getCover().getImgUrl()).into(itemMainAiv);
    }
}
