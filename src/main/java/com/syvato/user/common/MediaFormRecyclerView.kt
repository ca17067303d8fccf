/*
 * Shows picked images in a three-column grid that does not scroll vertically, with a trailing add
 * tile. list mixes BaseMedia items with the single addData tile, and the adapter chooses a view
 * holder by item class. The add tile is kept only while the media count is below mData.maxSize,
 * and setData, addMedias and removeMedias keep that rule. setData must run before picking or
 * removing, because those read the lateinit mData.
 */
package com.syvato.user.common

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.MutableAdapter
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.ext.toBaseImage
import com.syvato.commonlib.ext.toLocalMedia
import com.syvato.commonlib.model.BaseMedia
import com.syvato.commonlib.utils.image.GlideEngine
import com.syvato.user.common.image.vh.MediaAddModel
import com.syvato.user.common.image.vh.MediaAddVH
import com.syvato.user.common.image.vh.MediaVH
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

class MediaFormRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    /**
     * 数据模型
     */
    lateinit var mData: MediaFormModel

    /**
     * 添加图片
     */
    private val addData: MediaAddModel by lazy { MediaAddModel("点击上传") }

    /**
     * Holds media items followed by at most one add tile; medias derives the current selection
     * from it.
     */
    internal val list: ObservableAdapterList<Any> by lazy { ObservableAdapterList() }

    private val adapter: MutableAdapter by lazy {
        MutableAdapter(list).apply {
            // Tapping the add tile opens the picker; media tiles call back to remove or preview an
            // item.
            addVhDelegate(MediaAddModel::class.java) { MediaAddVH(it) { selectPicture() } }
            addVhDelegate(BaseMedia::class.java) {
                MediaVH(it, { item -> removeMedias(item) }, { item ->
                    onPreview(item)
                })
            }
        }
    }

    init {
        // The add tile is present before setData, so an empty form still offers uploading.
        list.add(addData)
        // Vertical scrolling is turned off, so the grid does not scroll by itself.
        bind(adapter, object : GridLayoutManager(context, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        })
    }

    /**
     * 获取当前全部媒体信息
     */
    val medias: List<BaseMedia> get() = list.filterIsInstance<BaseMedia>().toMutableList()

    fun setData(data: MediaFormModel) {
        mData = data
        // When medias is null the list is left as it was. For example, with maxSize 3 and two
        // items, an add tile follows; with three items, none does.
        data.medias?.let {
            list.setNewData(it)
            if (it.size < data.maxSize) {
                list.add(addData)
            }
        }
    }

    /**
     * 添加已经选择的列表
     */
    private fun addMedias(medias: List<BaseMedia>) {
        // Rebuilds the list from the current media plus the new ones, dropping the old add tile.
        // For example, with maxSize 9, seven items plus two new ones gives nine items and no tile.
        val temp = mutableListOf<Any>().apply {
            addAll(this@MediaFormRecyclerView.medias)
            addAll(medias)
        }
        if (temp.size >= mData.maxSize) {
            list.setNewData(temp)
        } else {
            temp.add(addData)
            list.setNewData(temp)
        }
    }

    /**
     * 移除信息
     */
    internal fun removeMedias(media: BaseMedia) {
        list.remove(media)
        // The contains check stops a second add tile from being added.
        if (medias.size < mData.maxSize && !list.contains(addData)) {
            list.add(addData)
        }
    }

    /**
     * 添加元素的标题
     */
    fun setPlaceHolderText(text: CharSequence) {
        addData.title = text
        // Refreshes only the add tile's position after its title changes.
        list.notifyRangeChanged(list.indexOf(addData))
    }

    /**
     * 预览
     */
    internal fun onPreview(item: BaseMedia) {
        val medias = list.filterIsInstance<BaseMedia>()
        val localMedias = medias.mapNotNull { it.image.toLocalMedia() }
        // The tapped item's position in list is used as the preview's start index.
        val indexOf = list.indexOf(item)
        PictureSelector
            .create(context)
            .openPreview()
            .setImageEngine(GlideEngine.createGlideEngine())
            .startActivityPreview(indexOf, false, ArrayList(localMedias))
    }

    /**
     * 选择
     */
    internal fun selectPicture() {
        PictureSelector
            .create(context)
            .openGallery(SelectMimeType.ofImage())
            .setLanguage(0)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(mData.maxSize - medias.size)
            .isDisplayCamera(true)
            .isDirectReturnSingle(true)
            .isWithSelectVideoImage(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // Null entries and items that toBaseImage cannot convert are dropped; the rest
                    // are wrapped in BaseMedia and appended.
                    if (result != null) {
                        result.mapNotNull { it?.toBaseImage() }
                            .map { BaseMedia(it) }
                            .let { addMedias(it) }
                    }
                }

                // Cancelling leaves the list unchanged.
                override fun onCancel() {

                }
            })
    }
}
