// Stand-in for Tencent COS com.tencent.cos.xml.exception (not served): client-side (I/O) and service-side (HTTP status) upload errors.
package com.tencent.cos.xml.exception

class CosXmlClientException(message: String?, cause: Throwable? = null) : Exception(message, cause)

class CosXmlServiceException(message: String?) : Exception(message)
