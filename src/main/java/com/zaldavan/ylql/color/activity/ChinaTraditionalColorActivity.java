/*
 * Shows one scrollable list of named colors, chosen by the intent's "title" extra. initData sets
 * the top bar, the back button and the banner. loadColors then maps the title to a JSON asset and
 * parses it into ChinaTraditionalColorModel items. setupColorList binds those items to a
 * ColorAdapter in a vertical list and adds a row gap. Tapping a row copies that color's hex to the
 * clipboard through HexCopyListener.
 */
package com.zaldavan.ylql.color.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.ViewIds;
import com.zaldavan.ylql.color.ads.AdBaseActivity;
import com.zaldavan.ylql.color.entity.ChinaTraditionalColorModel;
import com.zaldavan.ylql.color.utils.AssetUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class ChinaTraditionalColorActivity extends AdBaseActivity {
    /**
     * Lazily created cache from view id to view, filled by findView.
     */
    private HashMap<Integer, View> viewCache;


    /**
     * Every lookup goes through findView, so the repeated calls reuse one cached RecyclerView.
     */
    private void setupColorList(ArrayList<ChinaTraditionalColorModel> colors) {
        ColorAdapter adapter = new ColorAdapter(colors, R.layout.item_china_traditional_color, colors);
        // The listener holds this adapter, so a tap at a position reads that item's hex from the
        // adapter's data.
        OnItemClickListener listener = new HexCopyListener(adapter);
        adapter.setOnItemClickListener(listener);
        RecyclerView listView = (RecyclerView) this.findView(ViewIds.recycler_view);
        listView.setAdapter(adapter);
        listView = (RecyclerView) this.findView(ViewIds.recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(this.context));
        // SpacingDecoration puts this gap above each row whose adapter position is positive.
        int spacing = QMUIDisplayHelper.dpToPx(10);
        ((RecyclerView) this.findView(ViewIds.recycler_view)).addItemDecoration(new SpacingDecoration(spacing));
        ((RecyclerView) this.findView(ViewIds.recycler_view)).setHasFixedSize(true);
    }

    /**
     * The whole asset is read and parsed before the list is built.
     */
    private void loadColors(String title) {
        String assetName;
        // Any other title loads traditional.json.
        switch (title) {
            case "颜色中英名称":
                assetName = "cn_en.json";
                break;
            case "颜色代表大全":
                assetName = "color_list.json";
                break;
            case "中国国画色彩":
                assetName = "china_painting_color.json";
                break;
            default:
                assetName = "traditional.json";
                break;
        }

        String json = AssetUtils.readAsset(assetName, this.context);
        // ColorListToken keeps the full generic type, so Gson creates ChinaTraditionalColorModel
        // objects rather than untyped maps.
        ArrayList<ChinaTraditionalColorModel> colors = GsonUtils.fromJson(json, new ColorListToken().getType());
        this.setupColorList(colors);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_china_traditional_color;
    }

    @Override
    protected void initData() {
        // One string sets both the bar title and the asset choice. The fallback title matches no
        // case, so it loads the default asset.
        String title = this.getIntent().getStringExtra("title");
        if (title == null) {
            title = "中国传统色彩";
        }

        ((QMUITopBarLayout) this.findView(ViewIds.top_bar)).setTitle(title);
        ((QMUITopBarLayout) this.findView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ChinaTraditionalColorActivity.this.finish();
            }
        });
        this.showBanner((FrameLayout) this.findView(ViewIds.ad_container));
        this.loadColors(title);
    }


    /**
     * Returns the cached view for the id. On a miss or a cached null, it calls findViewById and
     * stores the result.
     */
    public View findView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view;
        if (this.viewCache.get(id) == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        } else {
            view = this.viewCache.get(id);
        }

        return view;
    }
}
