/*
 * Lists the shop's documents held by DocumentManageVM in a RecyclerView and opens
 * DocumentUploadActivity for a tapped row, with a "data" extra. Loading is started in ready, on a
 * reload request and on each UPLOAD_DOCUMENT_SUCCESS live-bus event, so the list is fetched again
 * after an upload succeeds.
 */
package com.syvato.user.main.mine.manage.document

import android.content.Intent
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.syvato.commonlib.adapter.SingleAdapter
import com.syvato.commonlib.liveBusEvent.LiveBusEvent
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.user.R
import com.syvato.user.main.mine.manage.document.upload.DocumentUploadActivity
import com.syvato.user.main.mine.manage.document.vh.DocumentManageVH
import com.syvato.user.model.DocumentManage

class DocumentManageActivity : BaseActivity<DocumentManageVM>() {
    /**
     * Built lazily on its first use in initView; it is given viewModel.list itself, so the rows
     * come from the same list that loadData replaces.
     */
    private val adapter: SingleAdapter<DocumentManage> by lazy {
        SingleAdapter(viewModel.list) {
            DocumentManageVH(it) {
                startActivity(Intent(this, DocumentUploadActivity::class.java).apply {
                    putExtra("data", it)
                })
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_manage_document_manage
    }

    override fun getAppBar(): Toolbar {
        return findViewById(com.common.download.R.id.root_tv_toolbar)
    }

    override fun getRegisterLoading(): Any? {
        return findViewById<FrameLayout>(R.id.loading)
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun ready() {
        viewModel.loadData()
    }

    override fun onRequestReload(v: View) {
        viewModel.loadData()
    }

    override fun isSupportLiveBus(): Boolean {
        return true
    }

    override fun onReceiveLiveEvent(liveBusEvent: LiveBusEvent) {
        // Other event types are ignored; a successful upload reloads the whole list rather than
        // patching one row.
        if (liveBusEvent.type == LiveBusEvent.LiveBusEventType.UPLOAD_DOCUMENT_SUCCESS) {
            viewModel.loadData()
        }
    }
}
