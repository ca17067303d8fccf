package com.syvato.user.host

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import stubs.server.StubServer
import java.lang.reflect.Method

/** Runs a test under Robolectric with the stand-in backend started once per JVM; HttpUtil.HOST points at it. */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("stubs.server").doNotAcquirePackage("com.syvato.user.host").build()

    init {
        Backend.server
    }

    // The app's background work (images, calls) still posts to the main looper after a test's last step: let it land
    // in the test that started it, not in the next test's set-up. Umeng's init flag is static: the next test starts
    // the SDK afresh, as a new process would.
    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        val loader = bootstrappedMethod.declaringClass.classLoader
        loader.loadClass("com.syvato.user.TestKitKt").getMethod("settle", Long::class.javaPrimitiveType).invoke(null, 500L)
        loader.loadClass("com.umeng.commonsdk.UMConfigure").getField("isInit").setBoolean(null, false)
        super.afterTest(method, bootstrappedMethod)
    }
}

/** The one stand-in server of this JVM, shared by the runner and the tests inside the sandbox. */
object Backend {
    val server: StubServer by lazy {
        StubServer(0).also {
            it.start()
            System.setProperty("syvato.host", it.baseUrl())
        }
    }
}
