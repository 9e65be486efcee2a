/*
 * Shows colour groups from a bundled JSON asset as a two-column list. Each card holds a grid of up
 * to four sample swatches, and the user can search or open a group's colour list. lazyLoad wires
 * the search box and the list adapter first. loadGroups then reads the asset and each group's
 * palettes off the main thread and hands the finished list to the adapter on the main thread. A
 * swatch or iv_all tap records the chosen group and position, then calls showInterstitialAd or
 * requireMembership depending on the group name. onAdFlowComplete later uses that recorded choice
 * to open HomeColorListActivity and clears it.
 */
package com.zaldavan.ylql.color.fragment

import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaldavan.ylql.color.R
import com.zaldavan.ylql.color.ViewIds
import com.zaldavan.ylql.color.ads.AdGatedFragment
import com.zaldavan.ylql.color.activity.HomeColorListActivity
import com.zaldavan.ylql.color.entity.ColorGroupModel
import com.zaldavan.ylql.color.utils.AssetUtils
import com.zaldavan.ylql.color.utils.SQLdm
import com.zaldavan.ylql.color.view.RoundView
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity

class HomeFragment : AdGatedFragment() {
    /**
     * Main-dispatcher scope owned by the fragment; loadGroups launches on it and onDestroy cancels
     * it.
     */
    private val scope = MainScope()
    /**
     * Assigned in setupGroupList, which lazyLoad runs before loadGroups, so the load's main-thread
     * step finds it initialised.
     */
    private lateinit var listAdapter: BaseQuickAdapter<ColorGroupModel, BaseViewHolder>

    // 保存待进入的参数
    private var selectedGroup: ColorGroupModel? = null
    /**
     * -1 together with a null selectedGroup means no choice is waiting; onAdFlowComplete opens an
     * activity only when both are set.
     */
    private var selectedPosition: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun lazyLoad() {
        requireView().findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("颜色搭配")
        setupSearch()
        QMUIDisplayHelper.getScreenWidth(mContext)
        setupGroupList()
        // Must follow setupGroupList, since the loaded list is handed to listAdapter.
        loadGroups()
    }

    override fun onAdFlowComplete() {
        super.onAdFlowComplete()
        if (selectedGroup != null && selectedPosition != -1) {
            // The launch is posted to the top bar's message queue rather than run inline, and the
            // fields are read and cleared only when the runnable runs, so a newer tap made before
            // then replaces the pending choice.
            requireView().findViewById<QMUITopBarLayout>(ViewIds.topBar).post(object : Runnable {
                override fun run() {
                    selectedGroup?.let {
                        // position is the tapped swatch index within the group, or 0 when the
                        // group's iv_all view was tapped.
                        requireActivity().startActivity<HomeColorListActivity>(
                            "id" to it.groupId,
                            "name" to it.name,
                            "position" to selectedPosition
                        )
                    }
                    // 清空状态
                    selectedGroup = null
                    selectedPosition = -1
                }
            })
        }
    }

