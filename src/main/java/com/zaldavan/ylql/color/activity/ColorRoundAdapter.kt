/*
 * Shows each color string as a swatch, filling view_color with the parsed color and writing the
 * string into tv_color_value. The items are supplied later through setNewInstance.
 */
package com.zaldavan.ylql.color.activity

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaldavan.ylql.color.R
import com.zaldavan.ylql.color.view.RoundView

class ColorRoundAdapter(layoutID: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutID) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<RoundView>(R.id.view_color).setBackgroundColor(Color.parseColor(item))
        holder.setText(R.id.tv_color_value, item)
    }
}
