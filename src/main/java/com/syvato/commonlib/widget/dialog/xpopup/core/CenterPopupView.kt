package com.syvato.commonlib.widget.dialog.xpopup.core

import android.content.Context

/** Centred popup that fades in and out. */
open class CenterPopupView(context: Context) : BasePopupView(context)
