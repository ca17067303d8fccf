package com.syvato.user.shadow

import dalvik.system.DexFile
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.Collections
import java.util.Enumeration

/**
 * The host part of ARouter.init: on a device it lists the route classes in the APK's dex files. Under Robolectric
 * there is no dex, so the "dex" lists the compiled classes of ARouter's route package on the class path.
 */
@Implements(DexFile::class)
class ShadowDexFile {
    private val names = mutableListOf<String>()

    @Implementation
    protected fun __constructor__(fileName: String) {
        val pkg = "com/alibaba/android/arouter/routes"
        for (url in javaClass.classLoader!!.getResources(pkg)) {
            if (url.protocol != "file") continue
            File(url.toURI()).listFiles { f -> f.name.endsWith(".class") }?.forEach {
                names += pkg.replace('/', '.') + "." + it.name.removeSuffix(".class")
            }
        }
    }

    @Implementation
    protected fun entries(): Enumeration<String> = Collections.enumeration(names)

    @Implementation
    protected fun close() {
    }
}
