/*
 * Main screen made of a four-tab segment linked to a pager, plus a banner ad. initData sets the
 * fade transition and builds the four tab buttons through one shared builder. It then puts four
 * fragments in the pager, links the tab segment to it, and finally passes the ad container to
 * showBanner. Views are reached through getCachedView, which stores each findViewById result per
 * id.
 */
package com.zaldavan.ylql.color.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.ViewIds;
import com.zaldavan.ylql.color.adapter.TabFragmentAdapter;
import com.zaldavan.ylql.color.ads.AdBaseActivity;
import com.zaldavan.ylql.color.base.BaseFragment;
import com.zaldavan.ylql.color.fragment.ColorTypeFragment;
import com.zaldavan.ylql.color.fragment.HomeFragment;
import com.zaldavan.ylql.color.fragment.ImageToColorFragment;
import com.zaldavan.ylql.color.loginAndVip.ui.MineFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主页面 Tab：颜色搭配、颜色类别、取色、我的
 */
public final class MainActivity extends AdBaseActivity {

    private HashMap<Integer, View> viewCache;

    /**
     * The same builder is reused for every tab, so only the icons and text change here. Size,
     * colours and the icon settings carry over from initTabs.
     */
    private QMUITab buildTab(QMUITabBuilder builder, int normalRes, int selectedRes, String text) {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, normalRes));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, selectedRes));
        builder.setText(text);
        return builder.build(this);
    }

    private void initPager() {
        // Fragment order must match the tab order added in initTabs, since tabs and pages pair up
        // by position: HomeFragment goes with 颜色搭配 and MineFragment with 我的.
        ArrayList<BaseFragment> list = new ArrayList<>();
        list.add(new HomeFragment());
        list.add(new ColorTypeFragment());
        list.add(new ImageToColorFragment());
        list.add(new MineFragment());
        QMUIViewPager pager = (QMUIViewPager) this.getCachedView(ViewIds.pager);
        pager.setAdapter(new TabFragmentAdapter(this.getSupportFragmentManager(), list));
        pager = (QMUIViewPager) this.getCachedView(ViewIds.pager);
        // A limit equal to the list size, 4, keeps every page alive when off screen. The false
        // argument keeps the tabs built in initTabs instead of taking titles from the adapter.
        pager.setOffscreenPageLimit(list.size());
        ((QMUITabSegment) this.getCachedView(ViewIds.tabSegment)).setupWithViewPager((QMUIViewPager) this.getCachedView(ViewIds.pager), false);
    }

    private void initTabs() {
        ((QMUIViewPager) this.getCachedView(ViewIds.pager)).setSwipeable(false);
        // Converts 10 sp to pixels, for example 30 px at a scaled density of 3, and uses it for
        // both the normal and the selected text size.
        int textSize = QMUIDisplayHelper.sp2px(this, 10);
        QMUITabBuilder builder = ((QMUITabSegment) this.getCachedView(ViewIds.tabSegment)).tabBuilder();
        builder.setSelectedIconScale(1.0F);
        builder.setTextSize(textSize, textSize);
        builder.setColor(Color.parseColor("#C8C8C8"), Color.parseColor("#000000"));
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        ((QMUITabSegment) this.getCachedView(ViewIds.tabSegment)).addTab(this.buildTab(builder, R.mipmap.tab_1_d, R.mipmap.tab_1_s, "颜色搭配"));
        ((QMUITabSegment) this.getCachedView(ViewIds.tabSegment)).addTab(this.buildTab(builder, R.mipmap.tab_2_d, R.mipmap.tab_2_s, "颜色类别"));
        ((QMUITabSegment) this.getCachedView(ViewIds.tabSegment)).addTab(this.buildTab(builder, R.mipmap.tab_3_d, R.mipmap.tab_3_s, "取色"));
        ((QMUITabSegment) this.getCachedView(ViewIds.tabSegment)).addTab(this.buildTab(builder, R.mipmap.tab_4_d, R.mipmap.tab_4_s, "我的"));
        ((QMUITabSegment) this.getCachedView(ViewIds.tabSegment)).notifyDataChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    protected void initData() {
        // 进场动画
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // The tabs are built before the pager is set up, so the segment already holds its four
        // tabs when initPager links it.
        initTabs();
        initPager();
        //显示广告
        this.showBanner(((FrameLayout) this.getCachedView(ViewIds.adContainer)));
    }

    /**
     * Creates the map on first use. A null result is stored but still reads as a miss, so an id
     * missing from the layout is searched again on every call.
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
