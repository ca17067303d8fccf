/*
 * Sets up application-wide state when the process starts. It stores the application context in a
 * static field and initializes MMKV in every process. It initializes HttpUtil only when the
 * current process name equals the package name, which is the main process. The process name comes
 * from the platform API on Android P and later; before that it comes from matching the current pid
 * against the running app processes. Any failure yields an empty name, which counts as not the
 * main process.
 */
package com.syvato.commonlib

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.multidex.MultiDexApplication
import com.syvato.commonlib.http.HttpUtil
import com.tencent.mmkv.MMKV

open class BaseApp: MultiDexApplication() {

    companion object{
        /**
         * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var app: Context
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        app = applicationContext

        MMKV.initialize(this)
        if (appIsRuning()){
            HttpUtil.init(applicationContext, false)
        }
    }

    /**
     * 校验RunningProcess，防止进程预启动，在子进程中的application中
     */
    protected fun appIsRuning():Boolean{
        return try {
            val packageName = applicationContext.packageName
            val processName = getProcessName(this)
            !TextUtils.isEmpty(processName) && processName == packageName
        }catch (e: Exception){
            e.printStackTrace()
            false
        }
    }

    private fun getProcessName(context: Context): String{
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                return getProcessName()
            } else{
                val mPid = android.os.Process.myPid()
                val manager = (context.getSystemService(Context.ACTIVITY_SERVICE)) as ActivityManager
                // runningAppProcesses may be null, in which case the name is empty and appIsRuning
                // returns false.
                val mRunningProcess = manager.runningAppProcesses ?: return ""
                for (amProcess in mRunningProcess){
                    if(amProcess.pid == mPid){
                        return amProcess.processName
                    }
                }
            }
            return ""
        }catch (e: Exception){
            e.printStackTrace()

        }
        return ""
    }
}
