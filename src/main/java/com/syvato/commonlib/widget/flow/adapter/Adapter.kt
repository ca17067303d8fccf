/*
 * Abstract base holding the item list plus tagHeight, mLine and spacing values; subclasses supply
 * one TextView per index and bind that index's content into it.
 */
package com.syvato.commonlib.widget.flow.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.syvato.commonlib.ext.getDp

/**
 * 适配器
 */
abstract class Adapter<T>(
    var data: List<T>,
    var tagHeight: Int = getDp(20),
    var mLine: Int = 1,
    var mHSpace: Int = getDp(4),
    var mVSpace: Int = getDp(4)) {
    abstract fun onBindView(context: Context, itemView: View, index: Int)

    abstract fun getTagView(context: Context, index: Int): TextView
}
