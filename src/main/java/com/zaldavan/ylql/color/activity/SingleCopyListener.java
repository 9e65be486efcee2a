package com.zaldavan.ylql.color.activity;

import android.view.View;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.a.a.c.d_2;
import com.chad.library.adapter.base.BaseQuickAdapter;

final class SingleCopyListener implements d_2 {
    final SingleColorAdapter adapter;

    SingleCopyListener(SingleColorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void a(BaseQuickAdapter<?, ?> adapter_, View view, int position) {
        // Copies the clicked color string unchanged, then shows a toast.
        ClipboardUtils.copyText(adapter.w(position));
        ToastUtils.r("已复制到剪贴板");
    }
}
