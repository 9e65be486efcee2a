/*
 * Adds a fixed top offset in pixels above list items. The gaps sit between rows and never above
 * the list's first item.
 */
package com.zaldavan.ylql.color.activity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    final int spacing;

    SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call clears outRect to zero, so only the top can be non-zero afterwards.
        super.getItemOffsets(outRect, view, parent, state);
        // Views whose adapter position is 0 or less get no top gap.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = spacing;
        }

    }
}
