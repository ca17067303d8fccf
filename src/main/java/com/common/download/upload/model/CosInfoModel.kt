/*
 * Mutable holder of temporary credentials, bucket, region and validity times.
 */
package com.common.download.upload.model

class CosInfoModel(
    var tmpSecretId: String,
    var tmpSecretKey: String,
    var sessionToken: String,
    var bucket: String,
    var region: String,
    var startTime: Long,
    var expiredTime: Long
)
