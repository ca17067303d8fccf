/*
 * Shows one filter tab: a label (tvFilter), a dropdown arrow (ivArrow) and a count badge
 * (tvCount), all inflated from a layout. Callers move it between visual states. onShow highlights
 * it while its popup is open. onHide, onHideSelect and onHideUnSelect restore it afterwards,
 * choosing the label, the colour, and whether the arrow or the badge is visible. defaultText is
 * the fallback label. The disable setter only recolours, and the later state methods do not check
 * it, so they overwrite its colours.
 */
package com.syvato.commonlib.widget.filter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updatePadding

import com.syvato.commonlib.R
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.ext.inflate
import com.syvato.commonlib.ext.notEmptyString
import com.syvato.commonlib.ext.setTintCompat

/**
 * 描述: 筛选条目
 */
class FilterItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(R.layout.module_filter_item_view, true)

        // Sets left and right padding to 4 dp and keeps the top and bottom padding.
        updatePadding(left = 4.getDp(), right = 4.getDp())
    }

    private var defaultText: String = "排序"

    /**
     * Shows the new default at once; it also becomes the fallback label for later unselected
     * states.
     */
    fun setDefault(default: String) {
        defaultText = default
        findViewById<TextView>(R.id.tvFilter).setText(default)
    }

    @get:JvmName("isDisable")
    var disable = false
        set(value) {
            field = value
            if (value) {
                findViewById<TextView>(R.id.tvFilter).setTextColor(color(R.color.colorC2C2C2))
                findViewById<ImageView>(R.id.ivArrow).setTintCompat(color(R.color.colorC2C2C2))
            } else {
                findViewById<TextView>(R.id.tvFilter).setTextColor(color(R.color.colorPrimaryText))
                findViewById<ImageView>(R.id.ivArrow).setTintCompat(color(R.color.colorSecondText))
            }
        }

    fun onShow() {
        findViewById<TextView>(R.id.tvFilter).setTextColor(color(R.color.colorPrimary))
        findViewById<ImageView>(R.id.ivArrow).setTintCompat(color(R.color.colorPrimary))
    }

    fun onHideUnSelect(text: String? = null, multiNum: String? = null) {
        // Falls back to defaultText when notEmptyString() gives null for the passed text.
        findViewById<TextView>(R.id.tvFilter).text = text.notEmptyString() ?: defaultText
        findViewById<TextView>(R.id.tvFilter).setTextColor(color(R.color.colorPrimaryText))
        findViewById<ImageView>(R.id.ivArrow).apply {
            // A non-null multiNum switches the item to badge mode, hiding the arrow and showing
            // the count. For example, onHideUnSelect(null, "3") shows the default label with badge
            // 3.
            if (multiNum == null) {
                visibility = View.VISIBLE
                setTintCompat(color(R.color.colorSecondText))
            } else {
                visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.tvCount).apply {
            if (multiNum != null) {
                visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCount).text = multiNum
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Follows the same arrow and badge rules as onHideUnSelect, but the label and arrow use the
     * primary colour to mark an active selection, and text is shown exactly as given.
     */
    fun onHideSelect(text: String, multiNum: String? = null) {
        findViewById<TextView>(R.id.tvFilter).text = text
        findViewById<TextView>(R.id.tvFilter).setTextColor(color(R.color.colorPrimary))

        findViewById<ImageView>(R.id.ivArrow).apply {
            if (multiNum == null) {
                visibility = View.VISIBLE
                setTintCompat(color(R.color.colorPrimary))
            } else {
                visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.tvCount).apply {
            if (multiNum != null) {
                visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCount).text = multiNum
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * hasSelect 有选中 ？
     */
    fun onHide(hasSelect: Boolean, text: String?) {
        // Never passes multiNum, so the badge is always hidden here. When nothing is selected,
        // text is ignored and the label resets to defaultText.
        if (hasSelect) {
            onHideSelect(text ?: defaultText)
        } else {
            onHideUnSelect()
        }
    }
}
