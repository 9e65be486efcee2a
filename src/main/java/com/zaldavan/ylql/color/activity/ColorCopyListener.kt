/*
 * Copies the color string at the tapped position to the clipboard, then shows a long toast saying
 * it was copied. The string is read from the wrapped child adapter, not the adapter argument.
 */
package com.zaldavan.ylql.color.activity

import android.view.View
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class ColorCopyListener(private val colorAdapter: ColorChildAdapter) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        ClipboardUtils.copyText(colorAdapter.getItem(position))
        ToastUtils.showLong("已复制到剪贴板")
    }
}
