// Stand-in for the Pangle ad SDK's TTDislikeDialogAbstract (not served here): base of a custom
// dislike dialog; it shows the subclass's layout, which must hold the TTDislikeListViews it names.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;

public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    /** Ids of the TTDislikeListViews in the layout. */
    public abstract int[] getTTDislikeListViewIds();

    /** Layout params of the content, or null for the default. */
    public abstract ViewGroup.LayoutParams getLayoutParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            setContentView(content, params);
        } else {
            setContentView(content);
        }
        int[] ids = getTTDislikeListViewIds();
        if (ids == null || ids.length == 0) {
            throw new IllegalArgumentException("getTTDislikeListViewIds() names no TTDislikeListView");
        }
        for (int id : ids) {
            if (!(findViewById(id) instanceof TTDislikeListView)) {
                throw new IllegalArgumentException("the layout has no TTDislikeListView with id " + id);
            }
        }
    }
}
