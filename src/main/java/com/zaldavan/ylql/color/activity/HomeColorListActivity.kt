/*
 * Lists palettes either for one category, chosen by the id in the intent, or as search results for
 * a text from the intent. Each row shows the title, a favorite icon toggled by
 * FavoriteClickListener and a nested five-column swatch grid built with ColorChildAdapter, whose
 * cells copy their color on tap. Rows are queried from SQLdm on the IO dispatcher inside a
 * MainScope and handed to the adapter on the main thread. The scope is cancelled in onDestroy,
 * which stops a query that is still running.
 */
package com.zaldavan.ylql.color.activity

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaldavan.ylql.color.R
import com.zaldavan.ylql.color.ads.AdBaseActivity
import com.zaldavan.ylql.color.entity.PaletteModel
import com.zaldavan.ylql.color.utils.SQLdm
import kotlinx.android.synthetic.main.activity_home_color_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeColorListActivity : AdBaseActivity() {
    /**
     * -1 means no category was passed; in category mode this ends the screen before any query
     * runs.
     */
    private var id = -1
    /**
     * Row index to scroll to once the category list is shown.
     */
    private var position = 0
    private var searchMode = false
    private var searchText = ""
    private val scope = MainScope()
    private lateinit var listAdapter: BaseQuickAdapter<PaletteModel, BaseViewHolder>
    override fun getLayoutId() = R.layout.activity_home_color_list

    override fun initData() {
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        searchMode = intent.getBooleanExtra("searchData", false)
        if (!searchMode) {
            id = intent.getIntExtra("id", -1)
            position = intent.getIntExtra("position", 0)
            topBar.setTitle(intent.getStringExtra("name") ?: "")
            if (id == -1) {
                ToastUtils.showLong("数据错误")
                finish()
                return
            }
        } else {
            topBar.setTitle("搜索結果")
            searchText = intent.getStringExtra("text") ?: ""
        }
        // The adapter must exist before loadData runs, because the loaded rows are handed to
        // listAdapter.
        setupRecyclerView()
        loadData()
        showBanner(flAdContainer)
    }

    private fun setupRecyclerView() {
        listAdapter = object :
            BaseQuickAdapter<PaletteModel, BaseViewHolder>(R.layout.item_home_color_list) {
            override fun convert(holder: BaseViewHolder, item: PaletteModel) {
                holder.setText(R.id.tv_title, item.title)
                holder.setImageResource(R.id.iv_collection, if (item.isFavorite == 1) R.mipmap.ic_collection_1 else R.mipmap.ic_collection_0)
                val list = ArrayList<String>()
                // A colors value of "#FF0000,#00FF00" gives two swatches, a value without a comma
                // gives one, and an empty value gives an empty grid.
                if (!TextUtils.isEmpty(item.colors)) {
                    if (item.colors.contains(",")) {
                        list.addAll(item.colors.split(","))
                    } else {
                        list.add(item.colors)
                    }
                }
                val recyclerView = holder.getView<RecyclerView>(R.id.recycler_view)
                // A new child adapter and grid manager are built on every bind, so a recycled row
                // shows only this item's swatches.
                val colorAdapter =
                    ColorChildAdapter(list, R.layout.item_home_color_child_list, list)
                colorAdapter.setOnItemClickListener(ColorCopyListener(colorAdapter))
                recyclerView.adapter = colorAdapter
                recyclerView.layoutManager = GridLayoutManager(this@HomeColorListActivity.context, 5)
                recyclerView.setHasFixedSize(true)
                // The listener keeps this item and holder, so a toggle changes the same
                // PaletteModel that later binds of the row read.
                holder.getView<View>(R.id.iv_collection)
                    .setOnClickListener(FavoriteClickListener(item, holder))
            }
        }
        recycler_view.adapter = listAdapter
        recycler_view.layoutManager =
            LinearLayoutManager(context)
        recycler_view.setHasFixedSize(true)
    }

    private fun loadData() {
        scope.launch(Dispatchers.IO) {
            if (searchMode) {
                var list = ArrayList<PaletteModel>()
                // A failed search is logged and leaves the list empty, which leads to the
                // no-results toast.
                try {
                    list = SQLdm.queryColors(searchText)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                withContext(Dispatchers.Main) {
                    dismissDialog()
                    if (list.size == 0) {
                        ToastUtils.showLong("无结果")
                    } else {
                        listAdapter.setNewInstance(list)
                    }
                }
            } else {
                val list = SQLdm.queryColors(id)
                withContext(Dispatchers.Main) {
                    listAdapter.setNewInstance(list)
                    // The scroll is posted 100 ms later instead of running at once, after the new
                    // list has been handed to the RecyclerView.
                    recycler_view.postDelayed({
                        recycler_view.scrollToPosition(position)
                    }, 100)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }
}
