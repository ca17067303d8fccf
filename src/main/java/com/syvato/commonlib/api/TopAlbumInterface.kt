/*
 * Describes an entry with optional image path, number, title and a mutable selection flag.
 */
package com.syvato.commonlib.api

interface TopAlbumInterface {

    val imagePath: String?
    val number: Int
    val singleListTitle: String
    var isSingleListSelect: Boolean
}
