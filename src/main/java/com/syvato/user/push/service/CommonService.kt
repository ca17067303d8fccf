/*
 * Extends JPush's JCommonService without overriding anything.
 */
package com.syvato.user.push.service

import cn.jpush.android.service.JCommonService

class CommonService : JCommonService() {}
