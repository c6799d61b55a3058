package com.smart.power.point.adapter;

import android.widget.ImageView;

import com.bumptech.glide.b;
import com.chad.library.a.a.a;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.smart.power.point.R;

import java.util.List;

/**
 * Loads each item as an image path or URL.
 */
public class PptPreviewAdapter extends a<String, BaseViewHolder> {

    public PptPreviewAdapter(List<String> data) {
        super(R.layout.item_ppt_preview, data);
    }

    @Override
    protected void j(BaseViewHolder helper, String item) {
        ImageView imagView = helper.getView(R.id.iv_item);
        b.s(getContext()).i(item).n0(imagView);
    }
}
