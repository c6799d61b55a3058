/*
 * Lists font asset paths as text rows, each drawn in its own typeface, with one row marked as
 * selected. Binding a row tags its TextView with the path and starts a background thread that
 * loads the typeface from assets and posts it back to the view. The row is then colored by
 * comparing its position with selectedPosition. setSelectedPosition rebinds only the previously
 * selected row and the newly selected row.
 */
package com.smart.power.point.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.smart.power.point.R;

import java.util.List;
import java.util.Objects;

public class FontAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FontAdapter(List<String> data) {
        super(R.layout.item_ppt_font, data);
    }

    /**
     * Starts at 0, so the first row shows as selected before any call to setSelectedPosition.
     */
    private int selectedPosition = 0;

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView = helper.getView(R.id.tv_item);

        // The typeface is loaded off the main thread; the result is posted back to the view, and set
        // only if the view is still bound to that item (the tag), since rows are recycled.
        textView.setTag(item);
        Thread thread = new Thread(() -> {
            FontAdapter.this.loadTypeface(item, textView);
        });
        thread.start();

        // The position comes from the item's value, so the highlight follows wherever this path
        // sits in the list at bind time.
        int pos = getItemPosition(item);
        if (pos == selectedPosition) {
            textView.setTextColor(Color.parseColor("#5658DE"));
            textView.setBackgroundResource(R.drawable.bg_font_item_checked);
        } else {
            textView.setBackgroundResource(R.drawable.bg_font_item_default);
            textView.setTextColor(Color.BLACK);
        }
    }

    private void loadTypeface(String path, TextView textView) {
        Typeface typeface = Typeface.DEFAULT;
        // An empty or null path falls back to Typeface.DEFAULT without touching the assets.
        if (!TextUtils.isEmpty(path)) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), path);
        }
        Typeface finalTypeface = typeface;
        textView.post(() -> {
            if (Objects.equals(path, textView.getTag())) {
                textView.setTypeface(finalTypeface);
            }
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return;
        }
        int temp = selectedPosition;
        selectedPosition = position;
        // The old position is always notified, because it starts at 0 instead of -1 and so always
        // names a real row.
        notifyItemChanged(temp);
        notifyItemChanged(selectedPosition);
    }
}
