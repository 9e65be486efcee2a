/*
 * Feedback screen whose top bar shows a title and a back button that closes the screen, and whose
 * submit button shows a long thank-you toast and then closes the screen too. Views are reached
 * through getCachedView, which looks each id up once with findViewById and reuses the stored view
 * on later calls.
 */
package com.zaldavan.ylql.color.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.ViewIds;
import com.zaldavan.ylql.color.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

/**
 * 意见反馈页面
 */
public final class FeedbackActivity extends BaseActivity {

    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initData() {
        ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).setTitle("给点建议");
        ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                FeedbackActivity.this.finish();
            }
        });
        ((TextView) this.getCachedView(ViewIds.submit)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                Toast.makeText(FeedbackActivity.this, "谢谢您的宝贵建议~", Toast.LENGTH_LONG).show();
                FeedbackActivity.this.finish();
            }
        });
    }

    /**
     * Creates the map on first use. A null lookup result is stored, but it still reads as a miss
     * next time, so an id absent from the layout is searched again on every call.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
