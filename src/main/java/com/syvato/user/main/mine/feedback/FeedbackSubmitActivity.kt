/*
 * Screen that collects a feedback message and a mobile number and passes both, as raw text, to
 * FeedbackSubmitVM.feedback when submit is tapped; the view model does the validation, the request
 * and closing the screen.
 */
package com.syvato.user.main.mine.feedback

import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.user.R

class FeedbackSubmitActivity: BaseActivity<FeedbackSubmitVM>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_feedback_submit
    }

    override fun getAppBar(): Toolbar? {
        return findViewById(com.common.download.R.id.root_tv_toolbar)
    }

    override fun initView() {
        findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
            // Both fields are read at click time, so the latest text is sent; an empty mobile
            // field arrives as an empty string, not null.
            viewModel.feedback(
                findViewById<EditText>(R.id.editMessage).text.toString(),
                findViewById<EditText>(R.id.editMobile).text.toString()
            )
        }
    }

    override fun isSupportMotionEventHideInput(): Boolean {
        return true
    }
}
