// Stand-in for Meiqia com.meiqia.core (vendor chat service that can't run here): opening/closing the service only logs.
package com.meiqia.core

import android.content.Context
import android.util.Log

class MQManager private constructor() {
    fun openMeiqiaService() = Log.i("MeiqiaStandIn", "openMeiqiaService: chat is not available in this build")
    fun closeMeiqiaService() = Log.i("MeiqiaStandIn", "closeMeiqiaService")

    companion object {
        private val instance = MQManager()
        fun getInstance(context: Context) = instance
    }
}
