/*
 * Exception whose message reads "<permission> is Denied".
 */
package com.syvato.commonlib.filesaver.mediastore

class PermissionDeniedException(permission: String) : Exception("$permission is Denied")
