package com.syvato.commonlib.model

/**
 *    @desc  :筛选条件的 data 分类有2类，标记视图选中(轮播)和文字选中
 *
 */
class SectionChoiceItem{

    /**
     * 是否可以选择
     */
    var isCheckable = true

    /**
     * 是否可以取消选择
     */
    var isCancelCheckable = true

    /**
     * section 最多可选择的数量，用于 RadioButton 和 CheckButton 的配合展示
     */
    var sectionLimitCount = 1

    /**
     * section中的 id
     */
    var id: Long = 0

    /**
     * section 的名称
     */
    var text: String? = null

    /**
     * section 的备注
     */
    var textTips: String? = null

    /**
     * 是否是section,配合 RadioButton group使用
     */
    var isSection = false

    /**
     * section 的 childs list,配合 RadioButton group使用
     */
    var childs: List<SectionChoiceItem>? = null

    /**
     * 重置初始化，主要作用于 CheckButton
     */
    var whenResetCheck = false

    /**
     * 兼容 CheckButton ,如果 === whenResetCheck, 选中，非全不选中
     */
    var isViewChecked = false

    /**
     * 选中的 view 唯一标记
     */
    var viewTag: String? = null

    /**
     * RadioGroup 中 RadioButton 的点击时间监听传递的 data
     **/
    var data: Any? = null

    /**
     * Defaults to 0; no constructor sets it, so callers assign it afterwards.
     */
    var parentId: Long = 0

    /**
     * Every constructor leaves isCheckable and isCancelCheckable at their default true.
     */
    constructor()
    constructor(id: Long, text: String?) {
        this.id = id
        this.text = text
    }

    /**
     * select sets isSection, marking a group whose childs are limited by sectionLimitCount.
     */
    constructor(id: Long, text: String?, textTips: String?, select: Boolean, limitCount: Int, childs: List<SectionChoiceItem>?) {
        this.id = id
        this.text = text
        this.textTips = textTips
        isSection = select
        this.childs = childs
        sectionLimitCount = limitCount
    }

    /**
     * Same as the constructor above, but textTips stays null.
     */
    constructor(id: Long, text: String?, select: Boolean, limitCount: Int, childs: List<SectionChoiceItem>?) {
        this.id = id
        this.text = text
        isSection = select
        this.childs = childs
        sectionLimitCount = limitCount
    }


    /**
     * 轮询选中，item的item
     */
    constructor(id: Long, text: String?, whenResetCheck: Boolean, isViewChecked: Boolean) {
        this.id = id
        this.text = text
        this.whenResetCheck = whenResetCheck
        this.isViewChecked = isViewChecked
    }

    /**
     * 仅仅用于 viewTag 标记的item，比如用于标记：封面，轮播，详情 等 ImageView 的选中等
     */
    constructor(viewTag: String, any: Any) {
        // id stays 0 and text stays null; viewTag identifies the item.
        this.viewTag = viewTag
        this.data = any
    }
}
