/*
 * Turns TagBean items into TextViews: getTagView builds a view and applies the item's size,
 * colour, padding, boldness and background, while onBindView only sets its text.
 */
package com.syvato.commonlib.widget.flow.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.syvato.commonlib.R
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.widget.flow.BaseFlowView

class CommonTagsAdapter(data: List<TagBean>) : Adapter<CommonTagsAdapter.TagBean>(data) {

	override fun getTagView(context: Context, index: Int): TextView {
		val tag = data[index]

		val tvTag = TextView(context)
		// Wrap-content sizing makes each tag as wide as its text plus horizontal padding.
		tvTag.layoutParams = BaseFlowView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		tvTag.setPadding(tag.paddingHorizontal, tag.paddingVertical, tag.paddingHorizontal, tag.paddingVertical)

		tvTag.setTextColor(tag.textColor)
		tvTag.textSize = tag.textSize
		// Without font padding, the height comes only from the text and paddingVertical, which
		// defaults to 0.
		tvTag.includeFontPadding = false
		tvTag.paint.isFakeBoldText = tag.isFakeBoldText
		// A null bgRes leaves the view without a background resource.
		tag.bgRes?.let { tvTag.setBackgroundResource(it) }

		return tvTag
	}

	override fun onBindView(context: Context, itemView: View, index: Int) {
		val tag = data[index]
		// Any other view type is skipped and left unchanged.
		val tvTag = if (itemView is TextView) itemView else null
		// Null text is shown as an empty string.
		tvTag?.text = tag.text ?: ""
	}

	class TagBean(var text: String?,
	              var textSize: Float = 12f,
	              var textColor: Int = color(R.color.colorPrimary),
	              var paddingVertical: Int = 0,
	              var paddingHorizontal: Int = getDp(2),
	              var isFakeBoldText: Boolean = false,
	              var bgRes: Int? = R.drawable.sp_r2_stroke_primary)
}
