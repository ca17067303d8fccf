/*
 * Static factory helpers that build the button models and dialogs used by this dialog package. The
 * action factories wrap a label and an optional (View, Int) -> Boolean callback into a
 * DialogAction or a BottomDialogBtn. Those objects are then passed as varargs to
 * createCenterDialog, which hands them to ConfirmDialog, or to createBottomDialog, which hands
 * them to BottomSheetDialog. Nothing is kept between calls, and each call returns a new object.
 */
package com.syvato.commonlib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View

import com.syvato.commonlib.widget.dialog.api.IDialogCustomViewBuilder
import com.syvato.commonlib.widget.dialog.bottom.AbsBottomDialog
import com.syvato.commonlib.widget.dialog.bottom.BottomSheetDialog
import com.syvato.commonlib.widget.dialog.model.BottomDialogBtn
import com.syvato.commonlib.widget.dialog.model.DialogAction
import com.syvato.commonlib.widget.dialog.model.DialogBtn

class ConfirmDialogProxy {

    companion object {

        /**
         *    Create confirm actions
         */
        fun warnAction(warnText: CharSequence = "警示操作", action: ((View, Int) -> Boolean)? = null): DialogAction {
            // Unlike the other action factories, this one gives DialogAction an explicit text
            // color, parsed from the hex string on every call.
            return DialogAction(warnText, Color.parseColor("#FF4B4B"), action)
        }

        fun cancelAction(action: ((View, Int) -> Boolean)? = null): DialogAction {
            return DialogAction("取消", action)
        }

        fun confirmAction(action: ((View, Int) -> Boolean)? = null): DialogAction {
            return DialogAction("确定", action)
        }

        /**
         * Share buttons set an icon resource and a title but no enable flag or text color, so
         * those keep whatever defaults BottomDialogBtn gives them.
         */
        fun shareAction(icon: Int, title: CharSequence, action: ((View, Int) -> Boolean)? = null): BottomDialogBtn {
            return BottomDialogBtn().apply {
                this.action = action
                this.iconRes = icon
                this.title = title
            }
        }

        fun bottomNormalAction(
            title: CharSequence,
            subTitle: CharSequence? = null,
            textColor: Int? = null,
            enable: Boolean = true,
            action: ((View, Int) -> Boolean)? = null
        ): BottomDialogBtn {
            return BottomDialogBtn().apply {
                this.action = action
                this.enable = enable
                this.title = title
                this.subTitle = subTitle
                this.textColor = textColor
            }
        }

        fun createCenterDialog(
            context: Context,
            isCanCancelOutSide: Boolean = false,
            cancelAble: Boolean = true,
            title: String? = null,
            describe: CharSequence? = null,
            customViewBuilder: IDialogCustomViewBuilder<Dialog>? = null,
            vararg btn: DialogAction
        ): ConfirmDialog {
            // The vararg is copied into a new ArrayList for the dialog. With no buttons an empty
            // list is passed, whereas createBottomDialog returns null in that case.
            return ConfirmDialog(
                context,
                isCanCancelOutSide,
                cancelAble,
                title,
                describe,
                arrayListOf(*btn),
                customViewBuilder
            )
        }

        fun createBottomDialog(
            context: Context,
            title: CharSequence? = null,
            subTitle: CharSequence? = null,
            isShare: Boolean = false,
            vararg btn: BottomDialogBtn
        ): AbsBottomDialog? {
            // A bottom sheet with no buttons yields null instead of a dialog, so callers must
            // null-check the result before showing it.
            if (btn.isEmpty()) {
                return null
            }
            // A header model is built only when the title or the subtitle is non-empty. For
            // example, title "" with subTitle null gives null, and AbsBottomDialog then hides both
            // header views.
            val titleBtn = if (title.isNullOrEmpty() && subTitle.isNullOrEmpty()) null else DialogBtn(title, subTitle)

            return BottomSheetDialog(context, titleBtn, arrayListOf(*btn), isShare)
        }

    }
}
