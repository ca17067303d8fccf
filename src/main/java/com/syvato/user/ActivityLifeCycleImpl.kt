/*
 * Tracks Activity lifecycle events to find foreground/background switches and the current screen.
 * A start/stop counter opens the Meiqia service when the app comes to the front and closes it when
 * it goes to the back, on API 26 and up. Separately, a list of resumed-but-not-paused activities
 * gives the current activity. One shared instance comes from getInstance, and App registers it.
 */
package com.syvato.user

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.util.Log

class ActivityLifeCycleImpl : Application.ActivityLifecycleCallbacks {
    /**
     * Number of started activities minus stopped ones; 0 means no activity is visible.
     */
    private var count: Int = 0
    /**
     * Created lazily on the first resume and stays null until then.
     */
    private var activities: ArrayList<Activity>? = null

    override fun onActivityPaused(activity: Activity) {
        if (activities == null) return
        if (activities!!.contains(activity)) {
            activities!!.remove(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (activities == null) {
            activities = ArrayList()
        }
        activities?.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // When A opens B, B starts (count 1→2) before A stops (2→1), so count never touches 0 and
        // no foreground event fires.
        if (count == 0) {
            if (Build.VERSION.SDK_INT >= 26) {
                SDKInitHelper.openMeiqiaService(activity)
            }
            Log.e("ActivityLifeCycleImpl", "应用切换到前台")
        }
        count++
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
        count--
        if (count == 0) {
            if (Build.VERSION.SDK_INT >= 26) {
                SDKInitHelper.closeMeiqiaService(activity)
            }
            Log.e("ActivityLifeCycleImpl", "应用切换到后台")
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    fun isAppOnForeground(): Boolean {
        // True only while an activity is resumed, so it can be false briefly between one pause and
        // the next resume even though count is above 0.
        return !(activities.isNullOrEmpty())
    }

    fun getCurrentActivity(): Activity? {
        // The last element is the most recently resumed activity; null before any resume or when
        // every activity is paused.
        return if (activities.isNullOrEmpty()) null else activities!![activities!!.size - 1]
    }

    companion object {
        @JvmStatic
        @Synchronized
        fun getInstance(): ActivityLifeCycleImpl {
            if (null == instance) {
                instance = ActivityLifeCycleImpl()
            }
            return instance!!
        }

        private var instance: ActivityLifeCycleImpl?= null
    }
}
