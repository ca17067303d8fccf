/*
 * Base bottom popup that fills a shared layout with an optional header, a content area built by
 * the subclass, and a cancel button. onCreate picks a header style from titleData: none, a single
 * title line when there is no subtitle, or a title-plus-subtitle block. It then calls
 * createContentView with the button list and wires the cancel button to dismiss. titleData and
 * buttonList are mutable, so they only take effect if they are set before onCreate runs.
 */
package com.syvato.commonlib.widget.dialog.bottom

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.syvato.commonlib.R
import com.syvato.commonlib.ext.showDialogBottom
import com.syvato.commonlib.ext.toGone
import com.syvato.commonlib.ext.toVisible
import com.syvato.commonlib.widget.dialog.model.BottomDialogBtn
import com.syvato.commonlib.widget.dialog.model.DialogBtn
import com.syvato.commonlib.widget.dialog.xpopup.core.BottomPopupView

/**
 * A null buttonList skips content creation entirely, while an empty list still calls
 * createContentView.
 */
abstract class AbsBottomDialog(context: Context, var titleData: DialogBtn?, var buttonList: List<BottomDialogBtn>?) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.module_bottom_sheet_dialog
    }

    override fun onCreate() {
        super.onCreate()
        // Update the headline description.
        if (titleData == null) {
            // With no header model, both header variants are hidden.
            findViewById<LinearLayout>(R.id.llyDesc).toGone()
            (findViewById<View>(R.id.tvTitle) as TextView).toGone()
        } else {
            // Without a subtitle, the single-line tvTitle is used, and an empty title then hides
            // the whole header; for example, DialogBtn("", null) shows no header at all.
            if (titleData!!.subTitle.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.llyDesc).toGone()       // 将另一个ViewGroup隐藏掉, 将tvTitle显示出来
                val txtTitle = (findViewById<View>(R.id.tvTitle) as TextView)
                if (titleData?.title.isNullOrEmpty()) {
                    txtTitle.visibility = View.GONE
                } else {
                    txtTitle.visibility = View.VISIBLE
                    txtTitle.text = titleData?.title
                }
            } else {
                // With a subtitle, the two-line llyDesc block replaces tvTitle, and tvDesc and
                // tvSubDesc are each hidden when their text is empty.
                findViewById<LinearLayout>(R.id.llyDesc).toVisible()
                (findViewById<View>(R.id.tvTitle) as TextView).toGone()

                // 将tvTitle隐藏掉, 将另一个ViewGroup显示出来
                val txtTitle = (findViewById<View>(R.id.tvDesc) as TextView)
                if (titleData?.title.isNullOrEmpty()) {
                    txtTitle.visibility = View.GONE
                } else {
                    txtTitle.visibility = View.VISIBLE
                    txtTitle.text = titleData?.title
                }

                val txtSubTitle = (findViewById<View>(R.id.tvSubDesc) as TextView)
                if (titleData?.subTitle.isNullOrEmpty()) {
                    txtSubTitle.visibility = View.GONE
                } else {
                    txtSubTitle.visibility = View.VISIBLE
                    txtSubTitle.text = titleData?.subTitle
                }

            }
        }

        buttonList?.let {
            createContentView(findViewById<FrameLayout>(R.id.rvContent), it)
        }

        // Cancel only dismisses the popup; no button action is invoked.
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Shows the popup through the showDialogBottom extension on the context instead of calling
     * show directly.
     */
    fun showSafe() {
        context.showDialogBottom(this)
    }

    abstract fun createContentView(parent: ViewGroup, list: List<BottomDialogBtn>): View

}
