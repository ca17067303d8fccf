/*
 * Drives a list footer's views through load-more states. onViewCreated looks up the hint texts,
 * loading row, container and image once, caches them in fields and colors both texts. Each state
 * callback then only toggles visibility of those cached views and sets the hint text. Every view
 * is held as a nullable field, so a step is silently skipped when the layout lacks that id.
 * Subclasses can override getTextColor and extend the state callbacks, and the class supplies its
 * own layout id.
 */
package com.syvato.commonlib.adapter.cell.footer

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.syvato.commonlib.R
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.adapter.listener.LoadMoreFooterView
import com.syvato.commonlib.ext.gone
import com.syvato.commonlib.ext.visible

open class DefaultLoadMoreFooterView(val noMore: String = "没有更多了") : LoadMoreFooterView {

    protected var noMoreHint: TextView? = null
    protected var loadingHint: TextView? = null
    protected var loadingContent: LinearLayout? = null
    protected var footerContent: FrameLayout? = null
    protected var loadMoreImage: ImageView? = null
    /**
     * Returning null keeps the colorCCCCCC resource color. Any non-null value is applied to both
     * hint texts instead.
     */
    protected open fun getTextColor(): Int? = null

    /**
     * Must run before any state callback, because those callbacks act only on the fields filled
     * here, and the fields stay null until then.
     */
    override fun onViewCreated(itemView: View) {
        val textColor = getTextColor()
        val colorCCCCCC = textColor ?: color(R.color.colorCCCCCC)
        noMoreHint = itemView.findViewById(R.id.no_more_hint)
        loadingHint = itemView.findViewById(R.id.loading_hint)
        loadingContent = itemView.findViewById(R.id.loading_content)
        footerContent = itemView.findViewById(R.id.footer_content)
        loadMoreImage = itemView.findViewById(R.id.load_more_image)
        noMoreHint?.setTextColor(colorCCCCCC)
        loadingHint?.setTextColor(colorCCCCCC)
    }

    override fun onDefault(itemView: View) {
        gone(noMoreHint, loadingContent, footerContent)
    }

    override fun onLoading(itemView: View) {
        visible(footerContent, loadingContent)
        gone(noMoreHint)
        // Only an AnimationDrawable is started here, so any other drawable is shown static.
        // Nothing in this class stops the animation when the state changes.
        val drawable = loadMoreImage?.drawable
        if (drawable is AnimationDrawable) {
            drawable.start()
        }
    }

    override fun onEnd(itemView: View) {
        visible(footerContent, noMoreHint)
        // onEnd and onError share the same hint view, so the text is set on every call to
        // overwrite the other state's message.
        noMoreHint?.text = noMore
        gone(loadingContent)
    }

    override fun onError(itemView: View) {
        visible(footerContent, noMoreHint)
        noMoreHint?.text = "加载出错了，请上滑重试"
        gone(loadingContent)
    }

    override fun getLayoutId(): Int {
        return R.layout.module_core_wrap_footer_cell_68
    }
}
