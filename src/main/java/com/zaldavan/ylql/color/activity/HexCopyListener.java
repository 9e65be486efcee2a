/*
 * Copies the tapped color's hex string to the clipboard exactly as stored, keeping its '#', then
 * shows a confirmation toast.
 */
package com.zaldavan.ylql.color.activity;

import android.view.View;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;

final class HexCopyListener implements OnItemClickListener {
    final ColorAdapter adapter;

    HexCopyListener(ColorAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter_, View view, int position) {
        // The position indexes the data list of the adapter held since construction.
        ClipboardUtils.copyText(adapter.getItem(position).getHex());
        ToastUtils.showLong("已复制到剪贴板");
    }
}
