package com.smart.power.point.adapter;

import android.widget.LinearLayout;

import com.bumptech.glide.b;
import com.chad.library.a.a.a;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.smart.power.point.R;
import com.smart.power.point.entity.model.DataModel;

import f.e.a.p.f_2;

import java.util.List;

/**
 * Cards in two columns whose image height keeps an 875:1188 ratio.
 */
public class MainModelAdapter extends a<DataModel, BaseViewHolder> {

    public MainModelAdapter(List<DataModel> data) {
        super(R.layout.item_main1_model, data);
    }

    @Override
    protected void j(BaseViewHolder helper, DataModel item) {
        QMUIRadiusImageView2 itemMainAiv = helper.getView(R.id.aiv2_item);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemMainAiv.getLayoutParams();
        // The width is the value f_2.h returns minus 42 from f_2.a, then halved. For example, 1080
        // minus 126 gives 954, halved is 477, and 477*875/1188 is 351.
        lp.height = (f_2.h(getContext())-f_2.a(getContext(),42))/2
                * 875 / 1188;
        itemMainAiv.setLayoutParams(lp);

        b.s(getContext()).i(item.getCover().getImgUrl()).n0(itemMainAiv);
    }
}
