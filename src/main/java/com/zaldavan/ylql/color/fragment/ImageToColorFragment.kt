/*
 * Lets the user pick an image, crop it with UCrop and show five colours sampled from random pixels
 * of the result. The click on the image goes through the membership gate, and the picker opens in
 * onAdFlowComplete. The cropped file comes back through onOtherResult and is stored in imagePath.
 * Glide then decodes it into a bitmap, and showBitmapColor samples it on an IO coroutine before
 * filling the grid adapter on the main thread. Save and refresh both read imagePath, so neither
 * does anything until a crop has succeeded.
 */
package com.zaldavan.ylql.color.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zaldavan.ylql.color.App
import com.zaldavan.ylql.color.R
import com.zaldavan.ylql.color.ads.AdGatedFragment
import com.zaldavan.ylql.color.activity.SaveImgWidthColorActivity
import com.zaldavan.ylql.color.util.ColorUtils
import com.zaldavan.ylql.color.utils.FileNameUtils
import com.zaldavan.ylql.color.view.RoundView
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.yalantis.ucrop.UCrop
import java.io.File
import java.util.Random
import kotlinx.android.synthetic.main.fragment_image_to_color.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity

class ImageToColorFragment : AdGatedFragment() {

    private lateinit var colorAdapter: ColorAdapter
    private var imagePicker: ActivityResultLauncher<MediaPickerParameter>? = null
    private val scope = MainScope()
    /**
     * Stays empty until a crop succeeds; the save and refresh handlers check for empty and show a
     * toast instead of proceeding.
     */
    private var imagePath = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_image_to_color
    }

    @SuppressLint("SetTextI18n")
    override fun lazyLoad() {
        iv_img.setOnClickListener {
            // The picker is not launched here; it opens only from onAdFlowComplete.
            requireMembership()
        }
        // When an image is picked, UCrop is started with a fresh .jpg destination in the app image
        // directory, so every crop writes a new file rather than overwriting the source.
        imagePicker = registerForActivityResult(MediaPickerContract()) {
            if (it.isPicker == true) {
                val path = it.first.path
                val uri = Uri.fromFile(File(path))
                val destinationUri =
                    Uri.fromFile(
                        File(
                            App.getContext().getImgPath(),
                            FileNameUtils.createFileName() + ".jpg",
                        ),
                    )
                val uCrop = UCrop.of(uri, destinationUri)
                // 设置UCrop选项
                val options = UCrop.Options()
                    //设置手势
                    .apply { setAllowedGestures(1, 2, 3) }
                    .apply {
                        // 设置宽高比
                        withAspectRatio(282f, 264f)
                    }
                    .apply { withMaxResultSize(600, 600) }
                    .apply {
                        //设置标题颜色、状态栏颜色、激活控制小部件颜色、工具栏小部件颜色
                        val color =
                            ContextCompat.getColor(mContext, R.color.colorPrimary)
                        setToolbarColor(color)
                        setStatusBarColor(color)
                        setActiveControlsWidgetColor(color)
                        setToolbarWidgetColor(Color.WHITE)
                    }
                // 将UCrop选项应用到裁剪并启动
                uCrop.withOptions(options).start(mContext, this@ImageToColorFragment)
            }
        }
        colorAdapter = ColorAdapter(R.layout.item_img_color)
        rv_colors.apply {
            // Five columns match the five sampled colours, so one sample fills exactly one row.
            layoutManager = GridLayoutManager(mContext, 5)
            setHasFixedSize(true)
            adapter = colorAdapter
        }
        tv_save.setOnClickListener {
            if (TextUtils.isEmpty(imagePath)) {
                Toast.makeText(mContext, "请选择图片", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Sends whatever the adapter currently holds, i.e. the latest sample set, together
            // with the image path.
            val colorList = colorAdapter.data
            requireActivity()
                .startActivity<SaveImgWidthColorActivity>(
                    SaveImgWidthColorActivity.imagePathKey to imagePath,
                    SaveImgWidthColorActivity.colorListKey to colorList,
                )
        }
        tv_refresh.setOnClickListener {
            if (TextUtils.isEmpty(imagePath)) {
                Toast.makeText(mContext, "请选择图片", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Reloads the same cropped file and samples it again; new random positions usually
            // give different colours.
            Glide.with(this)
                .asBitmap()
                .load(imagePath)
                .into(
                    object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?,
                        ) {
                            showTip("")
                            showBitmapColor(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    },
                )
        }
    }

    override fun onAdFlowComplete() {
        super.onAdFlowComplete()
        // Posting defers the launch to the image view's message queue instead of running it inside
        // the callback.
        iv_img.post {
            imagePicker?.launch(MediaPickerParameter())
        }
    }

    override fun onOtherResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 如果裁剪返回成功，并且请求代码为 UCrop.REQUEST_CROP，则获取裁剪后的图片 Uri
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            val output = data?.let { UCrop.getOutput(it) }
            // 获取图片在磁盘中的路径
            val path = output?.path
            // 使用 Glide 加载图片，并设置为图片视图的图像资源
            imagePath = path.toString()
            // Decodes the cropped file, shows it in the image view and samples its colours.
            Glide.with(this)
                .asBitmap()
                .load(imagePath)
                .into(
                    object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?,
                        ) {
                            showTip("")
                            iv_img.setImageBitmap(resource)
                            showBitmapColor(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    },
                )
        }
    }

    /**
     * 显示位图颜色。
     *
     * @param resource 要显示颜色的位图。
     */
    fun showBitmapColor(resource: Bitmap) {
        // Pixel reading and sampling run on Dispatchers.IO; only the final UI update returns to
        // the main thread.
        scope.launch(Dispatchers.IO) {
            // 获取位图的宽度和高度
            val width = resource.width
            val height = resource.height
            // Needs at least 5 pixels: for a bound below 5, totalPixels / 5 * i is 0 when i is 1,
            // and nextInt requires a positive bound.
            val totalPixels = width * height
            val pixels = IntArray(totalPixels)

            // 获取位图的像素值
            resource.getPixels(pixels, 0, width, 0, 0, width, height)

            // 创建 5 个随机位置，第 i 个取自前 i/5 的像素范围
            val indices = mutableListOf<Int>()
            // Bound i is totalPixels / 5 * i, so a 100x100 bitmap gives bounds 2000, 4000, 6000,
            // 8000 and 10000. Each index comes from a growing prefix of the pixel array, and
            // duplicates are possible.
            for (i in 1..5) {
                indices.add(Random().nextInt(totalPixels / 5 * i))
            }

            val sampledColors = mutableListOf<String>()
            for (index in indices) {
                val pixel = pixels[index]
                // Masking drops the alpha byte. For pixel 0xFF336699 the channels are red 0x33 =
                // 51, green 0x66 = 102 and blue 0x99 = 153.
                val red = (pixel and 0xFF0000) shr 16
                val green = (pixel and 0x00FF00) shr 8
                val blue = pixel and 0x0000FF
                val colorHex = ColorUtils.rgbToHex(red, green, blue)
                sampledColors.add(colorHex)
            }
            // The adapter and the dialog must be touched on the main thread.
            withContext(Dispatchers.Main) {
                dismissDialog()
                // Replaces the list wholesale, so save and refresh always see only the newest five
                // colours.
                colorAdapter.setNewInstance(sampledColors)
            }
        }
    }

    /**
     * 颜色适配器类，用于显示颜色列表的 RecyclerView。
     *
     * @param layoutId 适配器的布局资源 ID。
     */
    private class ColorAdapter(layoutId: Int) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutId) {

        /**
         * 将数据绑定到 ViewHolder 中。
         *
         * @param holder 视图持有者。
         * @param item 颜色字符串。
         */
        override fun convert(holder: BaseViewHolder, item: String) {
            // Each item must be in a format Color.parseColor accepts, because the same string is
            // both parsed here and shown as text.
            holder.getView<RoundView>(R.id.view_color)
                .setBackgroundColor(Color.parseColor(item))
            holder.setText(R.id.tv_color_value, item)
        }
    }
}
