/*
 * Hosts a search screen that swaps a history fragment and a result fragment inside flContent,
 * found by HISTORY_TAG and RESULT_TAG. The keyword state lives in SearchVM.keywords. Every entry
 * point (the IME search action, cancel, clear and EMIT_TO_SEARCH) updates it before calling
 * showFragment. showFragment hides whichever fragment is visible, then adds the requested one on
 * first use or shows the existing instance. ready starts on history.
 */
package com.syvato.user.main.search

import android.view.inputmethod.EditorInfo
import com.syvato.commonlib.ext.forceHideSoftInput
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.mvvm.vm.Emit
import com.syvato.user.R
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity<SearchVM>() {
    companion object {
        const val KEYWORDS = "kewords"
    }

    private val HISTORY_TAG = "historyTag"
    private val RESULT_TAG = "resultTag"

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun initView() {
        setTopSafeArea(findViewById(R.id.llySearch))

        root_iv_toolbar_back.setOnClickListener {
            onBackPressed()
        }
        // Cancel clears both the field and the view model's keywords, so the result fragment is
        // not fed stale text later.
        tvCancel.setOnClickListener {
            editSearch.setText("")
            viewModel.keywords = ""
            showFragment(HISTORY_TAG)
        }
        editSearch.setOnClearListener {
            viewModel.keywords = ""
            showFragment(HISTORY_TAG)
        }
        // Only the IME search action is consumed by returning true; any other action returns false
        // and falls through to the default handling.
        editSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                forceHideSoftInput(this)
                onSearch(editSearch.text.toString())
                true
            } else false
        }
    }

    override fun ready() {
        showFragment(HISTORY_TAG)
    }

    private fun showFragment(tag: String) {
        val transaction = supportFragmentManager.beginTransaction()

        // Looking both fragments up by tag reuses the same instances across calls instead of
        // stacking new ones in flContent.
        val historyTag = supportFragmentManager.findFragmentByTag(HISTORY_TAG)
        historyTag?.apply {
            if (this.isHidden.not()) transaction.hide(this)
        }

        val resultTag = supportFragmentManager.findFragmentByTag(RESULT_TAG)
        resultTag?.apply {
            if (this.isHidden.not()) transaction.hide(this)
        }

        if (tag == HISTORY_TAG) {//搜索历史
            if (historyTag == null) {
                transaction.add(R.id.flContent, SearchHistoryFragment.newInstance(), HISTORY_TAG)
            } else {
                transaction.show(historyTag)
            }
        } else if (tag == RESULT_TAG) {
            // On first use the keywords go in through newInstance. Later calls push the new
            // keywords through onSearch before showing, and the as? cast skips the push if the
            // tagged fragment is another type.
            if (resultTag == null) {
                transaction.add(
                        R.id.flContent,
                        SearchResultFragment.newInstance(viewModel.keywords),
                        RESULT_TAG
                )
            } else {
                (resultTag as? SearchResultFragment)?.onSearch(viewModel.keywords)
                transaction.show(resultTag)
            }
        }
        // commitAllowingStateLoss commits even after the activity state is saved, so this change
        // can be lost if the state is restored.
        transaction.commitAllowingStateLoss()
    }

    private fun onSearch(value: String) {
        viewModel.keywords = value
        // Empty text returns to history and is not recorded. Any non-empty text, even " ", is
        // added to history before results are shown.
        if (viewModel.keywords.length > 0) {
            viewModel.addHistory(viewModel.keywords)
            showFragment(RESULT_TAG)
        } else {
            showFragment(HISTORY_TAG)
        }
    }

    //region 响应emit
    override fun onReceiveEmit(emit: Emit) {
        super.onReceiveEmit(emit)
        // SearchHistoryFragment emits this type on the shared SearchVM when an entry is tapped. A
        // value that is not a String becomes "", which routes back to history.
        if (emit.type == viewModel.EMIT_TO_SEARCH) {
            (emit.value as? String ?: "").apply {
                editSearch.setText(this)
                onSearch(this)
            }

        }
    }
    //endregion

    override fun isSupportMotionEventHideInput(): Boolean = true
}
