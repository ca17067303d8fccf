/*
 * Plain holder that exposes a path, width and height through UpLoadInterface, defaulting to an
 * empty path and zero size.
 */
package com.common.download

import com.common.download.upload.model.UpLoadInterface

class UploadModel(var path: String = "", var width: Int = 0, var height: Int = 0) : UpLoadInterface {

    override fun source(): String {
        return path
    }

    override fun width(): Int {
        return width
    }

    override fun height(): Int {
        return height
    }
}
