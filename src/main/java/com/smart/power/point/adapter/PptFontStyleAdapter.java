/*
 * Shows toggle buttons for text styles. Each StyleItem holds its own selected flag and one
 * background for each state, so the selection lives in the data rather than in the adapter. Any
 * number of styles can be on at once.
 */
package com.smart.power.point.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.smart.power.point.R;

import java.util.List;

public class PptFontStyleAdapter extends BaseQuickAdapter<PptFontStyleAdapter.StyleItem, BaseViewHolder> {

    public PptFontStyleAdapter(List<StyleItem> data) {
        super(R.layout.item_ppt_font_style, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StyleItem item) {
        ImageView imgView = helper.getView(R.id.img_view);
        if (item.selected) {
            imgView.setBackgroundResource(item.selectedResId);
        } else {
            imgView.setBackgroundResource(item.normalResId);
        }
    }

    /**
     * 获取选中的状态
     */
    public boolean[] getSelectedStates() {
        List<StyleItem> data = getData();
        // The array is sized by getItemCount, and any slots beyond the data size stay false.
        boolean[] temps = new boolean[getItemCount()];
        for (int i = 0; i < data.size(); i++) {
            StyleItem st = data.get(i);
            temps[i] = st.selected;
        }
        return temps;
    }

    /**
     * 切换选中状态
     */
    public void toggleSelected(int position) {
        List<StyleItem> data = getData();
        for (int i = 0; i < data.size(); i++) {
            // -1 clears every flag. Any other position flips only that item and stops the loop,
            // leaving the other flags unchanged. For example, toggling 1 on [true,false] gives
            // [true,true].
            if (position == -1){
                data.get(i).selected = false;
            }else {
                boolean isSelected = data.get(i).selected;
                if (i == position) {
                    data.get(i).selected = !isSelected;
                    break;
                }
            }
        }
        // Every row is rebound, since any number of flags may have changed.
        notifyDataSetChanged();
    }

    public static class StyleItem {
        public int normalResId;
        public int selectedResId;
        public boolean selected;
    }
}
