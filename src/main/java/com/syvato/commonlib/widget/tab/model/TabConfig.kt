/*
 * Describes how every tab title looks: its margins, its two text sizes, bold flags, text and
 * background colors, the wrap mode, a corner radius and badge padding. Build gathers these values
 * through chained setters that each return the builder. Each value starts at zero or false, except
 * wrap, which starts as true. build() passes the values to the constructor in its parameter order,
 * and the resulting fields stay mutable after creation.
 */
package com.syvato.commonlib.widget.tab.model

class TabConfig(
    var marginLeft: Int,
    var marginRight: Int,
    var textMinSize: Int,
    var textMaxSize: Int,
    var isBoldNormal: Boolean,
    var isBold: Boolean,
    var selectColor: Int,
    var normalColor: Int,
    var wrap: Boolean,
    var selectBgColor: Int,
    var normalBgColor: Int,
    var corner: Float,
    var markPaddingLeft: Int,
    var markPaddingRight: Int
) {
    /**
     * Setters may be called in any order and repeated, and the last value wins; values never set
     * keep the defaults below.
     */
    class Build {
        private var marginLeft = 0
        private var marginRight = 0
        private var textMinSize = 0
        private var textMaxSize = 0
        private var isBold = false
        private var isBoldNormal = false
        private var selectColor = 0
        private var normalColor = 0
        private var selectBgColor = 0
        private var normalBgColor = 0
        private var corner = 0f
        /**
         * Defaults to true, so a config built without setWrap uses the wrapped layout, where
         * padding surrounds the text.
         */
        private var wrap = true
        private var markPaddingLeft = 0
        private var markPaddingRight = 0
        /**
         * 设置marker标记控件距离左侧距離
         */
        fun setMarkPaddingLeft(marginLeft: Int): Build {
            this.markPaddingLeft = marginLeft
            return this
        }

        /**
         * 设置marker标记控件距离右侧距離
         */
        fun setMarkPaddingRight(marginRight: Int): Build {
            this.markPaddingRight = marginRight
            return this
        }

        /**
         * true：文字外部包围背景
         * false：背景内嵌文字
         */
        fun setWrap(wrap: Boolean): Build {
            this.wrap = wrap
            return this
        }

        /**
         * 设置字体选中颜色
         */
        fun setSelectColor(selectColor: Int): Build {
            this.selectColor = selectColor
            return this
        }

        /**
         * 设置字体默认颜色
         */
        fun setNormalColor(normalColor: Int): Build {
            this.normalColor = normalColor
            return this
        }

        /**
         * 设置背景选中颜色
         */
        fun setSelectBgColor(selectBgColor: Int): Build {
            this.selectBgColor = selectBgColor
            return this
        }

        /**
         * 设置背景默认颜色
         */
        fun setNormalBgColor(normalBgColor: Int): Build {
            this.normalBgColor = normalBgColor
            return this
        }

        /**
         * 外部文字距離左侧距離
         */
        fun setMarginLeft(marginLeft: Int): Build {
            this.marginLeft = marginLeft
            return this
        }

        /**
         * 外部文字距離右侧距離
         */
        fun setMarginRight(marginRight: Int): Build {
            this.marginRight = marginRight
            return this
        }

        /**
         * 设置字体大小
         */
        fun setTextSize(textMinSize: Int, textMaxSize: Int): Build {
            this.textMinSize = textMinSize
            this.textMaxSize = textMaxSize
            return this
        }

        /**
         * 设置字体加粗
         */
        fun setBold(isBoldNormal: Boolean, isBold: Boolean): Build {
            this.isBoldNormal = isBoldNormal
            this.isBold = isBold
            return this
        }

        /**
         * 设置字体圆角
         */
        fun setCorner(corner: Float): Build {
            this.corner = corner
            return this
        }

        /**
         * Each call creates a new TabConfig from the current builder values, so one builder can
         * produce several configs.
         */
        fun build(): TabConfig {
            return TabConfig(
                marginLeft,
                marginRight,
                textMinSize,
                textMaxSize,
                isBoldNormal,
                isBold,
                selectColor,
                normalColor,
                wrap,
                selectBgColor,
                normalBgColor,
                corner,
                markPaddingLeft,
                markPaddingRight
            )
        }
    }
}
