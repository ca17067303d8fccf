/*
 * Builds custom content for a Dialog; because it is contravariant, a builder for Dialog serves any
 * subclass.
 */
package com.syvato.commonlib.widget.dialog.api

import android.app.Dialog
import android.view.View
import android.widget.FrameLayout

interface IDialogCustomViewBuilder<in T : Dialog> {

    fun createView(parent: FrameLayout, dialog: T): View
}