    private fun setupGroupList() {
        listAdapter = object : BaseQuickAdapter<ColorGroupModel, BaseViewHolder>(R.layout.item_home_list) {
            override fun convert(holder: BaseViewHolder, item: ColorGroupModel) {
                holder.setText(R.id.tv_title, item.name)
                val recyclerView = holder.getView<RecyclerView>(R.id.recycler_view)
                // A fresh child adapter is built on every bind over the samples made in
                // loadGroups; its listener captures this card's item, so position indexes that
                // group's samples.
                var childAdapter = ColorChildAdapter(item, R.layout.item_home_color_child, item.homeList)
                childAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // 记录当前点击的数据和位置
                        selectedGroup = item
                        selectedPosition = position
                        // The choice is stored before the gating call so onAdFlowComplete can find
                        // it; the three listed names go through showInterstitialAd and every other
                        // group through requireMembership.
                        if (selectedGroup!!.name.equals("蓝色") || selectedGroup!!.name.equals("红色") || selectedGroup!!.name.equals("绿色")) {
                            showInterstitialAd()
                        } else {
                            requireMembership()
                        }
                    }
                })
                recyclerView.setAdapter(childAdapter)
                recyclerView.setLayoutManager(GridLayoutManager(this@HomeFragment.mContext, 2))
                recyclerView.setHasFixedSize(true)
            }
        }
        // Only iv_all taps reach onItemChildClick, whose position is the group's index in
        // listAdapter.
        listAdapter.addChildClickViewIds(R.id.iv_all)
        listAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // 记录当前点击的数据和位置
                selectedGroup = listAdapter.getItem(position)
                selectedPosition = 0
                if (selectedGroup!!.name.equals("蓝色") || selectedGroup!!.name.equals("红色") || selectedGroup!!.name.equals("绿色")) {
                    showInterstitialAd()
                } else {
                    requireMembership()
                }
            }
        })
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView.setAdapter(listAdapter)
        recyclerView.setLayoutManager(GridLayoutManager(mContext, 2))
        recyclerView.setHasFixedSize(true)
        // Spacing is 5 dp in pixels; SpaceItemDecoration multiplies it for row gaps and side
        // insets.
        recyclerView.addItemDecoration(SpaceItemDecoration(QMUIDisplayHelper.dpToPx(5)))
    }

    private fun loadGroups() {
        // Reading the asset and querying SQLdm run on the IO dispatcher; the adapter is touched
        // only after switching back to Main.
        scope.launch(Dispatchers.IO) {
            val json = AssetUtils.readAsset("groups.json", mContext)
            val list = GsonUtils.fromJson<ArrayList<ColorGroupModel>>(
                json,
                object : TypeToken<ArrayList<ColorGroupModel>>() {}.type
            )
            for (item in list) {
                // Each group's palettes are fetched by groupId and reduced to samples holding just
                // a sample colour and a title, which the child grid displays.
                item.paletteModelList = SQLdm.queryColors(item.groupId)
                val samples: ArrayList<ColorGroupModel> = ArrayList()
                // This throws if queryColors returns null for a groupId.
                for (model in item.paletteModelList!!) {
                    val sample = ColorGroupModel()
                    if (!TextUtils.isEmpty(model.colors)) {
                        val colors = model.colors!!
                        // the first colour of the palette is shown as its sample: "#112233,#445566"
                        // and "#112233" both give "#112233"
                        sample.setSampleColor(colors.split(",")[0])
                    }
                    sample.setName(model.title)
                    samples.add(sample)
                }
                item.setHomeList(samples)
            }
            withContext(Dispatchers.Main) {
                // setNewInstance replaces the adapter's data wholesale; if onDestroy has already
                // cancelled the scope, withContext does not run this block.
                listAdapter.setNewInstance(list)
            }
        }
    }

    private fun setupSearch() {
        requireView().findViewById<EditText>(ViewIds.searchEdit).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Consumes the action only for the search key with non-empty text; returning false
                // otherwise leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val searchEditText = requireView().findViewById<EditText>(ViewIds.searchEdit)
                    val searchText = searchEditText.text.toString()
                    if (!TextUtils.isEmpty(searchText)) {
                        QMUIKeyboardHelper.hideKeyboard(requireView().findViewById<EditText>(ViewIds.searchEdit))
                        // A search opens HomeColorListActivity with searchData and text extras
                        // instead of the id, name and position extras used for groups.
                        requireActivity().startActivity<HomeColorListActivity>(
                            "searchData" to true,
                            "text" to searchText
                        )
                        return true
                    }
                }
                return false
            }
        })
    }

    private class ColorChildAdapter(item: ColorGroupModel, layoutResId: Int, data: MutableList<ColorGroupModel>?) :
        BaseQuickAdapter<ColorGroupModel, BaseViewHolder>(layoutResId, data) {
        override fun convert(holder: BaseViewHolder, item: ColorGroupModel) {
            val roundView = holder.getView<RoundView>(R.id.iv_item)
            // sampleColor must be a string Color.parseColor accepts, such as "#RRGGBB", or null for
            // a palette with no colours, whose swatch stays empty.
            roundView.setBackgroundColor(if (item.sampleColor == null) Color.TRANSPARENT else Color.parseColor(item.sampleColor))
            // round only the outer corner of each cell in the 2x2 grid
            when (getItemPosition(item)) {
                0 -> roundView.setRadius(5f, 0f, 0f, 0f)
                1 -> roundView.setRadius(0f, 5f, 0f, 0f)
                2 -> roundView.setRadius(0f, 0f, 5f, 0f)
                3 -> roundView.setRadius(0f, 0f, 0f, 5f)
            }
        }

        // at most four samples are shown per group
        override fun getItemCount(): Int {
            // For example, 6 samples give 4, 3 give 3, and 0 give 0, so a group with no palettes
            // shows an empty grid.
            return if (super.getItemCount() <= 4) {
                super.getItemCount()
            } else {
                4
            }
        }
    }

    private class SpaceItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // With two columns, adapter positions 0 and 1 form the first row, so only later rows
            // get top spacing; with a spacing of 10 px, the row gap is 30 px and each cell gets 20
            // px on both sides.
            if (parent.getChildAdapterPosition(view) > 1) {
                outRect.top = spacing * 3
            }
            outRect.left = spacing * 2
            outRect.right = spacing * 2
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops a load still in flight from delivering its list after the fragment
        // is destroyed.
        scope.cancel()
    }
}
