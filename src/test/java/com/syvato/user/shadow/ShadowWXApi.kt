/*
 * Shadows the WeChat SDK's API implementation so that each request goes into a list before the
 * SDK's own sendReq handles it and decides the return value.
 */
package com.syvato.user.shadow

import com.tencent.mm.opensdk.modelbase.BaseReq
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/** Notes each request the app hands to the WeChat SDK, then lets the SDK's own sendReq run. */
@Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10", isInAndroidSdk = false)
class ShadowWXApi {
    @RealObject
    private lateinit var real: Any

    @Implementation
    fun sendReq(req: BaseReq): Boolean {
        sent += req
        // The @Direct reflector call runs the unshadowed sendReq, so this does not recurse back
        // into the shadow.
        return reflector(Api::class.java, real).sendReq(req)
    }

    @ForType(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10")
    interface Api {
        @Direct
        fun sendReq(req: BaseReq): Boolean
    }

    companion object {
        /**
         * There is one list for all instances, and nothing in this class ever clears it.
         */
        val sent = mutableListOf<BaseReq>()
    }
}
