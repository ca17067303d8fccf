/*
 * Shows one on/off switch and keeps its state in Cache under the key "PersonalizationSetting",
 * loading the stored value when the view is built and saving it on each click.
 */
package com.syvato.user.main.mine.setting

import android.widget.Switch

import androidx.appcompat.widget.Toolbar

import com.syvato.commonlib.mvvm.ExtraVm
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.utils.Cache
import com.common.download.R as DownloadR
import com.syvato.user.R

class PersonalizationSettingActivity : BaseActivity<ExtraVm>(){
    override fun getLayoutId(): Int =R.layout.activity_personalization_setting
    override fun getAppBar(): Toolbar =findViewById(DownloadR.id.root_tv_toolbar)
    override fun initView() {
        // Defaults to off until a value has been saved.
        val switch=Cache.getBoolean("PersonalizationSetting",false)
        findViewById<Switch>(R.id.switch_view).isChecked=switch
        findViewById<Switch>(R.id.switch_view).setOnClickListener {
            // The switch has already toggled when the click listener runs, so this reads the new
            // state.
            val checked=findViewById<Switch>(R.id.switch_view).isChecked
            Cache.put("PersonalizationSetting", checked)
        }
    }
}
