/*
 * Byte sizes for uploads: files under 4 MiB go single-file, blocks are 4 MiB, chunks 256 KiB.
 */
package com.common.download.upload.constract

class UploadConstant {
    companion object {
        const val putThreshold = 4 * 1024 * 1024//小于此值则单文件上传
        const val BLOCK_SIZE = 4 * 1024 * 1024L    //分块上传块大小
        const val CHUNK_SIZE = 256 * 1024L   //分片上传分片大小
    }
}
