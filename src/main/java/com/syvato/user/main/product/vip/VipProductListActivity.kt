/*
 * Shows a paged list of VIP products under a row of image-and-text category tabs, plugging into
 * BaseActivity's refresh, load-more and loading hooks. The adapter is built on the view model's
 * list and renders BaseProduct items with VipProductVH. Both ready and onRequestReload start a
 * normal refresh through the view model. onFetch builds the tabs from categoryList, and picking a
 * different tab moves the isSelected flag and reloads the list.
 */
package com.syvato.user.main.product.vip

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvato.routerlibrary.user.AppRouter

import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.MutableAdapter
import com.syvato.commonlib.adapter.listener.LoadMoreAble
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.widget.swipe.indicator.IndicatorView
import com.syvato.commonlib.widget.tab.magicindicator.MagicIndicator
import com.syvato.commonlib.widget.tab.model.TabBean
import com.syvato.commonlib.widget.tab.normalStyle
import com.syvato.user.R
import com.syvato.user.main.product.vip.vh.VipProductVH
import com.syvato.user.main.shoppingcar.widget.tab.ImageTextTabPageViewFactory
import com.syvato.user.model.BaseProduct
import com.syvato.user.model.VipCategoryModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 类描述:VIP商品列表
 */
@Route(path = AppRouter.VipProductListActivity.PATH)
class VipProductListActivity : BaseActivity<VipProductListVM>() {
    /**
     * Built on first use from viewModel.list, so the view model must exist before the adapter is
     * touched; each BaseProduct item is bound through VipProductVH.
     */
    private val adapter: MutableAdapter by lazy {
        MutableAdapter(viewModel.list).apply {
            addVhDelegate(BaseProduct::class.java) {
                VipProductVH(it)
            }
        }
    }
    /**
     * The adapter itself serves as the load-more hook, so paging state lives with the list it
     * shows.
     */
    override fun getLoadMoreAble(): LoadMoreAble =
        adapter
    override fun getRefreshView(): SmartRefreshLayout =
        findViewById(R.id.refreshView)
    override fun getRegisterLoading(): Any? =
        findViewById<FrameLayout>(R.id.loading)

    override fun getAppBar(): Toolbar {
        return findViewById(com.common.download.R.id.root_tv_toolbar)
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerview)
            .bind(adapter, decoration = object : RecyclerView.ItemDecoration() {

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // The when has only an else branch, so every item gets 12dp of top space
                    // whatever its view type.
                    val holder = parent.getChildViewHolder(view) ?: return
                    val pos = holder.adapterPosition
                    when (holder.itemViewType) {
                        else -> {
                            // Positions outside viewModel.list, such as -1 for a view being
                            // removed or any row past the data, get no offset.
                            if (pos < 0 || pos >= viewModel.list.size) return
                            outRect.top = getDp(12)
                        }
                    }
                }
            })
    }

    override fun ready() {
        loadData(true, true)
    }

    override fun onRequestReload(view: View) {
        loadData(true, true)
    }

    override fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        viewModel.loadData(isNormal, isRefresh)
    }

    override fun onFetch() {
        // A null categoryList counts as size 0, so the tab row shows only with two or more
        // categories; a single category hides it.
        findViewById<ConstraintLayout>(R.id.clTab).visibility =
            if ((viewModel.categoryList?.size ?: 0) > 1) View.VISIBLE else View.GONE

        //顶部分类tab
        findViewById<MagicIndicator>(R.id.tabView).normalStyle(
            list = viewModel.categoryList?.map {
                // title holds the thumbnail image path, or an empty string when there is none, and
                // desc holds the category name.
                TabBean(
                    id = it.id, title = it.thumbnailImage?.imagePath ?: "", desc = it.name
                )
            },
            wrap = false,
            pageViewFactory = ImageTextTabPageViewFactory(),
            indicatorView = findViewById<IndicatorView>(R.id.indicatorView).apply { normalSize = getDp(8); checkSize = getDp(8) },
            onTabSelect = {
                //监听tab切换
                val selected: VipCategoryModel = viewModel.categoryList!![it]
                val lastSelected = viewModel.categoryList!!.firstOrNull { model -> model.isSelected }
                if (selected != lastSelected) {
                    // Tapping the tab that is already flagged selected does nothing; otherwise
                    // exactly one category keeps the flag and the list reloads as a refresh.
                    selected.isSelected = true //新选中
                    lastSelected?.isSelected = false

                    viewModel.loadList(true, true)
                }
            }
        )

        //切换选中的tab
        val curIndex: Int = viewModel.categoryList?.firstOrNull { it.id == viewModel.categoryId }
            ?.let {
                viewModel.categoryList?.indexOf(it)
            } ?: viewModel.categoryList?.firstOrNull()
            ?.let {
                viewModel.categoryList?.indexOf(it)
            } ?: 0
        // curIndex is the index of the category whose id equals viewModel.categoryId, else 0. With
        // ids [5, 7, 9] and categoryId 7 it is 1, and with categoryId 3 it is 0. Both calls use
        // that index with zero offset.
        findViewById<MagicIndicator>(R.id.tabView).onPageSelected(curIndex)
        findViewById<MagicIndicator>(R.id.tabView).onPageScrolled(curIndex, 0f, 0)
    }

    override fun scrollToTop() {
        // Jumps straight to the first row without animation.
        findViewById<RecyclerView>(R.id.recyclerview).scrollToPosition(0)
    }

    override fun getLayoutId(): Int = R.layout.activity_vip_product_list
}
