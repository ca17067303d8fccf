/*
 * Holds one tab's data: id, title, an optional description, a tip value of any type, a dot flag, a
 * text flag and a free payload. The secondary constructors set a subset of these and leave the
 * rest at their defaults.
 */
package com.syvato.commonlib.widget.tab.model

open class TabBean(
    var id: Long = 0,
    var title: String = "",
    var desc: String? = null,
    var tipName: Any? = null,
    var showDot: Boolean = false,
    var isText: Boolean = true,
    var value: Any? = null
) {

    constructor(id: Long, title: String, value: Any?) : this() {
        this.id = id
        this.title = title
        this.value = value
    }
    /**
     * The Int id is widened to Long, so callers may pass either width.
     */
    constructor(id: Int, title: String) : this() {
        this.id = id.toLong()
        this.title = title
    }
    constructor(title: String) : this() {
        this.title = title
    }

}
