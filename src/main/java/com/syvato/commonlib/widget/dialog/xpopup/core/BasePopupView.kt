/*
 * Runs a popup as a view placed over the activity's content frame. show adds it to
 * android.R.id.content and animates a fraction from 0 to 1; dismiss animates back to 0 and removes
 * it. Each frame sets the shade alpha and passes the fraction to applyFraction, which subclasses
 * override with their own motion; contentGravity and hostParams let them place the content.
 * popupStatus cycles DISMISS, SHOWING, SHOWN, DISMISSING, and the guards on it stop repeated show
 * or dismiss calls from stacking.
 */
package com.syvato.commonlib.widget.dialog.xpopup.core

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.syvato.commonlib.widget.dialog.xpopup.interfaces.SimpleCallback

/** Options set through XPopup.Builder. */
class PopupInfo {
    var hasShadowBg = true
    var enableDrag = true
    /**
     * A negative value keeps the 250 ms default used by animate.
     */
    var duration = -1
    var dismissOnTouchOutside = true
    var moveUpToKeyboard = false
    var atView: View? = null
    var autoFocusEditText = true
    var autoOpenSoftInput = false
    var callback: SimpleCallback? = null
}

/**
 * A popup laid over the activity's content view: a full-size shade that holds popupContent, into
 * which the layout of getImplLayoutId is inflated once, before onCreate.
 */
open class BasePopupView(context: Context) : FrameLayout(context) {
    internal var popupInfo = PopupInfo()
    /**
     * The content is clickable, so taps inside it are consumed there and never reach the shade's
     * click listener, which would dismiss.
     */
    protected val popupContent = FrameLayout(context).apply { isClickable = true }
    /**
     * This is the height covered by the soft keyboard, set by onKeyboard; only the subclass
     * overrides of applyFraction read it.
     */
    internal var keyboardShift = 0f
    private var popupStatus = DISMISS
    private var created = false
    private var host: ViewGroup? = null
    private var animator: ValueAnimator? = null
    private var afterDismiss: Runnable? = null
    private val keyboardListener = ViewTreeObserver.OnGlobalLayoutListener { onKeyboard() }

    /** True from show() until the dismiss animation has ended. */
    val isShow: Boolean get() = popupStatus != DISMISS

    /** True while animating in or out. */
    val isShowing: Boolean get() = popupStatus == SHOWING || popupStatus == DISMISSING

    protected open fun getImplLayoutId(): Int = 0
    protected open fun onCreate() {}
    protected open fun onDismiss() {}

    internal open fun contentGravity() = Gravity.CENTER
    internal open fun hostParams(host: ViewGroup) = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    internal open fun applyFraction(f: Float) {
        popupContent.alpha = f
    }

    init {
        // Lets requestFocus in show succeed, so the back key reaches dispatchKeyEvent.
        isFocusableInTouchMode = true
        setOnClickListener { if (popupInfo.dismissOnTouchOutside) dismiss() }
    }

    fun show(): BasePopupView {
        if (popupStatus != DISMISS) return this
        // With no Activity behind the context, or no content view, show does nothing and the
        // status stays DISMISS.
        val activity = findActivity(context) ?: return this
        val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return this
        host = root
        popupStatus = SHOWING
        popupInfo.callback?.beforeShow()
        if (!created) {
            created = true
            addView(popupContent, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, contentGravity()))
            if (getImplLayoutId() != 0) LayoutInflater.from(context).inflate(getImplLayoutId(), popupContent, true)
            onCreate()
        }
        setBackgroundColor(Color.TRANSPARENT)
        // Puts the content in its hidden pose before attaching it, so it does not flash at full
        // size.
        applyFraction(0f)
        root.addView(this, hostParams(root))
        requestFocus()
        if (popupInfo.moveUpToKeyboard) root.viewTreeObserver.addOnGlobalLayoutListener(keyboardListener)
        post {
            animate(true) {
                // dismiss cancels the running animator, and a cancelled animator still calls
                // onAnimationEnd; this check stops that late end from marking a dismissing popup
                // as shown.
                if (popupStatus == SHOWING) {
                    popupStatus = SHOWN
                    focusInput()
                    popupInfo.callback?.onShow()
                }
            }
        }
        return this
    }

    fun dismiss() {
        // dismiss also works during the show animation, which it interrupts; repeated calls while
        // the popup is closing are ignored.
        if (popupStatus == DISMISS || popupStatus == DISMISSING) return
        popupStatus = DISMISSING
        popupInfo.callback?.beforeDismiss()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(windowToken, 0)
        animate(false) {
            host?.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardListener)
            (parent as? ViewGroup)?.removeView(this)
            popupStatus = DISMISS
            onDismiss()
            popupInfo.callback?.onDismiss()
            afterDismiss?.also { afterDismiss = null }?.run()
        }
    }

    /** Runs the task once this popup is fully dismissed. */
    fun dismissWith(task: Runnable) {
        if (popupStatus == DISMISS) {
            task.run()
            return
        }
        // Only the latest task is kept; if a dismiss is already running, that one finishes and
        // runs the task.
        afterDismiss = task
        dismiss()
    }

    private fun animate(show: Boolean, end: () -> Unit) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(if (show) 0f else 1f, if (show) 1f else 0f).apply {
            duration = (if (popupInfo.duration < 0) 250 else popupInfo.duration).toLong()
            addUpdateListener {
                val f = it.animatedValue as Float
                // The shade alpha follows the fraction: 1 gives 127 of 255, and 0.5 gives 63.
                if (popupInfo.hasShadowBg) setBackgroundColor(Color.argb((f * 0x7F).toInt(), 0, 0, 0))
                applyFraction(f)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) = end()
            })
            start()
        }
    }

    private fun focusInput() {
        if (!popupInfo.autoFocusEditText) return
        // findEdit searches depth first, so the first EditText in child order gets focus.
        val edit = findEdit(popupContent) ?: return
        edit.requestFocus()
        if (popupInfo.autoOpenSoftInput) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(edit, 0)
        }
    }

    private fun findEdit(v: View): EditText? {
        if (v is EditText) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findEdit(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun onKeyboard() {
        val root = host?.rootView ?: return
        val r = Rect()
        root.getWindowVisibleDisplayFrame(r)
        // Example: with a 2000 px root and a visible bottom at 1200, 800 px are hidden, which is
        // more than 2000 / 5 = 400, so the shift is 800; a 100 px bar stays under the limit and
        // gives 0.
        val hidden = root.height - r.bottom
        keyboardShift = if (hidden > root.height / 5) hidden.toFloat() else 0f
        // Reapplies the resting pose so the new shift takes effect at once; during an animation,
        // each frame reads it anyway.
        if (popupStatus == SHOWN) applyFraction(1f)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Both the down and up events of back are consumed, so nothing underneath sees them;
            // closing happens on the up event.
            if (event.action == KeyEvent.ACTION_UP) dismiss()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    private fun findActivity(c: Context?): Activity? = when (c) {
        is Activity -> c
        is ContextWrapper -> findActivity(c.baseContext)
        else -> null
    }

    private companion object {
        const val DISMISS = 0
        const val SHOWING = 1
        const val SHOWN = 2
        const val DISMISSING = 3
    }
}
