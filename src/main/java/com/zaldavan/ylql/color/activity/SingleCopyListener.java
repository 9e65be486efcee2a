/*
 * Copies the tapped cell's color string to the clipboard unchanged, then shows a confirmation
 * toast.
 */
package com.zaldavan.ylql.color.activity;

import android.view.View;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;

final class SingleCopyListener implements OnItemClickListener {
    final SingleColorAdapter adapter;

    SingleCopyListener(SingleColorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter_, View view, int position) {
        // The position indexes the data list of the stored adapter, the same list that
        // SingleColorAdapter binds.
        ClipboardUtils.copyText(adapter.getItem(position));
        ToastUtils.showLong("已复制到剪贴板");
    }
}
