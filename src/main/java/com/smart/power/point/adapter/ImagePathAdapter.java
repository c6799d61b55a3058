/*
 * Shows a list of folder paths, each with a thumbnail taken from the folder's 0000.jpg and the
 * folder's name, and lets one row at a time open an action bar. Tapping ll_v selects that row, and
 * tapping ll_h clears the selection. Either way setSelectedPosition stores the value and rebinds
 * all rows, which swaps the visibility of item_ll, ll_h and ll_v. Delete and share taps go to the
 * ActionListener given through setActionListener.
 */
package com.smart.power.point.adapter;

import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.smart.power.point.R;

import java.io.File;
import java.util.List;

public class ImagePathAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * -1 means no row has its action bar open.
     */
    private int selectedPosition = -1;

    public ImagePathAdapter( List<String> data) {
        super(R.layout.item_main3, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final String item) {
        final QMUIRadiusImageView2 view = helper.getView(R.id.aiv2_item);

        // The thumbnail is a fixed file name inside the item's directory. For example, /x/deck
        // gives /x/deck/0000.jpg.
        String path = item+"/0000.jpg";
        // The position at bind time sets the rows' visibility; the click handlers below look it up
        // at tap time, since a row moved by addData(0, ..) is not bound again.
        final int position = getItemPosition(item);

        Glide.with(getContext()).load(path).into(view);

        helper.setVisible(R.id.item_ll,selectedPosition == position);
        helper.setVisible(R.id.ll_h,selectedPosition == position);
        helper.setVisible(R.id.ll_v,selectedPosition != position);

        helper.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener){
                    listener.onDelete(item,getItemPosition(item));
                }
            }
        });

        helper.getView(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener){
                    listener.onShare(item);
                }
            }
        });

        helper.getView(R.id.ll_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening and closing a row are gated on a listener being set, so with no listener
                // attached the row never opens.
                if (null != listener){
                    setSelectedPosition(getItemPosition(item));
                }
            }
        });

        helper.getView(R.id.ll_h).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener){
                    setSelectedPosition(-1);
                }
            }
        });

        // The label is the last path segment, for example deck for /x/deck.
        File file = new File(item);
        helper.setText(R.id.tv_name,file.getName());
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Rebinds every row, so the row that was open closes without its old position being tracked.
     * Passing -1 closes all rows.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    private ActionListener listener;

    public void setActionListener(ActionListener listener){
        this.listener = listener;
    }

    public interface ActionListener{
        void onDelete(String path,int position);
        void onShare(String path);
    }
}
