/*
 * Runs a three-step phone number change flow, where the activity draws the progress bar and step
 * labels and swaps one fragment into flContent. The view model holds the current step in
 * currentIndex and a countdown timer. It sends TIMER emits with text for the code description and
 * SET_TAB emits to move between steps. Back presses go down one step or close the screen.
 */
package com.syvato.user.main.mine.user

import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.mvvm.vm.Emit
import com.common.download.R as DownloadR
import com.syvato.user.R

class ModifyPhoneNumberActivity : BaseActivity<ModifyPhoneNumberVM>() {
    override fun isSupportMotionEventHideInput(): Boolean = true
    override fun getLayoutId(): Int = R.layout.activity_user_modify_phone_number
    override fun getAppBar(): Toolbar  = findViewById(DownloadR.id.root_tv_toolbar)

    override fun initView() {
        // Disabled so that the user cannot drag the bar; only setStep moves it.
        findViewById<SeekBar>(R.id.stepSeekbar).isEnabled = false
    }

    override fun ready() {
        // Restores the step the view model already holds, for example after the activity is
        // recreated.
        setStep(viewModel.currentIndex)
    }

    /**
     * 0 shows the first step and 1 the second, and any other value, such as 2 or -1, shows the
     * success page. Each branch sets the bar to 0, 50 or 100 and colors the later labels to match.
     */
    private fun setStep(tab: Int){
        supportFragmentManager.beginTransaction().apply {
            when (tab){
                0 -> {
                    findViewById<SeekBar>(R.id.stepSeekbar).progress = 0
                    findViewById<TextView>(R.id.tvStep2).setTextColor(color(R.color.colorHintText))
                    findViewById<TextView>(R.id.tvStep3).setTextColor(color(R.color.colorHintText))
                    replace(R.id.flContent, Step1Fragment())
                }

                1 -> {
                    findViewById<SeekBar>(R.id.stepSeekbar).progress = 50
                    findViewById<TextView>(R.id.tvStep2).setTextColor(color(R.color.colorSecondPrimaryText))
                    findViewById<TextView>(R.id.tvStep3).setTextColor(color(R.color.colorHintText))
                    replace(R.id.flContent, Step2Fragment())
                }

                else -> {
                    findViewById<SeekBar>(R.id.stepSeekbar).progress = 100
                    findViewById<TextView>(R.id.tvStep2).setTextColor(color(R.color.colorSecondPrimaryText))
                    findViewById<TextView>(R.id.tvStep3).setTextColor(color(R.color.colorSecondPrimaryText))
                    replace(R.id.flContent, StepSuccessFragment())
                }
            }
            // Commits even after the state has been saved, so a step change that arrives late is
            // not dropped.
            commitAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        // On the first step or the success page, back leaves the screen. On the second step it
        // stops the timer and returns to step 0.
        if (viewModel.currentIndex == 2 || viewModel.currentIndex == 0) super.onBackPressed()
        else{
            viewModel.stopTimer()
            viewModel.currentIndex--
            setStep(viewModel.currentIndex)
        }
    }

    override fun onReceiveEmit(emit: Emit) {
        when(emit.type){
            viewModel.TIMER -> {
                // The timer text goes to whichever step fragment is on screen, and the success
                // page ignores it.
                val fragment = supportFragmentManager.findFragmentById(R.id.flContent)
                if (fragment is Step1Fragment) fragment.setCodeDesc(emit.value as String)
                else if (fragment is Step2Fragment) fragment.setCodeDesc(emit.value as String)
            }

            viewModel.SET_TAB -> {
                // The value must be an Int. This branch only redraws and does not change
                // currentIndex.
                val index = emit.value as Int
                setStep(index)
            }
        }
    }
}
