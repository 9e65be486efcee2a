/*
 * Shows a fixed about screen. initData sets the top bar title and back button, a version label,
 * the customer-service QQ number from CustomerServiceConfig and working-hours text. All views are
 * fetched through findView, which caches findViewById results by id.
 */
package com.zaldavan.ylql.color.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.ViewIds;
import com.zaldavan.ylql.color.base.BaseActivity;
import com.zaldavan.ylql.color.account.CustomerServiceConfig;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

/**
 * 关于我们
 */
public final class AboutUsActivity extends BaseActivity {
    /**
     * Created on the first findView call. Maps a view id to the view found for it.
     */
    private HashMap<Integer, View> viewCache;


    public View findView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view;
        // A null result is cached as well, so an id missing from the layout is looked up again on
        // each call.
        if (this.viewCache.get(id) == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        } else {
            view = this.viewCache.get(id);
        }

        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initData() {
        ((QMUITopBarLayout) this.findView(ViewIds.top_bar)).setTitle("关于我们");
        ((QMUITopBarLayout) this.findView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AboutUsActivity.this.onBackPressed();
            }
        });
        TextView textView = (TextView) this.findView(ViewIds.tv_app_version);
        // The version is a literal here and is not read from the package.
        textView.setText("V1.1");
        textView = (TextView) this.findView(ViewIds.tv_customer_service);
        StringBuilder builder = new StringBuilder();
        builder.append("客服QQ: ");
        builder.append(CustomerServiceConfig.serviceQq);
        textView.setText(builder.toString());
        textView = (TextView) this.findView(ViewIds.tv_service_des);
        textView.setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！");
    }
}
