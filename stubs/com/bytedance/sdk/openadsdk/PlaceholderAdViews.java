// Part of the stand-in for the Pangle ad SDK (not served here): builds the plain views that take
// the place of real ad creatives.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class PlaceholderAdViews {

    private PlaceholderAdViews() {
    }

    /** A solid-coloured frame with "广告" in its centre; height in px or a LayoutParams constant. */
    static FrameLayout create(Context context, int color, int height) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(color);
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextColor(Color.WHITE);
        frame.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    /** Adds a small text button in the frame's top-right corner and returns it. */
    static TextView addCornerButton(FrameLayout frame, String text) {
        TextView button = new TextView(frame.getContext());
        button.setText(text);
        button.setContentDescription(text);
        button.setTextColor(Color.WHITE);
        int pad = (int) (8 * frame.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        frame.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return button;
    }
}
