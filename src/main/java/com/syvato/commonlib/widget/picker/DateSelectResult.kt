package com.syvato.commonlib.widget.picker

import java.util.Calendar

/**
 * 时间选择结果
 */
class DateSelectResult(
		val pickerType: Int,
		val calendar: Calendar)
