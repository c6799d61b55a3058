/*
 * Shows text tabs whose label is painted with a vertical gradient shader. The selected tab uses a
 * two-color gradient, and the other tabs use the same color at both ends. Only the label paint and
 * the background drawable change between the two states.
 */
package com.smart.power.point.adapter;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.smart.power.point.R;

import java.util.List;

public class TabAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TabAdapter(List<String> data) {
        super(R.layout.item_tab, data);
    }

    /**
     * Defaults to 0, the first tab.
     */
    private int selectedPosition;

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tabTv = helper.getView(R.id.tab_tv);
        int position = getItemPosition(item);

        tabTv.setText(item);
        if (position == selectedPosition) {
            tabTv.setBackgroundResource(R.drawable.shape_md_checked);
            // The gradient spans the view's height at bind time, which is 0 before the view's
            // first layout.
            tabTv.getPaint().setShader(new LinearGradient(0, 0, 0,
                    tabTv.getHeight(), Color.parseColor("#F2D48E"), Color.parseColor("#E67032"),
                    Shader.TileMode.CLAMP));
        } else {
            tabTv.setBackgroundResource(R.drawable.shape_md_default);
            tabTv.getPaint().setShader(new LinearGradient(0, 0, 0,
                    tabTv.getHeight(), Color.parseColor("#7D7D7D"), Color.parseColor("#7D7D7D"),
                    Shader.TileMode.CLAMP));
        }
    }

    /**
     * Only stores the position. Rows keep their old look until the caller refreshes them.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
