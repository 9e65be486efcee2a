/*
 * Toggles the favorite flag of one palette row by flipping the model in place between 0 and 1. The
 * toast text, the row's icon and the database row keyed by paletteId then all follow the new
 * value. Any value other than 0 counts as favorited and becomes 0.
 */
package com.zaldavan.ylql.color.activity

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaldavan.ylql.color.R
import com.zaldavan.ylql.color.entity.PaletteModel
import com.zaldavan.ylql.color.utils.SQLdm

class FavoriteClickListener(
    private val model: PaletteModel,
    private val holder: BaseViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        model.isFavorite = if (model.isFavorite == 0) 1 else 0
        ToastUtils.showShort(if (model.isFavorite == 1) "收藏成功" else "取消收藏")
        holder.setImageResource(
            R.id.iv_collection,
            if (model.isFavorite == 1) R.mipmap.ic_collection_1 else R.mipmap.ic_collection_0
        )
        SQLdm.updateFavorite(model.isFavorite, model.paletteId)
    }
}
