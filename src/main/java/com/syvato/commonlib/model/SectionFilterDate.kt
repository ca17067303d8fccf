package com.syvato.commonlib.model

import java.util.Calendar

/**
 * 筛选: 日期bean
 */
data class SectionFilterDate(val startTime: Calendar?, val endTime: Calendar?)
