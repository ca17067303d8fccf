/*
 * Holds the upload limit and the initial media that setData shows.
 */
package com.syvato.user.common

import com.syvato.commonlib.model.BaseMedia

data class MediaFormModel(
    var maxSize: Int,
    var medias: List<BaseMedia>?
)
