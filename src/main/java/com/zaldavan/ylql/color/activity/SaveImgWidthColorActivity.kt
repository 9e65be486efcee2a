/*
 * Shows an image that Glide loads from the path in the intent, above a grid of the color strings
 * also passed in the intent, and saves that composition as a JPEG. The save button first asks for
 * storage read and write permission and calls clipView only once both are granted. clipView
 * snapshots constraint_layout and writes the file on the IO dispatcher. Callers build the intent
 * with the keys exposed by the companion object.
 */
package com.zaldavan.ylql.color.activity

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zaldavan.ylql.color.App
import com.zaldavan.ylql.color.R
import com.zaldavan.ylql.color.ads.AdBaseActivity
import com.zaldavan.ylql.color.utils.BitmapUtils
import com.zaldavan.ylql.color.utils.FileNameUtils
import com.zaldavan.ylql.color.utils.PermissionUtils
import kotlinx.android.synthetic.main.activity_save_img_width_color.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.imageBitmap

class SaveImgWidthColorActivity : AdBaseActivity() {
    private var imagePath = ""
    override fun getLayoutId() = R.layout.activity_save_img_width_color

    override fun initData() {
        // A missing extra becomes the text "null", because toString is called on the nullable
        // result.
        imagePath = intent.getStringExtra(imagePathKey).toString()
        val colorRoundAdapter = ColorRoundAdapter(R.layout.item_img_round_color)
        // Palette colors are laid out five per row, the same count as the swatch grids in the home
        // list.
        h_rv.layoutManager = GridLayoutManager(context, 5)
        h_rv.setHasFixedSize(true)
        h_rv.adapter = colorRoundAdapter
        colorRoundAdapter.setNewInstance(intent.getStringArrayListExtra(colorListKey))
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // If permission is refused, nothing is saved, since only onGranted is overridden.
        topBar.addRightImageButton(R.mipmap.icon_save, R.id.top_bar_right_image).setOnClickListener {
            PermissionUtils.request(
                this,
                object : PermissionUtils.Callback {
                    override fun onGranted() {
                        clipView()
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
        topBar.setTitle("保存")
        qmui_img.setRadius(10)
        showBanner(flAdContainer)
        imagePath.apply {
            // Glide loads the bitmap asynchronously and puts it into the view when it is ready.
            // onLoadCleared takes it out again, so the view never draws a cleared bitmap.
            Glide.with(this@SaveImgWidthColorActivity).asBitmap().load(this).into(object :
                CustomTarget<Bitmap>() {
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    // The loading dialog closes only once the bitmap has arrived.
                    dismissDialog()
                    qmui_img.imageBitmap = bitmap
                }

                override fun onLoadCleared(errorDrawable: Drawable?) {
                    qmui_img.setImageDrawable(errorDrawable)
                }
            })
        }
    }

    /**
     * 保存
     */
    private fun clipView() {
        // The saved image is drawn from constraint_layout on the main thread, so it holds what
        // that layout shows when save is tapped; only the file is written on IO.
        val clipBitmap = BitmapUtils.viewToBitmap(constraint_layout)
        MainScope().launch(Dispatchers.IO) {
            // The directory comes from getImgPath on the application context, not on the activity.
            val context = App.getContext()
            val path = context.getImgPath()
            val fileName = FileNameUtils.createFileName() + ".jpg"
            val result = BitmapUtils.saveBitmap(clipBitmap, this@SaveImgWidthColorActivity, path, fileName)
            withContext(Dispatchers.Main) {
                // On success the activity closes; on failure it stays open so the user can tap
                // save again.
                if (result) {
                    Toast.makeText(this@SaveImgWidthColorActivity, "保存成功", Toast.LENGTH_SHORT)
                        .show()
                    finish()
                } else {
                    Toast.makeText(
                        this@SaveImgWidthColorActivity,
                        "保存失败，请稍后再试",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * The keys are private constants that other classes read only through the two getters.
     */
    companion object {
        private const val IMG_PATH_KEY = "img_path"
        private const val COLOR_LIST_KEY = "color_list"
        val colorListKey
            get() = COLOR_LIST_KEY
        val imagePathKey
            get() = IMG_PATH_KEY
    }
}
