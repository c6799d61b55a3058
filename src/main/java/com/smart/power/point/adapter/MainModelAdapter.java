/*
 * Binds each DataModel to a card whose image height is derived from the screen width at a fixed
 * 875:1188 ratio, then loads the cover URL with Glide. The height is recomputed on each bind, from
 * the current screen width.
 */
package com.smart.power.point.adapter;

import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.smart.power.point.R;
import com.smart.power.point.entity.model.DataModel;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class MainModelAdapter extends BaseQuickAdapter<DataModel, BaseViewHolder> {

    public MainModelAdapter(List<DataModel> data) {
        super(R.layout.item_main1_model, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataModel item) {
        QMUIRadiusImageView2 itemMainAiv = helper.getView(R.id.aiv2_item);
        // The cast requires the image's parent in item_main1_model to be a LinearLayout. Any other
        // parent type throws ClassCastException here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemMainAiv.getLayoutParams();
        // The width is the screen width minus 42 dp, then halved. For example, 1080
        // minus 126 gives 954, halved is 477, and 477*875/1188 is 351.
        lp.height = (QMUIDisplayHelper.getScreenWidth(getContext())-QMUIDisplayHelper.dp2px(getContext(),42))/2
                * 875 / 1188;
        itemMainAiv.setLayoutParams(lp);

        Glide.with(getContext()).load(item.getCover().getImgUrl()).into(itemMainAiv);
    }
}
