/*
 * Bottom sheet that previews one image and lets the user save it to the gallery. onCreate sizes
 * and loads the image, and the load listener caches the decoded bitmap in mBitmap. The save button
 * depends on that cache, so saving is refused with a toast until the load has completed.
 */
package com.syvato.user.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.core.graphics.drawable.toBitmap

import com.syvato.commonlib.ext.getDeviceWidth
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.ext.image.SimpleRequestListener
import com.syvato.commonlib.ext.loadImage
import com.syvato.commonlib.filesaver.MediaDir
import com.syvato.commonlib.filesaver.mediastore.DefSaveResult
import com.syvato.commonlib.filesaver.mediastore.saveImageMediaAsync
import com.syvato.commonlib.model.BaseImage
import com.syvato.commonlib.toast.toast
import com.syvato.commonlib.widget.dialog.xpopup.core.BottomPopupView
import com.syvato.user.R

class ImageDetailDialog(context: Context, val name: String, val image: BaseImage) :
    BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_image_detail
    }

    private var mBitmap: Bitmap? = null

    override fun onCreate() {
        super.onCreate()
        // Display width is the device width minus 76dp. Height follows the image's aspect ratio,
        // using integer math that multiplies before dividing: a width of 1004 for an 800×600 image
        // gives 600*1004/800 = 753.
        val w = getDeviceWidth() - getDp(76)
        var h = 0
        if (image.height > 0 && image.width > 0) {
            h = (image.height * w / image.width)
        }
        val iv = findViewById<ImageView>(R.id.ivCover)
        if (h > 0) {
            // Assigning the same params object back through setLayoutParams makes the view request
            // a new layout at the new size.
            iv.layoutParams.apply { width = w;height = h }.let {
                iv.layoutParams = it
            }
            iv.loadImage(
                image.imagePath,
                width = w,
                height = h,
                requestListener = object : SimpleRequestListener<Drawable>() {
                    override fun onResourceReady(resource: Drawable) {
                        mBitmap = resource.toBitmap()
                    }
                }
            )
        }else{
            // When the dimensions are not known, the image loads with no fixed size and is
            // centered inside the view.
            iv.loadImage(
                image.imagePath,
                scaleType = ImageView.ScaleType.CENTER_INSIDE,
                requestListener = object : SimpleRequestListener<Drawable>() {
                    override fun onResourceReady(resource: Drawable) {
                        mBitmap = resource.toBitmap()
                    }
                }
            )

        }
        findViewById<View>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<View>(R.id.tvSave).setOnClickListener {
            if (mBitmap == null) {
                toast("图片加载中")
            } else {
                // The bitmap is saved asynchronously to the camera media directory, and
                // DefSaveResult handles the outcome.
                context.saveImageMediaAsync(
                    bitmap = mBitmap!!,
                    imageDir = MediaDir.CAMERA,
                    saveResult = DefSaveResult(context)
                )
            }
        }
    }
}
