// Stand-in for com.hunliji.ext_master (not served): pager scroll helper — animates to a neighbouring page, jumps to a far one.
package com.hunliji.ext_master

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

fun ViewPager.smartScroll(index: Int) = setCurrentItem(index, abs(currentItem - index) <= 1)

fun ViewPager2.smartScroll(index: Int) = setCurrentItem(index, abs(currentItem - index) <= 1)
