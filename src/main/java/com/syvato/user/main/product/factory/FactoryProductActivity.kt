/*
 * Shows one manufacturer's products under a cover image that collapses with the app bar. The
 * manufacturer comes from the view model, which reads it from the map it is built with. Product
 * rows come from the view model's list, which the adapter shares. Both the first load and a reload
 * request page one through loadData, which hands off to the view model. As the app bar scrolls, a
 * listener fades the toolbar in; it is added in initView and removed in onFinish.
 */
package com.syvato.user.main.product.factory

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.MutableAdapter
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.adapter.listener.LoadMoreAble
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.ext.deviceWidth
import com.syvato.commonlib.ext.dp
import com.syvato.commonlib.ext.statusBarHeight
import com.syvato.commonlib.ext.getTransitionColor
import com.syvato.commonlib.ext.loadImage
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.mvvm.embed
import com.syvato.user.R
import com.syvato.user.main.home.vh.HomeProductVH
import com.syvato.user.main.product.vip.vh.VipProductVH
import com.syvato.user.model.BaseProduct
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.activity_factory_product.*
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class FactoryProductActivity : BaseActivity<FactoryProductVM>() {

    companion object {
        const val FACTORY = "factory"
    }

    /**
     * Shares viewModel.list, so whatever the view model adds to the list becomes the rows. For
     * each BaseProduct the selector returns 0 when isMember is true and 1 otherwise, choosing
     * between the two holder factories listed after it.
     */
    private val adapter by lazy {
        MutableAdapter(viewModel.list).apply {
            addVhDelegates<BaseProduct>(BaseProduct::class.java,
                { it, _ ->
                    if (it.isMember) {
                        0
                    } else {
                        1
                    }
                },
                { VipProductVH(it) },
                { HomeProductVH(it) },
            )
        }
    }

    override fun getLoadMoreAble(): LoadMoreAble {
        return adapter
    }

    override fun getRegisterLoading(): Any {
        return loading
    }

    override fun getAppBar() = root_tv_toolbar

    override fun getRefreshView() = refreshView

    override fun getData(intent: Intent?) = embed(intent)

    override fun ready() {
        loadData(true, true)
    }

    override fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        viewModel.loadData(isNormal, isRefresh)
    }

    override fun onRequestReload(view: View) {
        loadData(true, true)
    }

    override fun initView() {
        viewModel.manufacturer?.apply {
            // Falls back to a square cover (height equals device width) when there is no cover or
            // its size is not positive.
            var ivCoverHeight = deviceWidth
            cover?.run {
                if (width > 0 && height > 0) {
                    // Keeps the cover's aspect ratio at full device width, with integer maths;
                    // e.g. a 750×500 cover on a 1080-px screen gives 1080*500/750 = 720 px.
                    ivCoverHeight = deviceWidth * height / width
                }
            }
            //按封面宽高计算顶部图片及其容器的高度
            ivCover.updateLayoutParams<ViewGroup.LayoutParams> {
                height = ivCoverHeight
            }

            // The container gets the same height so it matches the image exactly.
            clCover.updateLayoutParams<ViewGroup.LayoutParams> {
                height = ivCoverHeight
            }
            ivCover.loadImage(cover?.imagePath)

            tvContent.text = introduce
            title = name

        }
        safeView.updateLayoutParams<ViewGroup.LayoutParams> {
            // Reserves the status bar plus a 44dp toolbar strip.
            height = statusBarHeight + 44.dp
        }
        appbar.addOnOffsetChangedListener(appBarOffsetChangedListener)

        recyclerView.bind(adapter, decoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                val viewHolder = parent.getChildViewHolder(view) ?: return
                val position = viewHolder.adapterPosition
                val itemViewType = viewHolder.itemViewType
                // Only positions inside the data list get the 12dp top gap; NO_POSITION and
                // positions at or past the list size get none.
                if (position > RecyclerView.NO_POSITION && position < viewModel.list.size) {
                    outRect.top = 12.dp
                }
            }
        })
    }

    /**
     * Held lazily so the same instance is added here and removed in onFinish. range is the
     * collapse fraction clamped to 0..1: with threshold 300, offset -150 gives 0.5 and offset -450
     * gives 1.
     */
    private val appBarOffsetChangedListener by lazy {
        AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            val range =
                min(max(abs(verticalOffset).toFloat() / threshold.toFloat(), 0f), 1f)
            root_tv_toolbar_title.setTextColor(
                getTransitionColor(
                    color(R.color.colorTransparent),
                    color(R.color.colorSecondPrimaryText),
                    range
                )
            )
            //图片的颜色变化 与页面保持一致
            root_iv_toolbar_back.imageTintList = ColorStateList.valueOf(
                getTransitionColor(
                    color(R.color.colorWhite),
                    color(R.color.colorSecondPrimaryText),
                    range
                )
            )
            // At range 0 the toolbar is transparent over the cover; at 1 it is solid white with
            // the title and back icon in secondary text colour.
            root_tv_toolbar.setBackgroundColor(
                getTransitionColor(
                    color(R.color.colorTransparent),
                    color(R.color.colorWhite),
                    range
                )
            )
        }
    }


    //释放资源
    override fun onFinish() {
        // Detaches the listener before the base class finishes, so it no longer holds this
        // activity.
        appbar.removeOnOffsetChangedListener(appBarOffsetChangedListener)
        super.onFinish()
    }

    override fun getLayoutId() = R.layout.activity_factory_product

}
