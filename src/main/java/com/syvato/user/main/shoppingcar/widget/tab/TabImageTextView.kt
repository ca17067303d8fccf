/*
 * Tab title view that shows an image and a caption, and switches its highlight when selected. The
 * init block fills the view from data and isVip once, so both must be right at construction;
 * changing them later shows nothing, since onRefresh is empty. The pager indicator then calls
 * onSelected and onDeselected. These toggle the cover group, the caption colour and the view's
 * selected flag. The scroll-progress callbacks do nothing.
 */
package com.syvato.user.main.shoppingcar.widget.tab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.LifecycleObserver
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.ext.loadImage
import com.syvato.commonlib.ext.toGone
import com.syvato.commonlib.ext.toVisible
import com.syvato.commonlib.widget.tab.factory.IPagerTitleRefresh
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView
import com.syvato.commonlib.widget.tab.model.TabBean
import com.syvato.user.R

class TabImageTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    var data: TabBean,
    var isVip: Boolean,
) : FrameLayout(context, attrs),
    IMeasurablePagerTitleView,
    LifecycleObserver, IPagerTitleRefresh {

    /** 选中状态控件 */
    private var selectedCover: Group? = null

    /** Tab栏图片 */
    private var tabImageCover: ImageView? = null

    /** Tab栏文字 */
    private var tabTextView: TextView? = null


    init {
        initTitleView()
    }


    protected fun initTitleView() {
        // The layout is inflated with attachToRoot false and attached by addView at the end, so
        // the frame's layout params apply but the child joins only after all lookups and content
        // are set.
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_image_text_tab, this, false)
        selectedCover = contentView.findViewById(R.id.selectedCover)
        tabImageCover = contentView.findViewById(R.id.tabImageCover)
        tabTextView = contentView.findViewById(R.id.tabTextView)

        // VIP tabs use a bundled icon. Other tabs load data.title as the image URL, requested at
        // 64dp by 64dp with corner 4.
        if (isVip) {
            tabImageCover?.setImageResource(R.mipmap.icon_car_tab_vip)
        } else {
            tabImageCover?.loadImage(
                url = data.title,
                corner = 4,
                width = getDp(64),
                height = getDp(64),
            )
        }
        // A null desc shows as an empty caption.
        tabTextView?.text = data.desc.orEmpty()
        // The caption starts in the hint colour, matching the unselected state that onDeselected
        // restores.
        tabTextView?.setTextColor(color(R.color.colorHintText))

        addView(contentView)
    }


    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }

    override fun onSelected(index: Int, totalCount: Int) {
        selectedCover?.toVisible()
        tabTextView?.setTextColor(color(R.color.colorPrimary))
        isSelected = true
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        selectedCover?.toGone()
        tabTextView?.setTextColor(color(R.color.colorHintText))
        isSelected = false
    }

    /**
     * Reports half the width as the content left and zero for the other edges, so a 120px-wide tab
     * returns 60.
     */
    override fun getContentLeft() = width / 2
    override fun getContentBottom() = 0
    override fun getContentRight() = 0
    override fun getContentTop() = 0


    override fun onRefresh() {
    }
}
