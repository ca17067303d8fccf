/*
 * Extends AppCompatEditText with two separately replaceable TextWatchers. setText detaches the
 * text watcher, applies the text and then attaches it, so that watcher only reacts to later edits.
 * The count watcher stays attached through setText and sees every change.
 */
package com.syvato.commonlib.widget.edit

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

/**
 * 描述: 输入框控件， 支持文本检测， 计数
 */
class FormEditText(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs, android.R.attr.editTextStyle) {

    private var textWatcher: TextWatcher? = null

    private var countWatcher: TextWatcher? = null

    /**
     * Detaches the previous watcher and stores the new one; setText is what attaches it.
     */
    fun setTextWatcher(watcher: SimpleOnTextChangedListener) {
        textWatcher?.let {
            removeTextChangedListener(it)
        }
        textWatcher = watcher
    }



    /**
     * 请在其它create之后调用
     */
    fun setCountWatcher(watcher: SimpleOnTextChangedListener) {
        countWatcher?.let {
            removeTextChangedListener(it)
        }
        countWatcher = watcher
        addTextChangedListener(watcher)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // The null-safe calls also cover setText calls made from the superclass constructor, which
        // runs before this class's fields are assigned.
        textWatcher?.let {
            removeTextChangedListener(it)
        }
        super.setText(text, type)
        textWatcher?.let {
            addTextChangedListener(it)
        }
    }

}
