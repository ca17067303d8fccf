// Stand-in for Tencent COS com.tencent.cos.xml.model (not served): request base and the result carrying the access URL.
package com.tencent.cos.xml.model

abstract class CosXmlRequest(val bucket: String)

class CosXmlResult(val accessUrl: String)
