/*
 * Shows saved search keywords as a flow of tappable marks, read from the host's SearchVM through
 * getSharedVM. History loads on lazy load and reloads each time the screen is shown again after
 * that. Keywords recorded by SearchActivity.onSearch therefore appear when the activity switches
 * back here. Tapping a mark emits EMIT_TO_SEARCH with its text on the shared view model.
 */
package com.syvato.user.main.search

import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.ext.setMarksView
import com.syvato.commonlib.ext.toGone
import com.syvato.commonlib.ext.toVisible
import com.syvato.commonlib.mvvm.ExtraVm
import com.syvato.commonlib.mvvm.fragment.BaseFragment
import com.syvato.user.R
import kotlinx.android.synthetic.main.fragment_search_history.*

class SearchHistoryFragment : BaseFragment<ExtraVm>() {
    companion object {
        @JvmStatic
        fun newInstance() = SearchHistoryFragment()
    }

    // shared with the host activity's SearchVM
    private val shareVm by lazy { getSharedVM<SearchVM>() }

    override fun emptyLogoSize(): Int = getDp(132)

    override fun emptyLogo(): Int = R.drawable.icon_big_logo

    override fun emptyHint(): CharSequence ="安康汇\n优质独家产品控销平台"

    override fun getRegisterLoading(): Any? = loading

    override fun getLayoutId(): Int = R.layout.fragment_search_history

    override fun onLazyLoad() {
        fetchHistory()
    }

    override fun onShowScreen() {
        super.onShowScreen()
        // A refetch happens only once isLoaded is set, which leaves the first fetch to onLazyLoad.
        if (isLoaded) {
            fetchHistory()
        }
    }

    //region => 搜索历史记录
    private fun fetchHistory() {
        // A null result and an empty list both end in the same empty state, with the content view
        // gone.
        shareVm.fetchHistory()?.let {
            if (it.isNullOrEmpty()) {
                showEmpty()
                nesContentView.toGone()
            } else {
                hideLoading()
                nesContentView.toVisible()
                // Null texts are dropped, and the callback rebuilds the same filtered list so the
                // index matches the shown mark. For example, entries [a, null, b] show two marks,
                // and index 1 yields "b".
                flowView.setMarksView(it.mapNotNull { it.text }.toMutableList(), R.layout.item_search_history) { index ->
                    shareVm.emit(shareVm.EMIT_TO_SEARCH, it.mapNotNull { it.text }[index])
                }
            }
        } ?: kotlin.run {
            showEmpty()
            nesContentView.toGone()
        }
    }
    //endregion
}
