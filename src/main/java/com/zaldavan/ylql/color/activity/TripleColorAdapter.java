/*
 * Binds a three-color scheme row. Each of the first three hex strings sets one swatch's background
 * and appears as the matching label.
 */
package com.zaldavan.ylql.color.activity;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaldavan.ylql.color.R;

import java.util.List;

public final class TripleColorAdapter extends BaseQuickAdapter<List<String>, BaseViewHolder> {
    TripleColorAdapter(List schemes, int layoutResId, List items) {
        super(layoutResId, items);
    }

    @Override
    protected void convert(BaseViewHolder holder, List<String> item) {
        // Each item needs at least three entries, or get(2) throws IndexOutOfBoundsException.
        // Color.parseColor throws on an unparsable string. Entries past the third are not
        // displayed.
        holder.setBackgroundColor(R.id.iv_image_1, Color.parseColor(item.get(0)));
        holder.setBackgroundColor(R.id.iv_image_2, Color.parseColor(item.get(1)));
        holder.setBackgroundColor(R.id.iv_image_3, Color.parseColor(item.get(2)));
        holder.setText(R.id.tv_color_name_1, item.get(0));
        holder.setText(R.id.tv_color_name_2, item.get(1));
        holder.setText(R.id.tv_color_name_3, item.get(2));
    }
}
