/*
 * Shows the MedDetailModel rows for one item, with the id and title taken from intent extras.
 * getData hands the intent to embed, and the view model reads ARG_ID from its map. initView sets
 * the title and binds an adapter over viewModel.list, and ready asks the view model to load, which
 * refills that same list.
 */
package com.syvato.user.main.mine.mechanism.qualification

import android.content.Intent
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.SingleAdapter
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.mvvm.embed
import com.syvato.user.R
import com.syvato.user.main.mine.mechanism.qualification.vh.MechanismQualificationDocVH
import com.syvato.user.model.MedDetailModel

class MechanismQualificationDocActivity : BaseActivity<MechanismQualificationDocVM>() {

    companion object {
        /**
         * The value under this key must be a Long, because the view model reads it with as? Long
         * and gets null for any other type.
         */
        val ARG_ID = "id"
        val ARG_TITLE = "title"
    }

    /**
     * The adapter is lazy so that viewModel is only read from initView onward.
     */
    private val adapter by lazy {
        SingleAdapter(viewModel.list) {
            MechanismQualificationDocVH(it)
        }
    }

    override fun getData(intent: Intent?) {
        embed(intent)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mechanism_qualification_list
    }

    override fun getAppBar(): Toolbar {
        return findViewById(com.common.download.R.id.root_tv_toolbar)
    }

    override fun initView() {
        // If the title extra is missing, the screen title is empty rather than null.
        title = intent.getStringExtra(ARG_TITLE).orEmpty()
        findViewById<RecyclerView>(R.id.recyclerView)
            .adapter = adapter
    }

    override fun ready() {
        viewModel.loadData()
    }


}
