/*
 * Source-only annotation grouping the integer role levels, province 1 down to county 3.
 */
package com.syvato.commonlib.model

/**
 *    @desc  :  角色类型枚举类
 */
@Retention(AnnotationRetention.SOURCE)
annotation class RoleType {
    companion object {
        const val PROVINCE = 1//省级管理人员
        const val AREA = 2//市级管理人员
        const val COUNTY = 3 //普通服务商(区县级)

    }
}
