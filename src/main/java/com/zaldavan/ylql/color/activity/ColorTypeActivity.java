/*
 * Shows the color schemes of one category, chosen by the intent's "id" extra. initData titles the
 * bar from the "name" extra. loadSchemes then reads asset cs<id>.json, parses it into a
 * ColorTypeChildModel and fills three RecyclerViews: single colors in a 4-column grid, pairs in a
 * 2-column grid and triples in a vertical list. Each list has its own copy listener, so a tap
 * copies that cell's hex strings. An id of 0 shows an error toast and finishes without loading
 * anything or showing the banner.
 */
package com.zaldavan.ylql.color.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.ViewIds;
import com.zaldavan.ylql.color.ads.AdBaseActivity;
import com.zaldavan.ylql.color.entity.ColorTypeChildModel;
import com.zaldavan.ylql.color.utils.AssetUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;
import java.util.List;

public final class ColorTypeActivity extends AdBaseActivity {
    /**
     * Lazily created map from view id to view, filled by findView.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Each setup method pairs an adapter with a listener that holds the same adapter, so a tap at
     * a position copies that item's data.
     */
    private void setupSingleColors(List<String> schemes) {
        SingleColorAdapter adapter = new SingleColorAdapter(schemes, R.layout.item_color_type_child_1, schemes);
        OnItemClickListener listener = new SingleCopyListener(adapter);
        adapter.setOnItemClickListener(listener);
        RecyclerView recyclerView = (RecyclerView)this.findView(ViewIds.recycler_view_1);
        recyclerView.setAdapter(adapter);
        recyclerView = (RecyclerView)this.findView(ViewIds.recycler_view_1);
        // Four columns, with one color string per cell.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 4));
        ((RecyclerView)this.findView(ViewIds.recycler_view_1)).setHasFixedSize(true);
    }

    private void setupDoubleColors(List<List<String>> schemes) {
        DoubleColorAdapter adapter = new DoubleColorAdapter(schemes, R.layout.item_color_type_child_2, schemes);
        OnItemClickListener listener = new DoubleCopyListener(adapter);
        adapter.setOnItemClickListener(listener);
        RecyclerView recyclerView = (RecyclerView)this.findView(ViewIds.recycler_view_2);
        recyclerView.setAdapter(adapter);
        recyclerView = (RecyclerView)this.findView(ViewIds.recycler_view_2);
        // Two columns, with one two-color pair per cell.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 2));
        ((RecyclerView)this.findView(ViewIds.recycler_view_2)).setHasFixedSize(true);
    }

    private void setupTripleColors(List<List<String>> schemes) {
        TripleColorAdapter adapter = new TripleColorAdapter(schemes, R.layout.item_color_type_child_3, schemes);
        OnItemClickListener listener = new TripleCopyListener(adapter);
        adapter.setOnItemClickListener(listener);
        RecyclerView recyclerView = (RecyclerView)this.findView(ViewIds.recycler_view_3);
        recyclerView.setAdapter(adapter);
        recyclerView = (RecyclerView)this.findView(ViewIds.recycler_view_3);
        // One triple per row, stacked vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        ((RecyclerView)this.findView(ViewIds.recycler_view_3)).setHasFixedSize(true);
    }

    private void loadSchemes(int schemeId) {
        // For example, id 3 reads cs3.json. All three lists come from this single parse.
        String json = AssetUtils.readAsset("cs" + schemeId + ".json", this.context);
        ColorTypeChildModel model = GsonUtils.fromJson(json, ColorTypeChildModel.class);
        List<String> singleSchemes = model.getSingleSchemes();
        this.setupSingleColors(singleSchemes);
        List<List<String>> doubleSchemes = model.getDoubleSchemes();
        this.setupDoubleColors(doubleSchemes);
        List<List<String>> tripleSchemes = model.getTripleSchemes();
        this.setupTripleColors(tripleSchemes);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_color_type;
    }

    @Override
    protected void initData() {
        QMUITopBarLayout topBar = (QMUITopBarLayout)this.findView(ViewIds.top_bar);
        Intent intent = this.getIntent();
        String title = intent.getStringExtra("name");
        // A missing name shows an empty title instead of passing null.
        topBar.setTitle(title == null?"":title);
        ((QMUITopBarLayout)this.findView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                ColorTypeActivity.this.finish();
            }
        });
        // getIntExtra returns the default 0 when the extra is absent, so a missing id and an id of
        // 0 are handled the same way.
        int id = this.getIntent().getIntExtra("id",0);
        if (id == 0) {
            ToastUtils.showLong("数据有误");
            // finish does not end this method. Only the else branch keeps loadSchemes and the
            // banner from running for id 0.
            this.finish();
        } else {
            this.loadSchemes(id);
            this.showBanner((FrameLayout)this.findView(ViewIds.ad_container));
        }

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
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        } else {
            view = this.viewCache.get(id);
        }

        return view;
    }
}
