/*
 * Upload failure error carrying the COS client and service exceptions; either may be null.
 */
package com.common.download.upload

import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException

class FileUploadFailedException(val clientException: CosXmlClientException?,val serviceException: CosXmlServiceException?):Exception("文件上传失败")
