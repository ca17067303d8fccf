/*
 * An immutable holder for a name, a mobile and a manufacturer name, each nullable.
 */
package com.syvato.user.model

class CodeInfoModel(val name: String? = null, val mobile: String? = null, val manufacturerName: String? = null)
