/*
 * Error signalling that an upload failed because the file was invalid.
 */
package com.common.download.upload

class FileNotValidException : Exception("文件损坏上传失败")
