/*
 * Concrete BaseVm that passes its application, map and SavedStateHandle straight to the BaseVm
 * constructor, adding nothing.
 */
package com.syvato.commonlib.mvvm

import android.app.Application

import androidx.lifecycle.SavedStateHandle

import com.syvato.commonlib.mvvm.vm.BaseVm

class ExtraVm(
    app: Application,
    map: Map<String, Any?>,
    savedStateHandle: SavedStateHandle
) : BaseVm(
    app,
    map,
    savedStateHandle
)
