/*
 * Concrete bottom sheet that renders the buttons with DialogBottomSheetContentView and routes taps
 * to per-index callbacks. actionList defaults to each button's action, gathered in onCreate before
 * the base class builds the content. A callback that returns false keeps the sheet open, and any
 * other outcome closes it. The share flag switches the content view's mode and thins the divider.
 */
package com.syvato.commonlib.widget.dialog.bottom

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.syvato.commonlib.R
import com.syvato.commonlib.widget.dialog.model.BottomDialogBtn
import com.syvato.commonlib.widget.dialog.model.DialogBtn
import com.syvato.commonlib.widget.dialog.view.DialogBottomSheetContentView

class BottomSheetDialog(context: Context, titleData: DialogBtn?, var btnList: List<BottomDialogBtn>?, var share: Boolean = false) :
    AbsBottomDialog(context, titleData, btnList) {

    var actionList: List<((View, Int) -> Boolean)?>? = null

    override fun onCreate() {
        // actionList is filled only when empty, so a list assigned before showing overrides the
        // buttons' own actions. It must be set before super.onCreate, which triggers
        // createContentView.
        if (actionList.isNullOrEmpty()) {
            actionList = btnList?.map { it.action }
        }
        super.onCreate()
        if (share) {
            findViewById<View>(R.id.viewLine)?.apply {
                val params = layoutParams
                // Share mode sets the divider height to 1 pixel, and reassigning layoutParams
                // makes the view request a new layout.
                params.height = 1
                layoutParams = params
            }
        }
    }


    override fun createContentView(parent: ViewGroup, list: List<BottomDialogBtn>): View {
        val sheetView = DialogBottomSheetContentView(parent.context)

        with(sheetView) {
            this.setData(share, list)
            this.onClick = { index, view ->
                if (actionList?.getOrNull(index)?.invoke(view, index) != false) {
                    dismiss()
                }
            }
        }

        parent.addView(sheetView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return sheetView
    }
}
