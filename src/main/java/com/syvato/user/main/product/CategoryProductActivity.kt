/*
 * Shows a searchable, paged list of one category's products, with its state held in
 * CategoryProductVM. The launch intent goes to embed in getData, and the title comes from the
 * "name" extra. The adapter wraps the view model's list, so rows appear as the view model adds
 * results to it. ready, reload, search submit and search clear all call loadData(true, true),
 * which asks the view model for a fresh first page. The adapter is also given to the base activity
 * as the load-more source, for later pages.
 */
package com.syvato.user.main.product

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvato.routerlibrary.user.AppRouter

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.MutableAdapter
import com.syvato.commonlib.adapter.listener.LoadMoreAble
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.ext.forceHideSoftInput
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.mvvm.embed
import com.syvato.commonlib.widget.ClearableEditText
import com.syvato.user.R
import com.syvato.user.main.home.vh.HomeProductVH
import com.syvato.user.main.product.vip.vh.VipProductVH
import com.syvato.user.model.BaseProduct
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * <pre>
 *     desc  : 分类商品列表页
 * </pre>
 */
@Route(path = AppRouter.CategoryProductActivity.PATH)
class CategoryProductActivity : BaseActivity<CategoryProductVM>() {
    override fun getRefreshView() = findViewById<SmartRefreshLayout>(R.id.refreshView)
    /**
     * The adapter is returned as the LoadMoreAble for paging past the first page.
     */
    override fun getLoadMoreAble() = adapter
    override fun getRegisterLoading() = findViewById<FrameLayout>(R.id.loading)
    override fun getAppBar() = findViewById<Toolbar>(com.common.download.R.id.root_tv_toolbar)
    override fun getData(intent: Intent?) {
        embed(intent)
    }

    /**
     * The adapter is lazy, so it is built on first use, and it shares viewModel.list rather than a
     * copy. Anything the view model adds to that list is what the adapter renders.
     */
    private val adapter by lazy {
        MutableAdapter(viewModel.list).apply {
            addVhDelegates(
                BaseProduct::class.java,
                { item, _ ->
                    if (item.isMember()) 0
                    else 1
                }, {
                    VipProductVH(it)
                }, {
                    HomeProductVH(it)
                }
            )
        }
    }

    override fun initView() {
        title = intent.getStringExtra("name") ?: ""

        findViewById<RecyclerView>(R.id.recyclerView).bind(adapter, decoration = object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                parent.getChildViewHolder(view)?.let {
                    val position = it.adapterPosition
                    // Positions are skipped when they are NO_POSITION (-1), as for a view being
                    // removed, or when they fall outside the current list.
                    if (position > RecyclerView.NO_POSITION && position < viewModel.list.size) {
                        // Both nested whens have only an else branch, so every valid row gets a
                        // 12dp top gap, including the row at position 0.
                        when (it.itemViewType) {
                            else -> {
                                when (position) {
                                    else -> {
                                        outRect.top = getDp(12)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
        // Clearing hides the keyboard, resets keywords to an empty string and reloads from page 1
        // with no keyword filter.
        findViewById<ClearableEditText>(R.id.editSearch).setOnClearListener {
            forceHideSoftInput(this)
            viewModel.keywords = ""
            loadData(true, true)
        }
        // Only the keyboard's search action is handled. Returning true consumes it, while any
        // other action returns false and keeps its default handling.
        findViewById<ClearableEditText>(R.id.editSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                forceHideSoftInput(this)
                // The keyword is read from the field's text when the search is submitted, not as
                // the user types.
                viewModel.keywords =
                    findViewById<ClearableEditText>(R.id.editSearch).text.toString()
                loadData(true, true)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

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

    override fun getLayoutId() = R.layout.activity_category_product
    /**
     * Enables the base activity's option to hide the soft keyboard on touch events.
     */
    override fun isSupportMotionEventHideInput() = true
}
