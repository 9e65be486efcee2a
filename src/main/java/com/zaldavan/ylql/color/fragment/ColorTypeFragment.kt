/*
 * Shows a three-column grid of colour categories read from the bundled category.json, plus fixed
 * shortcut views and texts that each stand for one named category. A tap never opens a screen
 * directly. It records a pending target in `categoryName` or `selectedModel` and hands off to
 * `requireMembership` or `showInterstitialAd`. When `onAdFlowComplete` runs, it opens the screen
 * for whichever target is pending and then clears both fields.
 */
package com.zaldavan.ylql.color.fragment

import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaldavan.ylql.color.R
import com.zaldavan.ylql.color.ViewIds
import com.zaldavan.ylql.color.activity.ChinaTraditionalColorActivity
import com.zaldavan.ylql.color.activity.ColorTypeActivity
import com.zaldavan.ylql.color.ads.AdGatedFragment
import com.zaldavan.ylql.color.entity.ColorTypeModel
import com.zaldavan.ylql.color.utils.AssetUtils
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class ColorTypeFragment:AdGatedFragment() {

    /**
     * Runs on the main dispatcher and is cancelled in `onDestroyView`, which also abandons an
     * asset load still in progress.
     */
    private val scope = MainScope()
    private lateinit var listAdapter: BaseQuickAdapter<ColorTypeModel, BaseViewHolder>
    /**
     * `selectedModel` and `categoryName` are the pending targets. An empty `categoryName` means no
     * category shortcut was chosen.
     */
    private var selectedModel: ColorTypeModel? = null
    private var categoryName = ""


    private fun setupRecyclerView(){
        listAdapter = ColorTypeAdapter(R.layout.item_color_type)
        // The item is only remembered here. The screen it leads to opens from `onAdFlowComplete`,
        // once the membership step has run.
        listAdapter.setOnItemClickListener{adapter, view, position ->
            selectedModel = listAdapter.getItem(position)
            requireMembership()
        }

        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            adapter = listAdapter
            layoutManager = GridLayoutManager(mContext, 3)
            setHasFixedSize(true)
            // Each cell gets 7dp on its left and right, so two neighbouring columns sit 14dp apart
            // and the outer edges get 7dp.
            addItemDecoration(SpaceItemDecoration(QMUIDisplayHelper.dpToPx(7)))
        }
    }

    private fun initData(){
        // The JSON is read and parsed off the main thread, and only the adapter update switches
        // back to Main.
        scope.launch(Dispatchers.IO){
            val categoryText = AssetUtils.readAsset("category.json", mContext)
            // The anonymous `TypeToken` keeps the `ArrayList<ColorTypeModel>` element type, which
            // a plain class reference would lose to erasure.
            val categories = GsonUtils.fromJson<ArrayList<ColorTypeModel>>(categoryText, object : TypeToken<ArrayList<ColorTypeModel>>(){}.type)

            withContext(Dispatchers.Main){
                listAdapter.setNewData(categories)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_color_type
    }

    override fun lazyLoad() {
        requireView().findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("颜色类别")

        // Each shortcut has an icon view and a text view, and both set the same category name, so
        // tapping either gives the same result.
        requireView().findViewById<View>(ViewIds.traditionalColorView).setOnClickListener {
            categoryName = "中国传统色彩"
            showInterstitialAd()
        }
        requireView().findViewById<View>(ViewIds.paintingColorView).setOnClickListener {
            categoryName = "中国国画色彩"
            showInterstitialAd()
        }
        requireView().findViewById<View>(ViewIds.colorMeaningView).setOnClickListener {
            categoryName = "颜色代表大全"
            showInterstitialAd()
        }
        requireView().findViewById<View>(ViewIds.colorNameView).setOnClickListener {
            categoryName = "颜色中英名称"
            showInterstitialAd()
        }
        requireView().findViewById<TextView>(ViewIds.traditionalColorText).setOnClickListener {
            categoryName = "中国传统色彩"
            showInterstitialAd()
        }
        requireView().findViewById<TextView>(ViewIds.paintingColorText).setOnClickListener {
            categoryName = "中国国画色彩"
            showInterstitialAd()
        }
        requireView().findViewById<TextView>(ViewIds.colorMeaningText).setOnClickListener {
            categoryName = "颜色代表大全"
            showInterstitialAd()
        }
        requireView().findViewById<TextView>(ViewIds.colorNameText).setOnClickListener {
            categoryName = "颜色中英名称"
            showInterstitialAd()
        }
        // This must come before `initData`, because the coroutine's main-thread step writes to the
        // lateinit `listAdapter`.
        setupRecyclerView()
        initData()
    }

    override fun onAdFlowComplete() {
        super.onAdFlowComplete()
        // Posting runs the navigation on a later pass of the main looper instead of inside the
        // callback.
        requireView().findViewById<QMUITopBarLayout>(ViewIds.topBar).post {
            // A chosen category name takes precedence over a selected list item
            if (!TextUtils.isEmpty(categoryName)) {
                // The category name travels as the "title" extra, and every shortcut opens the
                // same activity.
                requireActivity().startActivity<ChinaTraditionalColorActivity>("title" to categoryName)
            } else {
                selectedModel?.let {
                    requireActivity().startActivity<ColorTypeActivity>(
                        "id" to it.itemId,
                        "name" to it.nameCN
                    )
                }
            }
            // Both targets are reset after every flow, so a later flow with no new tap opens
            // nothing.
            categoryName = ""
            selectedModel = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        scope.cancel()
    }

    class ColorTypeAdapter(resId:Int): BaseQuickAdapter<ColorTypeModel, BaseViewHolder>(resId) {
        override fun convert(holder: BaseViewHolder, item: ColorTypeModel) {
            // `Color.parseColor` throws `IllegalArgumentException` if `sampleColor` is not a
            // colour string it accepts.
            holder.setBackgroundColor(R.id.rview, Color.parseColor(item.sampleColor))
            // An item with `itemId` 3 is labelled "3." followed by its Chinese name.
            holder.setText(R.id.tv, "${item.itemId}.${item.nameCN}")
        }

    }

    class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.left = space
            outRect.right = space
        }
    }
}
