/*
 * Holds the editable title text shown by the add-media cell.
 */
package com.syvato.user.common.image.vh

class MediaAddModel(var title: CharSequence)
