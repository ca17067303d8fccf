// Stand-in for Umeng's page analytics (com.umeng.analytics): keeps the collection mode, reports nothing.
package com.umeng.analytics

object MobclickAgent {
    enum class PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    var pageMode = PageMode.AUTO
        private set

    fun setPageCollectionMode(mode: PageMode) {
        pageMode = mode
    }
}
