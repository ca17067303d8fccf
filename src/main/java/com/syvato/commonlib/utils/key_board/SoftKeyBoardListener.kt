/*
 * Watches the window's visible height on every global layout pass. The first pass records it as
 * the baseline, and later changes of more than 200 px are reported as the keyboard showing (the
 * height fell) or hiding (the height rose). setListener builds an instance for an activity and
 * attaches the callback.
 */
package com.syvato.commonlib.utils.key_board

import android.app.Activity
import android.graphics.Rect
import android.view.View

/**
 * Reports the soft keyboard opening and closing by watching the visible height of the window.
 */
class SoftKeyBoardListener private constructor(activity: Activity) {
    private val rootView: View = activity.window.decorView
    private var visibleHeight = 0
    private var listener: OnSoftKeyBoardChangeListener? = null

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val height = r.height()
            when {
                visibleHeight == 0 -> visibleHeight = height
                // E.g. with a baseline of 1920 and a new height of 1100, keyBoardShow(820) is
                // called and 1100 becomes the baseline; changes of 200 px or less leave the
                // baseline as it was.
                visibleHeight - height > 200 -> {
                    listener?.keyBoardShow(visibleHeight - height)
                    visibleHeight = height
                }
                height - visibleHeight > 200 -> {
                    listener?.keyBoardHide(height - visibleHeight)
                    visibleHeight = height
                }
            }
        }
    }

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    companion object {
        @JvmStatic
        fun setListener(activity: Activity, listener: OnSoftKeyBoardChangeListener) {
            SoftKeyBoardListener(activity).listener = listener
        }
    }
}
