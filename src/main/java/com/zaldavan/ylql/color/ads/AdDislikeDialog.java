/*
 * Custom dislike dialog for banner ads that lists the ad's feedback reasons in a ListView. The
 * constructor flattens nested reason options into one list of leaf entries. FilterAdapter renders
 * that list, and a tap dismisses the dialog and hands the chosen entry to the listener set with
 * setListener.
 */
package com.zaldavan.ylql.color.ads;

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
import com.zaldavan.ylql.color.R;

import java.util.ArrayList;
import java.util.List;

public class AdDislikeDialog extends TTDislikeDialogAbstract {
    final DislikeInfo dislikeInfo;
    final List<FilterWord> filterWords;
    final PersonalizationPrompt personalizationPrompt;

    public AdDislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        // dislikeInfo must be non-null, since it is dereferenced here and on the next line;
        // flattenFilterWords always returns a new list, possibly empty.
        filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        personalizationPrompt = this.dislikeInfo.getPersonalizationPrompt();
    }

    /**
     * Recursive and depth-first, keeping only leaves: for [A, B{B1, C{C1}}] the result is [A, B1,
     * C1], and parents such as B and C are dropped.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> filterWords) {
        List<FilterWord> ret = new ArrayList<>();
        if (filterWords != null) {
            for (FilterWord filterWord : filterWords) {
                //一般情况下，二级弹出可能会嵌套多层
                if (filterWord.hasSecondOptions()) {
                    ret.addAll(flattenFilterWords(filterWord.getOptions()));
                } else {
                    ret.add(filterWord);
                }
            }
        }
        return ret;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_dialog_dislike;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Returning null leaves the dialog's layout parameters to the SDK base class.
        return null;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // The id returned here must be the same ListView id that onCreate looks up.
        return new int[]{R.id.lv_dislike_custom};
    }


    private void onItemClick(final AdapterView<?> parent, View view, int position, long id) {

        // The dialog closes before the listener runs, so the listener is free to change the banner
        // container right away.
        dismiss();
        if (listener != null) {
            FilterWord item = null;
            // A failing adapter lookup or cast is swallowed, so the listener then receives null.
            try {
                item = (FilterWord) parent.getAdapter().getItem(position);
            } catch (Throwable ignored) {
            }
            listener.onFilterSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 展示自定义 ListView 弹窗
        TTDislikeListView listView = findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterAdapter());
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
    }

    private OnFilterSelectedListener listener;

    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(FilterWord filterWord);
    }

    class FilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count and getItem both read the flattened list built in the constructor, in the
            // same order.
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
            // Each row is a new centred black TextView with 40 px padding on every side, showing
            // the reason's name.
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(filterWord.getName());
            return textView;
        }
    }
}
