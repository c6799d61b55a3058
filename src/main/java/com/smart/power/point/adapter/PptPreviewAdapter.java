/*
 * Loads each string into a preview image row through Glide, which takes it as a path or URL. It
 * keeps no selection or other state.
 */
package com.smart.power.point.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.smart.power.point.R;

import java.util.List;

public class PptPreviewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PptPreviewAdapter(List<String> data) {
        super(R.layout.item_ppt_preview, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv_item);
        // Glide replaces any earlier request on a recycled view, so a row does not keep a previous
        // item's image once the new load completes.
        Glide.with(getContext()).load(item).into(imageView);
    }
}
