/*
 * Binds one ChinaTraditionalColorModel per row: it colors the round swatch, shows the name, and
 * adds a line with the hex without '#' and its RGB parts.
 */
package com.zaldavan.ylql.color.activity;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.entity.ChinaTraditionalColorModel;

import java.util.ArrayList;
import java.util.List;

public final class ColorAdapter extends BaseQuickAdapter<ChinaTraditionalColorModel, BaseViewHolder> {
    ColorAdapter(ArrayList colors, int layoutResId, List items) {

        super(layoutResId, items);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChinaTraditionalColorModel item) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every
        // item's hex must be a valid color.
        holder.setBackgroundColor(R.id.round_view, Color.parseColor(item.getHex()));
        holder.setText(R.id.tv_color_name, item.getName());
        int color = Color.parseColor(item.getHex());
        String hex = item.getHex();
        // The masks drop the alpha byte. For example, "#FF8000" gives 255,128,0, which displays as
        // "HEX:FF8000  RGB:255,128,0".
        holder.setText(R.id.tv_content_1, "HEX:" + hex.replace("#", "") + "  RGB:" + ((16711680 & color) >> 16) + "," + ((65280 & color) >> 8) + "," + (color & 255));
    }
}
