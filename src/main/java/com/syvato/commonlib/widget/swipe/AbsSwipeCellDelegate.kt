/*
 * Base cell delegate holding the root view the swipe adapter places in each page.
 */
package com.syvato.commonlib.widget.swipe

import android.view.View

abstract class AbsSwipeCellDelegate<T>(val itemView: View) : SwipeCellDelegate<T>
