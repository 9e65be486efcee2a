package com.zaldavan.ylql.color.activity;

import android.view.View;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.a.a.c.d_2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaldavan.ylql.color.entity.ChinaTraditionalColorModel;

/**
 * Copies the clicked row's hex to the clipboard and confirms with a toast.
 */
final class HexCopyListener implements d_2 {
    final ColorAdapter adapter;

    HexCopyListener(ColorAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public final void a(BaseQuickAdapter<?, ?> adapter_, View view, int position) {
        // The hex is copied as stored, including any leading '#'.
        ClipboardUtils.copyText(((ChinaTraditionalColorModel) adapter.w(position)).getHex());
        ToastUtils.r("已复制到剪贴板");
    }
}
