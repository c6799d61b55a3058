/*
 * Custom dislike dialog that the ad SDK shows for a banner, listing the reasons the ad offers so
 * the user can pick one. The constructor flattens the ad's nested reasons into one list.
 * FilterAdapter renders that list into the list view whose id is handed to the SDK. A tap
 * dismisses the dialog and passes the chosen reason to the listener set through setListener.
 */
package com.smart.power.point.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.smart.power.point.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {
    /**
     * Holds leaf reasons only. Never null, because flattening returns an empty list for null
     * input.
     */
    final List<FilterWord> filterWords;
    final DislikeInfo dislikeInfo;
    final PersonalizationPrompt personalizationPrompt;
    private OnFilterSelectedListener listener;

    public DislikeDialog(Context context, DislikeInfo info) {
        super(context);
        this.dislikeInfo = info;
        this.filterWords = flattenFilterWords(info.getFilterWords());
        this.personalizationPrompt = info.getPersonalizationPrompt();
    }

    /**
     * Works depth-first: a reason with second-level options is replaced by its flattened options.
     * Example: [A, B with options B1 and B2] gives [A, B1, B2].
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> words) {
        List<FilterWord> result = new ArrayList<>();
        if (words != null) {
            for (FilterWord word : words) {
                if (word.hasSecondOptions()) {
                    result.addAll(flattenFilterWords(word.getOptions()));
                } else {
                    result.add(word);
                }
            }
        }
        return result;
    }

    class FilterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord filterWord = (FilterWord) getItem(position);
            // A new view is built on every call and convertView is ignored, so rows are not
            // recycled.
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(filterWord.getName());
            return textView;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_dialog_dislike;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Tells the SDK which list view in the layout holds the dislike reasons.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView listView = findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterAdapter());
        listView.setOnItemClickListener((adapterView, view, i, l) -> onItemSelected(adapterView, view, i, l));
    }

    private void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed first, so the dialog closes even when no listener is set.
        dismiss();
        if (listener != null) {
            FilterWord filterWord = null;
            try {
                // If the lookup fails, the listener still runs, with a null reason.
                filterWord = (FilterWord) parent.getAdapter().getItem(position);
            } catch (Throwable ignored) {
            }
            listener.onFilterSelected(filterWord);
        }
    }

    /**
     * Called once per tap, after the dialog has been dismissed.
     */
    public interface OnFilterSelectedListener {
        void onFilterSelected(FilterWord filterWord);
    }

    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }
}
