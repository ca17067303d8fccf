/*
 * Screen for viewing and entering a shop's unified social credit code. ready and the reload hook
 * both ask the view model to load the shop, and onFetch copies viewModel.showInfo into the title,
 * code field and tips. Typing writes straight into that same showInfo object, which the save
 * button then submits through the view model. Once a code is stored, the field is locked and the
 * save bar is hidden.
 */
package com.syvato.user.main.mine.manage.invoicing

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.syvato.commonlib.ext.toGone
import com.syvato.commonlib.ext.toVisible
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.user.R
import com.syvato.user.main.mine.service.CustomerServiceActivity

class InvoiceInfoActivity : BaseActivity<InvoiceInfoVM>() {
    /**
     * The toolbar id comes from another module's R class, not this module's.
     */
    override fun getAppBar() = findViewById<Toolbar>(com.common.download.R.id.root_tv_toolbar)

    override fun getRegisterLoading() = findViewById<FrameLayout>(R.id.loading)

    override fun getLayoutId() = R.layout.activity_manage_invoice_info

    override fun initView() {
        setActionbarRightIcon(R.mipmap.icon_customer){
            startActivity(Intent(this, CustomerServiceActivity::class.java))
        }

        findViewById<EditText>(R.id.editCode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Writes into the shared model on every change, so save sends exactly what is
                // typed. The setText in onFetch also fires this and writes back the loaded code.
                viewModel.showInfo.invoiceCode = s.toString()
            }
            override fun afterTextChanged(s: Editable) {}
        })

        findViewById<TextView>(R.id.btnSave).setOnClickListener {
            viewModel.saveInvoiceCode(this)
        }
    }

    /**
     * Retry after a failed request runs the same load as the first open.
     */
    override fun ready() {
        viewModel.loadData()
    }

    override fun onRequestReload(view: View) {
        viewModel.loadData()
    }

    /**
     * The base loading handling runs first, then this screen's own overlay frame is hidden or
     * shown.
     */
    override fun hideLoading() {
        super.hideLoading()
        findViewById<FrameLayout>(R.id.loading).toGone()
    }

    override fun showLoading() {
        super.showLoading()
        findViewById<FrameLayout>(R.id.loading).toVisible()
    }

    override fun onFetch() {
        findViewById<TextView>(R.id.tvTitle).text = viewModel.showInfo.invoiceName
        findViewById<EditText>(R.id.editCode).setText(viewModel.showInfo.invoiceCode ?: "")
        // Puts the cursor after the loaded text, not at the start.
        findViewById<EditText>(R.id.editCode).setSelection(findViewById<EditText>(R.id.editCode).text.length)

        // A saved code can no longer be edited
        findViewById<EditText>(R.id.editCode).apply {
            isEnabled = viewModel.showInfo.invoiceCode.isNullOrEmpty()
        }
        findViewById<FrameLayout>(R.id.flBottom).apply {
            // Uses the same test as the field's enabled state, so an empty string counts as no
            // code and the save bar and editable field show together.
            visibility = if (viewModel.showInfo.invoiceCode.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        
        findViewById<TextView>(R.id.tvTips).text = viewModel.showInfo.invoiceTip
    }

    override fun isSupportMotionEventHideInput(): Boolean = true
}
