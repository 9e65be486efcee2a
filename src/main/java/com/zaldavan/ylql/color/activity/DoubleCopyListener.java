/*
 * Handles taps in the two-color grid: it copies every string of the tapped scheme to the clipboard
 * and shows a toast.
 */
package com.zaldavan.ylql.color.activity;

import android.view.View;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Iterator;

final class DoubleCopyListener implements OnItemClickListener {
    /**
     * Items are read from this adapter, the one passed in at construction.
     */
    final DoubleColorAdapter adapter;

    DoubleCopyListener(DoubleColorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter_, View view, int position) {
        String text = "";
        Iterator<String> iterator = adapter.getItem(position).iterator();

        while(iterator.hasNext()) {
            String color = iterator.next();
            // The strings are joined with no separator, so ["#112233","#445566"] copies
            // "#112233#445566". Every entry is copied, not only the two displayed.
            text = text + color;
        }

        ClipboardUtils.copyText(text);
        ToastUtils.showLong("已复制到剪贴板");
    }
}
