/*
 * Binds each color string to a swatch cell. It fills iv_image with the parsed color and shows the
 * string in tv_color_name. Color.parseColor throws on text it cannot parse.
 */
package com.zaldavan.ylql.color.activity

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaldavan.ylql.color.R
import com.zaldavan.ylql.color.view.RoundView

class ColorChildAdapter(
    list: ArrayList<String>,
    layoutID: Int,
    data: MutableList<String>?
) : BaseQuickAdapter<String, BaseViewHolder>(layoutID, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val view = holder.getView<RoundView>(R.id.iv_image)
        val layoutPosition = holder.layoutPosition
        // Only the first cell gets a left radius and only the last a right one. With a single
        // item, position 0 is also itemCount - 1, but the first branch wins, so only the left side
        // is rounded.
        if (layoutPosition == 0) {
            view.setRadiusLeft(10f)
        } else if (layoutPosition == itemCount - 1) {
            view.setRadiusRight(10f)
        }
        holder.setBackgroundColor(R.id.iv_image, Color.parseColor(item))
        holder.setText(R.id.tv_color_name, item)
    }
}
