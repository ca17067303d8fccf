/*
 * Upload item: a source string, with width and height defaulting to 0.
 */
package com.common.download.upload.model

interface UpLoadInterface {
    fun source(): String
    fun width(): Int = 0
    fun height(): Int = 0
}
