/*
 * Error raised when fetching temporary storage credentials fails.
 */
package com.common.download.upload

class FileGetSignerException : Exception("秘钥获取失败")
