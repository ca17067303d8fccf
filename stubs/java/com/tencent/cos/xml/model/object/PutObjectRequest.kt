// Stand-in for Tencent COS PutObjectRequest (not served): which local file goes to which bucket and key.
package com.tencent.cos.xml.model.`object`

import com.tencent.cos.xml.model.CosXmlRequest

class PutObjectRequest(bucket: String, val cosPath: String, val srcPath: String) : CosXmlRequest(bucket)
