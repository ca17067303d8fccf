/*
 * Shows one document entry for viewing or editing. It reads a DocumentManage from the launching
 * intent into the view model, sets labels and visibility from that data, and asks the view model
 * to load its data when ready. Picking an image first passes a storage-permission check and then
 * opens the gallery picker; the chosen item becomes viewModel.image, and onFetch redraws the
 * preview from it. The name field writes each edit straight into viewModel.documentData, and the
 * confirm button hands saving to viewModel.save.
 */
package com.syvato.user.main.mine.manage.document.upload

import android.Manifest
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.syvato.commonlib.ext.findActivity
import com.syvato.commonlib.ext.getDeviceWidth
import com.syvato.commonlib.ext.loadImage
import com.syvato.commonlib.ext.permissions
import com.syvato.commonlib.ext.toBaseImage
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.toast.toast
import com.syvato.commonlib.utils.image.GlideEngine
import com.syvato.commonlib.widget.dialog.CommonDialog
import com.syvato.user.R
import com.syvato.user.model.DocumentManage
import com.common.permission.AndPermission
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

class DocumentUploadActivity : BaseActivity<DocumentUploadVM>() {
    companion object {
        const val ARG_DATA = "data"
    }

    /**
     * Built only on the first preview, so it keeps the examplePath in effect at that moment; later
     * changes to documentData are not picked up.
     */
    private val example: LocalMedia by lazy {
        LocalMedia().apply {
            path = viewModel.documentData.examplePath
        }
    }

    override fun getAppBar(): Toolbar = findViewById(com.common.download.R.id.root_tv_toolbar)

    override fun getData(intent: Intent?) {
        // Stores the parcelable under ARG_DATA; a missing intent or extra passes null.
        setValue(ARG_DATA to intent?.getParcelableExtra<DocumentManage>(ARG_DATA))
    }

    override fun getLayoutId(): Int = R.layout.activity_manage_document_upload

    override fun initView() {
        val btnExample = findViewById<TextView>(R.id.btnExample)
        // Only document types below 9 get an example button; all others hide it.
        if (viewModel.documentData.type < 9) {
            btnExample.visibility = View.VISIBLE
            btnExample.setOnClickListener {
                previewImage()
            }
        } else {
            btnExample.visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iconUpload).setOnClickListener { selectPictureCheck() }
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener { viewModel.save(this) }
        findViewById<TextView>(R.id.tvDesc).text = viewModel.documentData.descText
        // Fixed types show their own name; other types show a fixed label, and the name field
        // below is made visible so the user can type a name.
        findViewById<TextView>(R.id.tvType).text = if (viewModel.documentData.isFixedType) {
            viewModel.documentData.typeName
        } else {
            "其他补充证件"
        }
        val upLoadGroup = findViewById<Group>(R.id.upLoadGroup)
        if (viewModel.documentData.needUpload) {
            upLoadGroup.visibility = View.VISIBLE
        } else {
            upLoadGroup.visibility = View.GONE
        }
        val editName = findViewById<EditText>(R.id.editName)
        editName.setText(viewModel.documentData.documentName)
        editName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Every keystroke updates documentName, so save sees the typed name without reading
            // the view.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                viewModel.documentData.documentName = s.toString()
            }
        })
        editName.apply {
            if (!viewModel.documentData.isFixedType) {
                visibility = View.VISIBLE
                // The watcher is already attached at this point, so this setText fires
                // onTextChanged and writes the same name back into documentData.
                setText(viewModel.documentData.documentName)
            } else {
                visibility = View.GONE
            }

        }
        // When no upload is needed, the name cannot be edited, which matches the hidden upload
        // group and bottom bar.
        findViewById<EditText>(R.id.editName).isEnabled = viewModel.documentData.needUpload
        val flBottom = findViewById<FrameLayout>(R.id.flBottom)
        if (viewModel.documentData.needUpload) {
            flBottom.visibility = View.VISIBLE
        } else {
            flBottom.visibility = View.GONE
        }
    }

    override fun ready() {
        viewModel.loadData()
    }

    override fun onFetch() {
        findViewById<ImageView>(R.id.imageUpload).apply {
            // An empty or null path hides the preview. Otherwise the image is sized to the device
            // width at a 315:184 ratio; for example, a width of 1080 px gives 1080*184/315 = 630
            // px tall after integer division.
            if (viewModel.image.imagePath.isNullOrEmpty()) {
                isVisible = false
            } else {
                isVisible = true
                loadImage(viewModel.image.imagePath, width = getDeviceWidth(), height = getDeviceWidth() * 184 / 315)
            }
        }

    }

    override fun getRegisterLoading(): Any = findViewById<FrameLayout>(R.id.loading)

    override fun isSupportMotionEventHideInput(): Boolean = true

    private fun selectPictureCheck() {
        // When both storage permissions are already granted, the dialog is skipped. Otherwise the
        // dialog explains the need, and its confirm action requests the permissions, opening the
        // picker if they are granted or showing a toast if they are denied.
        if (AndPermission.hasPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))) {
            selectPicture()
        } else {
            CommonDialog(this, "您可以通过拍摄或者在相册中选择证件照进行上传，所以我们需要您的摄像头与相册的权限，否则无法上传证件照") {
                findActivity()?.permissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    onGranted = {
                        selectPicture()
                    },
                    onDeny = {
                        toast("请检查是否打开存储权限")
                    }
                )
            }.showSafe()

        }

    }


    /**
     * Opens a single-image gallery with a camera entry; it returns as soon as one item is chosen.
     */
    fun selectPicture() {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setLanguage(0)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(1)
            .isDisplayCamera(true)
            .isDirectReturnSingle(true)
            .isWithSelectVideoImage(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>? ) {
                    // Only the first result is used; a null or empty result, or a cancel, leaves
                    // the current image unchanged.
                    result?.getOrNull(0)?.let {
                        viewModel.image = it.toBaseImage()
                        onFetch()
                    }
                }

                override fun onCancel() {
                }
            })
    }

    private fun previewImage() {
        PictureSelector.create(this)
            .openPreview()
            .setImageEngine(GlideEngine.createGlideEngine())
            .startActivityPreview(0, false, arrayListOf(example))
    }
}
