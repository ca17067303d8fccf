/*
 * Creates ViewModels for saved state and passes them shared dependencies by reflection. A BaseVm
 * subclass needs a public constructor taking Application, Map and SavedStateHandle, in that order.
 * It receives the stored app and map, plus the handle supplied for each creation. Any other
 * ViewModel is built with its no-argument constructor.
 */
package com.syvato.commonlib.mvvm.vm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import java.lang.reflect.InvocationTargetException

class VmFactory(
    private val app: Application,
    private val map: Map<String, Any?>,
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle? = null
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    override fun <T : ViewModel?> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {

        // Each reflective failure caught below, such as a missing constructor with that exact
        // signature, is rethrown as a RuntimeException. The message names the class and the
        // original error is kept as the cause.
        try {
            @Suppress("UNCHECKED_CAST")
            return if (BaseVm::class.java.isAssignableFrom(modelClass))
                modelClass.getConstructor(
                    Application::class.java,
                    Map::class.java,
                    SavedStateHandle::class.java
                ).newInstance(
                    app,
                    map,
                    handle
                ) as T
            else
                modelClass.newInstance()
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: InvocationTargetException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }

}
