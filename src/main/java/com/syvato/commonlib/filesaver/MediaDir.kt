/*
 * Lists the folders that media is saved to and builds their paths. Each entry has a top folder, an
 * optional subfolder and a scope; getMediaStoreRelativePath and getMediaStoreDirFile resolve it
 * under shared external storage with an app folder added, while getExternalFilesDir resolves it in
 * the app's own external files or cache area, creating folders as needed.
 */
package com.syvato.commonlib.filesaver

import android.content.Context
import android.os.Environment
import com.syvato.commonlib.ext.isMerchant
import java.io.File

/****
 * scope 可以返回最适合当前版本的文件目录，以外部公共区域和应用区域为单位
 * MediaDir要使用时机：
 * 1，当app要持久存储数据或者多个app共用数据时候，用来保存文件目录路径，
 * 2，当外部存储需要提供给其他app共享文件资源时候
 * 3，如果只是app内部个人数据，请使用Context.getExternalFileDir()
 *
 * dir 子文件夹名
 */
enum class MediaDir(private val environment: String, private val dir: String?, private val scope: Int) {
    CAMERA(Environment.DIRECTORY_DCIM, "Camera", SCOPE_MEDIA),//相机
    PICTURE(Environment.DIRECTORY_PICTURES, null, SCOPE_EXTERNAL),//图片
    COVER(Environment.DIRECTORY_PICTURES, "cover", SCOPE_EXTERNAL),//封面
    CROP(Environment.DIRECTORY_PICTURES, "crop", SCOPE_EXTERNAL),//图片
    SHARE(Environment.DIRECTORY_PICTURES, "share", SCOPE_EXTERNAL),//分享图片
    SCREENSHOT(Environment.DIRECTORY_PICTURES, "screenshot", SCOPE_MEDIA),//截图
    TRACK(Environment.DIRECTORY_PICTURES, "debug_track", SCOPE_EXTERNAL),//调试埋点数据
    TEMP(Environment.DIRECTORY_PICTURES, DIR_TEMP, SCOPE_EXTERNAL),//临时存放图片
    VIDEO(Environment.DIRECTORY_MOVIES, null, SCOPE_EXTERNAL),//视频
    AUDIO(Environment.DIRECTORY_MUSIC, null, SCOPE_EXTERNAL),//音乐
    ENV("env", null, SCOPE_EXTERNAL),//配置文件
    POLICY("policy", null, SCOPE_EXTERNAL),//隐私政策保存
    PAGE("page", null, SCOPE_EXTERNAL),//页面
    PLAN_SHOP("plan_shop", null, SCOPE_EXTERNAL);//planShop


    /**
     * Only CAMERA uses DCIM, so every other entry gets the app folder.
     */
    private fun needApplicationDir(): Boolean = environment != Environment.DIRECTORY_DCIM

    /**
     * An empty string when there is no subfolder, otherwise the name with a leading separator,
     * such as "/cover".
     */
    private val subfolder get() = if (dir.isNullOrEmpty()) "" else "${File.separator}$dir"

    /**
     * 返回MediaStore二级磁盘目录路径
     * 除相机目录外，会在主文件夹下面多加一层应用的名称
     */
    fun getMediaStoreRelativePath() = runCatching {
        if (scope and SCOPE_MEDIA != 0) {
            throw Exception("this MediaDir is not support in SCOPE_MEDIA(这个路径是给EXTERNAL区域专门使用的，请换合适的路径)")
        }
        // PICTURE gives "Pictures/ECommerce" ("Pictures/ECommerce_Merchant" when isMerchant()),
        // COVER gives "Pictures/ECommerce/cover" and CAMERA gives "DCIM/Camera".
        with(StringBuilder()) {
            append(environment)
            if (needApplicationDir()) {
                append("${File.separator}${getApplicationDir()}")
            }
            append(subfolder)
            toString()
        }
    }.getOrThrow()


    private fun getApplicationDir(): String {
        return if (isMerchant()) {
            //是商家
            "ECommerce_Merchant"
        } else {

            "ECommerce"
        }
    }


    /*****返回MediaStore二级磁盘目录*/
    fun getMediaStoreDirFile() =
        File(Environment.getExternalStorageDirectory().toString() + File.separator + getMediaStoreRelativePath()).apply {
            // mkdirs also creates missing parents, so the first call for an entry builds the whole
            // chain.
            if (!exists()) {
                mkdirs()
            }
        }


    /**
     * 获取当前app(包名)下的私有文件夹 位置在 sdcard/Android/data/packageName/
     * @param isCache 是否走cache区
     */
    @Throws(Exception::class)
    fun getExternalFilesDir(context: Context, isCache: Boolean) = run {
        // (scope and 1) is 1 only for SCOPE_EXTERNAL, so CAMERA and SCREENSHOT throw here.
        if (scope and SCOPE_EXTERNAL != 1) {
            throw Exception("this MediaDir is not support in SCOPE_EXTERNAL(这个路径是给SCOPE_MEDIA区域专门使用的，请换合适的路径)")
        }
        // For COVER this is getExternalFilesDir("Pictures")/cover, or
        // externalCacheDir/Pictures/cover when isCache is true.
        File(
            if (isCache) {
                File(context.externalCacheDir, environment)
            } else {
                context.getExternalFilesDir(environment);
            }, subfolder
        ).apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    /**
     * True only for TEMP, the one entry that uses DIR_TEMP.
     */
    fun isTemp() = dir == DIR_TEMP
}

private const val SCOPE_MEDIA = 0
private const val SCOPE_EXTERNAL = 1


private const val DIR_TEMP = "temp"


/**
 * Extension form of MediaDir.getExternalFilesDir; its exception for SCOPE_MEDIA entries passes
 * through.
 */
@Throws(Exception::class)
fun Context.getExternalFileDir(mediaDir: MediaDir, isCache: Boolean) =
    mediaDir.getExternalFilesDir(this, isCache)
