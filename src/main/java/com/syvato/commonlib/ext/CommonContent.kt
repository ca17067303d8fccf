/*
 * Holds compile-time constants shared across the library: string keys, a log tag, a preference
 * file name, a URL query suffix, system-message names and integer codes.
 */
package com.syvato.commonlib.ext

object CommonContent {
    const val COVER_PATH = "cover_path"
    const val ARG_PHOTO = "photo"
    const val ARG_SELECTED_MEDIAS = "selectedMedias"
    const val ARG_NEED_CROP="need_crop"
    const val ARG_CROP_WIDTH="crop_width"
    const val ARG_CROP_HEIGHT="crop_height"
    const val ARG_LIMIT="limit"
    const val ARG_DEFAULT_COVER_INDEX="defaultCoverIndex"

    const val TAG = "Common"
    const val PREF_FILE = "Commonpref"
    /**
     * Query suffix appended to a video URL to request a JPEG frame at the 6-second offset,
     * auto-rotated.
     */
    const val SCREEN_SHOT_URL_6_SECONDS = "?vframe/jpg/offset/6/rotate/auto"

    /**
     * 系统消息
     */
    const val SystemName = "系统通知"
    const val System = "system"

    /**
     * 裁剪封面
     */
    const val CROP_VIDEO_COVER = 8

    /**
     * 裁剪封面
     */
    const val COVER_CROP = 9

    /**
     * 视频预览
     */
    const val VIDEO_PREVIEW = 10

    /**
     * 选择封面
     */
    const val CHOOSE_COVER = 11

    /**
     * 裁剪
     */
    const val CROP_REQUEST_CODE = 2



}
