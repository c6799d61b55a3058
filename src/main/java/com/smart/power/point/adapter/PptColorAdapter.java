/*
 * Lists swatches with the first entry as a no-color option. When useImage is false, each Integer
 * is applied as a color filter over a fixed swatch image. When it is true, the Integer is shown as
 * a drawable resource. setSelectedColor stores a position, not a color, and rebinds the old and
 * new rows.
 */
package com.smart.power.point.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.smart.power.point.R;

import java.util.List;

public class PptColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * Holds a position despite its name. 0 is the no-color entry, which never shows the iv_item2
     * mark.
     */
    private int selectedColor = 0;
    private boolean useImage;

    public PptColorAdapter(List<Integer> data) {
        super(R.layout.item_ppt_color, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        QMUIRadiusImageView2 itemMainAiv = helper.getView(R.id.iv_item1);
        int pos = getItemPosition(item);

        // The mark stays hidden unless the row is past the first and matches the selection.
        boolean gone = true;
        if (pos == 0){
            itemMainAiv.setImageResource(R.mipmap.icon_no_color);
            // The filter is cleared because the view may be recycled from a tinted color row.
            itemMainAiv.clearColorFilter();
        }else{
            if (useImage){
                itemMainAiv.setImageResource(item);
                itemMainAiv.clearColorFilter();
            }else {
                itemMainAiv.setImageResource(R.mipmap.ic_ppt_bg_color);
                itemMainAiv.setColorFilter(item);
            }
            if (selectedColor == pos) {
                gone = false;
            }
        }
        helper.setGone(R.id.iv_item2,gone);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * Changes only rows bound after the call. Rows on screen keep their look until they are
     * refreshed.
     */
    public void setUseImage(boolean useImage) {
        this.useImage = useImage;
    }

    /**
     * 重新选择位置
     */
    public void setSelectedColor(int position) {
        if (selectedColor == position) {
            return;
        }
        int temp = selectedColor;
        selectedColor = position;
        notifyItemChanged(temp);
        notifyItemChanged(selectedColor);
    }
}
