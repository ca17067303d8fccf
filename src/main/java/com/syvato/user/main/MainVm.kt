package com.syvato.user.main

import android.app.Application

import androidx.lifecycle.SavedStateHandle

import com.syvato.commonlib.mvvm.vm.BaseVm

/**
 * ViewModel for MainActivity; it passes its constructor arguments unchanged to BaseVm.
 */
class MainVm(app: Application, map: Map<String, Any>, savedStateHandle: SavedStateHandle) : BaseVm(app, map, savedStateHandle)
