package com.syvato.commonlib.model

/**
 * A picture in a media form (chosen locally or already uploaded).
 */
class BaseMedia(val image: BaseImage)
