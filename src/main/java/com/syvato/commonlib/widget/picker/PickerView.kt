/*
 * A bottom-sheet picker whose header holds left and right buttons, a center slot and a remind
 * slot, above a horizontal row of wheel columns. Each adapter becomes an equally weighted
 * WheelView column, and a linked adapter also adds one column per level of its nextLevelAdapter
 * chain. show() wraps this view in the inner PickBottomPopupView, whose onCreate attaches the view
 * and stores itself in attachDialog, so dismiss works only after the popup is created. On
 * dismissal the popup runs cancelListener only when the dismissal was flagged as a cancel.
 */
package com.syvato.commonlib.widget.picker

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.syvato.commonlib.R
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.showDialogBottom
import com.syvato.commonlib.widget.dialog.xpopup.core.BottomPopupView
import com.syvato.commonlib.widget.picker.wheel.NormalItemItemCreate
import com.syvato.commonlib.widget.picker.wheel.WheelView
import com.syvato.commonlib.widget.picker.wheel.adapter.BaseLinkedWheelListAdapter
import com.syvato.commonlib.widget.picker.wheel.adapter.BaseWheelListAdapter

class PickerView : ConstraintLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private lateinit var tvLeft: TextView
    private lateinit var tvRight: TextView
    private lateinit var flCenterLayout: FrameLayout
    private lateinit var flRemind: FrameLayout
    private lateinit var llWheelView: LinearLayout


    private fun initView() {
        LayoutInflater.from(context)
            .inflate(R.layout.module_layout_multi_picker, this, true)
        tvLeft = findViewById(R.id.tvLeft)
        tvRight = findViewById(R.id.tvRight)
        flCenterLayout = findViewById(R.id.flCenterLayout)
        flRemind = findViewById(R.id.flRemind)
        llWheelView = findViewById(R.id.llWheelView)

        // Both buttons dismiss as a cancel by default, until configLeftBtn or configRightBtn
        // replaces the listener.
        tvLeft.setOnClickListener {
            dismiss(true)
        }

        tvRight.setOnClickListener {
            dismiss(true)
        }
    }

    /**
     * Run from PickBottomPopupView.onDismiss, and only when the dismissal counted as a cancel.
     */
    var cancelListener: (() -> Unit)? = null

    /**
     * Assigned in PickBottomPopupView.onCreate; reading it earlier throws
     * UninitializedPropertyAccessException, so dismiss needs a shown popup.
     */
    private lateinit var attachDialog: PickBottomPopupView

    fun dismiss(onCancel: Boolean) = attachDialog.dismiss(onCancel)

    /**
     * The slot is cleared first and then passed to the creator, so the creator can inflate into it
     * or return a detached view that is added at full size.
     */
    fun customTopCenter(viewCreate: (FrameLayout) -> View) {
        flCenterLayout.removeAllViews()
        val view = viewCreate(flCenterLayout)
        // The creator may already have attached the view itself
        if (view.parent == flCenterLayout) {
            return
        }
        flCenterLayout.addView(view, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    /**
     * Same contract as customTopCenter, applied to the remind slot.
     */
    fun customTopRemind(viewCreate: (FrameLayout) -> View) {
        flRemind.removeAllViews()
        val view = viewCreate(flRemind)
        if (view.parent == flRemind) {
            return
        }
        flRemind.addView(view, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    /**
     * A null title still replaces the center content, leaving an empty text.
     */
    fun setTitle(title: String?) {
        customTopCenter {
            TextView(context).apply {
                textSize = 17f
                setTextColor(color(R.color.colorPrimaryText))
                typeface = Typeface.DEFAULT_BOLD
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.CENTER
                text = title ?: ""
            }
        }
    }

    fun setRemind(remind: String) {
        customTopRemind {
            TextView(context).apply {
                textSize = 14f
                setTextColor(color(R.color.colorSecondText))
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.CENTER
                includeFontPadding = false
                text = remind
            }
        }
    }

    fun configLeftBtn(
        text: String? = null,
        textColor: Int? = null,
        onClick: ((PickerView) -> Boolean)? = null
    ) {
        configBtn(tvLeft, text, textColor, onClick)
    }

    fun configRightBtn(
        text: String? = null,
        textColor: Int? = null,
        onClick: ((PickerView) -> Boolean)? = null
    ) {
        configBtn(tvRight, text, textColor, onClick)
    }

    /**
     * A null text or color keeps the button's current value.
     */
    private fun configBtn(
        view: TextView,
        text: String? = null,
        textColor: Int? = null,
        onClick: ((PickerView) -> Boolean)? = null
    ) {
        text?.apply {
            view.text = this
        }
        textColor?.apply {
            view.setTextColor(this)
        }
        // This replaces the default listener. When the handler returns true the picker stays open;
        // when it returns false, or there is no handler (null != true), the picker dismisses with
        // cancel=false, so cancelListener is not run.
        view.setOnClickListener {
            if (onClick?.invoke(this@PickerView) != true) {
                dismiss(false)
            }
        }
    }

    fun clearAdapter() {
        llWheelView.removeAllViews()
    }

    /**
     * Any previous columns are removed, so repeated calls replace the wheels rather than append.
     */
    fun setAdapter(adapter: BaseWheelListAdapter<*>) {
        clearAdapter()
        if (adapter is BaseLinkedWheelListAdapter<*, *>) {
            adapter.deep
            addWheelView(adapter, NormalItemItemCreate(16f, 16f))
        } else {
            addWheelView(adapter)
        }

    }

    /**
     * 快速设置两组数据
     */
    fun setAdapter(adapter: BaseWheelListAdapter<*>, secondAdapter: BaseWheelListAdapter<*>?) {
        // Columns go in order: the first adapter and its linked chain, then the optional second
        // adapter and its chain.
        clearAdapter()
        if (adapter is BaseLinkedWheelListAdapter<*, *>) {
            addWheelView(adapter, NormalItemItemCreate(16f, 16f))
        } else {
            addWheelView(adapter)
        }
        secondAdapter?.apply {
            if (secondAdapter is BaseLinkedWheelListAdapter<*, *>) {
                addWheelView(secondAdapter, NormalItemItemCreate(16f, 16f))
            } else {
                addWheelView(secondAdapter)
            }
        }
    }

    fun setAdapters(adapterList: List<BaseWheelListAdapter<*>>) {
        clearAdapter()
        // One creator with sizes 16f and 18f is shared by every column, including the child
        // columns of linked adapters.
        val itemCreate = NormalItemItemCreate(16f, 18f)
        for (adapter in adapterList) {
            addWheelView(adapter, itemCreate)
        }
    }

    /**
     * Each column gets width 0 and weight 1, so columns split the row equally; three columns each
     * take a third.
     */
    fun addWheelView(
        adapter: BaseWheelListAdapter<*>,
        decoration: NormalItemItemCreate = NormalItemItemCreate(16f, 16f)
    ) {
        llWheelView.addView(WheelView(context).apply {
            layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT).apply {
                weight = 1f
            }
            itemCreator = decoration
            this.adapter = adapter
        })
        // Recursion appends each deeper level right after its parent with the same decoration, and
        // the chain stops at the first null nextLevelAdapter.
        if (adapter is BaseLinkedWheelListAdapter<*, *>) {
            adapter.nextLevelAdapter?.also {
                addWheelView(it, decoration)
            }
        }

    }

    internal fun show() {
        // The popup adds this view into its container during onCreate, so this PickerView must
        // have no parent at that point or ViewGroup.addView throws IllegalStateException.
        context.showDialogBottom(PickBottomPopupView(context))
    }

    inner class PickBottomPopupView(context: Context) : BottomPopupView(context) {
        override fun getImplLayoutId(): Int {
            return R.layout.module_layout_multi_picker_container
        }

        override fun onCreate() {
            super.onCreate()
            findViewById<FrameLayout>(R.id.flContainer).addView(this@PickerView)
            attachDialog = this
        }

        /**
         * Defaults to true, so any dismissal that bypasses dismiss(Boolean) is treated as a
         * cancel.
         */
        private var dismissCancel = true

        fun dismiss(cancel: Boolean) {
            // The flag is set before dismiss() so that onDismiss reads the value for this
            // dismissal.
            dismissCancel = cancel
            dismiss()
        }

        override fun onDismiss() {
            super.onDismiss()
            if (dismissCancel) {
                cancelListener?.invoke()
            }
        }

    }
}
