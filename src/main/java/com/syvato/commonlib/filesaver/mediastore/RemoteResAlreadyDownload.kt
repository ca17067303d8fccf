/*
 * Exception carrying an optional path and no message of its own.
 */
package com.syvato.commonlib.filesaver.mediastore

class RemoteResAlreadyDownload(val path: String?) : Exception()
