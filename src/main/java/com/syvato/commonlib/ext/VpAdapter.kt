/*
 * Feeds a view pager whose pages come from the createAdapter lambda, given the shared list and a
 * position, with titles from the optional pageTitle lambda, or null titles without it.
 */
package com.syvato.commonlib.ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

open class VpAdapter(
    fragmentManager: FragmentManager,
    val size: Int = 0,
    val list: List<Any>? = null,
    private val pageTitle: ((Int) -> CharSequence?)? = null,
    private val createAdapter: (list: List<Any>?, position: Int) -> Fragment
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {


    override fun getItem(position: Int): Fragment {
        return createAdapter(list, position)
    }

    /**
     * A non-empty list wins over size, so a list of 3 with size 5 gives 3 pages; a null or empty
     * list falls back to size.
     */
    override fun getCount() = if (list.isNullOrEmpty()) size else list.size

    override fun getPageTitle(position: Int): CharSequence? {
        return pageTitle?.invoke(position)
    }
}
