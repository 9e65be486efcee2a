/*
 * Binds one color string per cell: the string sets the image's background and is shown as its
 * label.
 */
package com.zaldavan.ylql.color.activity;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaldavan.ylql.color.R;

import java.util.List;

public final class SingleColorAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    SingleColorAdapter(List schemes, int layoutResId, List items) {
        super(layoutResId, items);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so each
        // item must be a valid color such as #RRGGBB.
        holder.setBackgroundColor(R.id.iv_image, Color.parseColor(item));
        holder.setText(R.id.tv_color_name, item);
    }
}
