/*
 * Builds a horizontal text-entry row used as custom content for either popup type: a weighted
 * AppCompatEditText fills the width and an optional unit TextView sits at its right end. All
 * options live in the nested Build. Every constructor reads them once in initView, so the builder
 * must be fully set before build(). The edit text is always child 0, and both getText and the
 * delayed keyboard Runnable depend on that. With auto soft input on, the keyboard request is
 * posted 300 ms later, and onStateChanged cancels it on ON_DESTROY.
 */
package com.syvato.commonlib.widget.dialog.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.syvato.commonlib.R
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.widget.dialog.api.ICustomViewBuilder
import com.syvato.commonlib.widget.dialog.api.IDialogCustomViewBuilder
import com.syvato.commonlib.widget.dialog.xpopup.core.CenterPopupView

import java.lang.reflect.Field

/**
 * 描述:  输入框
 **/
class DialogInputView : LinearLayout,
    ICustomViewBuilder<CenterPopupView>,
    IDialogCustomViewBuilder<Dialog>,
    LifecycleEventObserver {

    /**
     * Holds the configuration; every constructor assigns it before initView runs, so it needs no
     * initializer.
     */
    private var build: Build

    constructor(context: Context) : super(context) {
        build = Build(context)
        initView()
    }

    /**
     * Used by Build.build(). The other constructors fall back to a default Build: single-line
     * plain text, no unit and no automatic keyboard.
     */
    constructor(context: Context, build: Build) : super(context) {
        this.build = build
        initView()
    }

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        build = Build(context)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        build = Build(context)
        initView()
    }

    /**
     * 创建布局
     */
    private fun initView() {
        orientation = HORIZONTAL
        // Order matters: the edit text must be added first so it is child 0 for getText and
        // showInputDelay, and the unit view, when present, follows it on the right.
        createInputView()
        if (!build.unitText().isNullOrEmpty()) {
            createUnitView()
        }
        setBackgroundResource(R.drawable.module_uikit_sp_r4_pagebackground)
    }

    /**
     * 创建输入框
     */
    private fun createInputView() {
        val edit = AppCompatEditText(context)
        edit.gravity = Gravity.NO_GRAVITY
        edit.setTextSize(14f)
        edit.setTextColor(Color.parseColor("#FF333333"))
        edit.hint = "请输入"
        edit.setPadding(12.getDp(), 10.getDp(), 10.getDp(), 12.getDp())
        edit.setBackground(null)
        edit.setCursorDrawableColor(R.drawable.module_uikit_cursor1)
        // Multi-line mode sets both min and max to three, so the height stays at exactly three
        // lines.
        if (build.singleLine()) {
            edit.setSingleLine()
            edit.maxLines = 1
        } else {
            edit.maxLines = 3
            edit.minLines = 3
        }
        if (build.isAutoSoftInput()) {
            edit.isFocusable = true
            edit.isFocusableInTouchMode = true
            // The delay gives the view time to be attached and shown before focus and the keyboard
            // are requested. onStateChanged removes this Runnable on destroy.
            postDelayed(showInputDelay, 300L)
        }
        // Any non-negative limit installs a LengthFilter; for example, setMaxLength(20) caps input
        // at 20 characters. The default Int.MAX_VALUE still installs one but never trims, and a
        // negative value leaves no filters.
        edit.filters = if (build.maxLength() >= 0) {
            arrayOf<InputFilter>(
                InputFilter.LengthFilter(
                    build.maxLength()
                )
            )
        } else {
            emptyArray()
        }
        edit.inputType = build.inputType()
        // Zero width with weight 1 lets the edit text take all the width left after the
        // wrap-content unit view.
        addView(edit, LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
            weight = 1f
        })
    }

    /**
     * On API 29 and above the public setter is used. Below that, the private TextView field is
     * written by reflection, and any failure is swallowed, leaving the default cursor.
     */
    private fun AppCompatEditText.setCursorDrawableColor(res: Int) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            this.setTextCursorDrawable(res)
        } else {
            try {
                // Older platforms have no public API for the cursor drawable
                val f: Field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                f.isAccessible = true
                f[this] = res
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * 创建输入框单位
     */
    private fun createUnitView() {
        val view = TextView(context)
        view.setTextColor(Color.parseColor("#FF666666"))
        view.text = build.unitText()
        view.setTextSize(14f)
        // The unit is centred vertically against the edit text and kept 12 dp from the row's right
        // edge.
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 0, 12.getDp(), 0)
            this.gravity = Gravity.CENTER
        })
    }

    /**
     * 自动启动输入
     */
    private val showInputDelay by lazy {
        // Lazy so that postDelayed and removeCallbacks share one Runnable instance; removal only
        // matches that same instance.
        Runnable {
            if (childCount > 0) {
                // Does nothing if the first child is not an EditText.
                val edit = getChildAt(0) as? EditText
                if (edit != null) {
                    edit.isFocusable = true
                    edit.isFocusableInTouchMode = true
                    edit.requestFocus()
                    val inputMethodManager =
                        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    inputMethodManager?.showSoftInput(edit, 0)
                }
            }
        }
    }

    /**
     * 获取输入内容
     */
    fun getText(): String? {
        // Returns null only when the row has no children; otherwise it converts the first child's
        // text to a String.
        return if (childCount > 0) {
            (getChildAt(0) as? EditText)?.text.toString()
        } else {
            null
        }
    }

    /**
     * Returns this same instance as the popup content; parent and dialog are not used.
     */
    override fun createView(
        parent: FrameLayout,
        dialog: CenterPopupView
    ): View {
        return this
    }

    /**
     * Acts only on ON_DESTROY, removing any pending keyboard request so it cannot run after the
     * owner is gone.
     */
    override fun onStateChanged(p0: LifecycleOwner, p1: Lifecycle.Event) {
        if (p1 == Lifecycle.Event.ON_DESTROY) {
            removeCallbacks(showInputDelay)
        }
    }

    /**
     * Each setter returns the same Build for chaining, and build() passes it to the view. The view
     * reads the getters only during construction, so setter calls made after build() do not change
     * an already built view.
     */
    class Build(
        var context: Context
    ) {
        private var singleLine: Boolean = true
        private var unitText: CharSequence? = null
        /**
         * This default means no practical length limit.
         */
        private var maxLength = Int.MAX_VALUE
        private var inputType = InputType.TYPE_CLASS_TEXT
        private var autoSoftInput = false

        /**
         * 设置是否自动显示软键盘（默认不显示）
         */
        fun setAutoSoftInput(autoSoftInput: Boolean): Build {
            this.autoSoftInput = autoSoftInput
            return this
        }

        /**
         * 设置是否单行（默认单行）
         */
        fun setSingleLine(singleLine: Boolean): Build {
            this.singleLine = singleLine
            return this
        }

        /**
         * 设置输入框单位显示文字
         */
        fun setUnitText(text: CharSequence?): Build {
            this.unitText = text
            return this
        }

        /**
         * 设置输入类型
         */
        fun setInputType(inputType: Int): Build {
            this.inputType = inputType
            return this
        }

        /**
         * 设置输入最大长度
         */
        fun setMaxLength(maxLength: Int): Build {
            this.maxLength = maxLength
            return this
        }

        fun isAutoSoftInput(): Boolean = this.autoSoftInput

        fun singleLine(): Boolean = this.singleLine

        fun unitText(): CharSequence? = this.unitText

        fun maxLength(): Int = this.maxLength

        fun inputType(): Int = this.inputType

        fun build() = DialogInputView(context, this)

    }

    /**
     * The Dialog variant behaves the same as the popup one above.
     */
    override fun createView(
        parent: FrameLayout,
        dialog: Dialog
    ): View {
        return this
    }

}
