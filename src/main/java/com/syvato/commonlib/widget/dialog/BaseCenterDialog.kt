package com.syvato.commonlib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import com.syvato.commonlib.ext.getDp

/**
 * Centred dialog whose content is the layout of getImplLayoutId (0: the subclass sets it in
 * onCreate), getWidth() px wide (null: wrap content).
 */
abstract class BaseCenterDialog(context: Context) : Dialog(context) {

    abstract fun getImplLayoutId(): Int

    open fun getWidth(): Int? = getDp(300)

    /** Runs once the content is set. */
    protected open fun onCreate() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (getImplLayoutId() != 0) setContentView(getImplLayoutId())
        onCreate()
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(getWidth() ?: ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /** Shows the dialog unless it is showing already; a failure to show (e.g. a finished activity) is ignored. */
    fun showSafe() {
        if (!isShowing) {
            try {
                show()
            } catch (e: Exception) {
            }
        }
    }
}
