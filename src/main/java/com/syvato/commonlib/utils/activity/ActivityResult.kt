package com.syvato.commonlib.utils.activity

import android.content.Intent
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * startActivityForResult with a callback, through a headless fragment added to the activity.
 */
class ActivityResult(private val activity: FragmentActivity) {

    fun startForResult(intent: Intent, requestCode: Int, callback: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        val fm = activity.supportFragmentManager
        val fragment = fm.findFragmentByTag(TAG) as? ResultFragment
            ?: ResultFragment().also { fm.beginTransaction().add(it, TAG).commitNowAllowingStateLoss() }
        fragment.start(intent, requestCode, callback)
    }

    class ResultFragment : Fragment() {
        private val callbacks = SparseArray<(Int, Int, Intent?) -> Unit>()

        fun start(intent: Intent, requestCode: Int, callback: (Int, Int, Intent?) -> Unit) {
            callbacks.put(requestCode, callback)
            @Suppress("DEPRECATION")
            startActivityForResult(intent, requestCode)
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            val callback = callbacks[requestCode] ?: return
            callbacks.remove(requestCode)
            callback(requestCode, resultCode, data)
        }
    }

    private companion object {
        const val TAG = "ActivityResult"
    }
}
