/*
 * Lets a CommonNavigator build its titles and indicator from the count and the views it returns,
 * and lets registered observers hear when the data is marked invalid.
 */
package com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs

import android.content.Context
import android.database.DataSetObservable
import android.database.DataSetObserver

/** Supplies the titles and the indicator of a CommonNavigator. */
abstract class CommonNavigatorAdapter {
    private val observable = DataSetObservable()

    abstract fun getCount(): Int
    abstract fun getTitleView(context: Context?, index: Int): IPagerTitleView?
    abstract fun getIndicator(context: Context?): IPagerIndicator?

    fun registerDataSetObserver(observer: DataSetObserver) = observable.registerObserver(observer)

    /**
     * Notifies every observer registered through registerDataSetObserver.
     */
    fun notifyDataSetInvalidated() = observable.notifyInvalidated()
}
