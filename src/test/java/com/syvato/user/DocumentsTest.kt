/*
 * Covers the document and qualification screens reached from the Mine tab for shop 101, against
 * the backend's document and file store. Documents are read as JSON text copies, while
 * setDocStatus changes the server's own object through reflection so the screens see the new
 * status. Upload tests feed PictureSelector's result listener directly with a generated PNG, then
 * compare the stored bytes with that file. rows() lays out a RecyclerView tall enough to bind
 * every item before its rows are read.
 */
package com.syvato.user

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.syvato.user.dialog.ImageDetailDialog
import com.syvato.user.host.AppTestRunner
import com.syvato.user.host.Backend
import com.syvato.user.main.mine.manage.document.DocumentManageActivity
import com.syvato.user.main.mine.manage.document.upload.DocumentUploadActivity
import com.syvato.user.main.mine.mechanism.qualification.MechanismQualificationDocActivity
import com.syvato.user.main.mine.mechanism.qualification.MechanismQualificationListActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DocumentsTest {
    @Before
    fun reset() {
        Backend.server.reset()
        // PictureSelector ignores a pick within 600 ms of its last one by the (per-test restarted) clock
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -10_000L)
    }

    /**
     * A getter, so each use fetches the store again from Backend.server.
     */
    private val store get() = Backend.server.store()

    // The server's Gson classes come from another class loader: entities are read as JSON text and written by reflection.
    private fun Any.json() = JsonParser.parseString(toString()).asJsonObject
    /**
     * Returns only shop 101's documents, as detached JSON copies; changing them does not touch the
     * store.
     */
    @Suppress("UNCHECKED_CAST")
    private fun docs() = (store.documents as Map<Long, Any>).values.map { it.json() }.filter { it["shopId"].asLong == 101L }
    @Suppress("UNCHECKED_CAST")
    private fun setDocStatus(type: Int, status: Int) = (store.documents as Map<Long, Any>).values.first { it.json().let { d -> d["shopId"].asLong == 101L && d["type"].asInt == type } }
        .let { it.javaClass.getMethod("addProperty", String::class.java, Number::class.java).invoke(it, "status", status) }

    /** Signs in as shop 101 and taps an entry of the Mine tab; returns the screen it opens. */
    private fun fromMine(id: Int): Activity {
        val main = signIn("13800000001")
        main.findViewById<View>(R.id.menuMine).performClick(); settle()
        (main as FragmentActivity).supportFragmentManager.findFragmentByTag("mineFragment")!!.requireView().findViewById<View>(id).performClick()
        settle()
        return nextActivity()!!
    }

    private fun rows(rv: RecyclerView): List<View> {
        // An exact 8000-pixel height lets all eleven rows bind; the !! below fails if any position
        // has no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 8000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun Activity.tap(id: Int) { findViewById<View>(id).performClick(); settle() }
    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.hint)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()

    /** The list's row for [type], and a tap on its action opens the upload screen. */
    private fun openRow(list: Activity, type: Int): Activity {
        // Index type - 1 relies on rows being listed in type order, type 1 first.
        rows(list.findViewById(R.id.recyclerView))[type - 1].findViewById<View>(R.id.tvConfirm).performClick(); settle()
        return nextActivity()!!
    }

    /** The user picks [file] in PictureSelector: its result listener gets the medium. */
    private fun pick(file: File) {
        // A 64 by 48 PNG medium whose path and real path both point to the file on disk.
        val media = LocalMedia().apply { path = file.path; realPath = file.path; width = 64; height = 48; mimeType = "image/png" }
        // Calling the selector's own result listener skips its picking UI and hands the medium to
        // the screen's callback.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(media))
        settle()
    }

    /**
     * Writes a 64 by 48 bitmap as PNG to the same cache file, replacing it on each call.
     */
    private fun png(): File = File(RuntimeEnvironment.getApplication().cacheDir, "licence.png").also { f ->
        f.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun documentListShowsElevenTypesWithStatus() {
        val list = fromMine(R.id.llyDocManage)
        assertTrue(list is DocumentManageActivity)
        shot(list, "documents")
        val r = rows(list.findViewById(R.id.recyclerView))
        // All eleven types are listed, whether or not a document exists for them.
        assertEquals(11, r.size)
        assertEquals(listOf("营业执照", "药品经营许可证", "采购委托书"), r.take(3).map { it.text(R.id.tvName) })
        // Row 0 holds a valid document: its status shows, there is no upload action, and an expiry
        // date is given.
        assertTrue(r[0].shown(R.id.tvEfficient))
        assertFalse(r[0].shown(R.id.tvConfirm))
        assertTrue(r[0].text(R.id.tvValidDate).startsWith("有效期至："))
        // Row 2 has no document yet, so its action invites an upload.
        assertTrue(r[2].shown(R.id.tvNone))
        assertEquals("点击上传", r[2].text(R.id.tvConfirm))
        assertEquals("无证件需补充时请勿上传", r[10].text(R.id.tvValidDate))
    }

    @Test
    fun uploadNewDocumentGoesToReview() {
        val list = fromMine(R.id.llyDocManage)
        val up = openRow(list, 3)
        assertTrue(up is DocumentUploadActivity)
        val root = up.window.decorView
        assertEquals("采购委托书", root.text(R.id.tvType))
        assertTrue(root.shown(R.id.btnExample))
        assertFalse(root.shown(R.id.editName))
        // Confirming before any image is chosen only shows a toast.
        up.tap(R.id.btnConfirm)
        assertEquals("请上传证件", toastText())
        // 上传: the code explains the storage permission, the user allows it, PictureSelector opens
        up.tap(R.id.iconUpload)
        val dialog = shownDialog()!!
        // Permissions are granted before the dialog's confirm, and a started activity afterwards
        // shows the selector was opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        tapText(dialog.window!!.decorView, "确定")
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        val file = png()
        pick(file)
        assertTrue(root.shown(R.id.imageUpload))
        up.tap(R.id.btnConfirm)
        // settle(3000) gives the upload and save time to finish before the screen's state is read.
        settle(3000)
        assertTrue(up.isFinishing)
        val doc = docs().single { it["type"].asInt == 3 }
        // A new document starts at status 0, which row 2 then shows as under review.
        assertEquals(0, doc["status"].asInt)
        // The image1 value wraps the store key in a cos/ prefix and an @ suffix, so cos/k@x gives
        // k, the key of the uploaded bytes.
        val key = doc["image1"].asString.substringBefore('@').removePrefix("cos/")
        assertArrayEquals(file.readBytes(), store.files[key])
        val r = rows(list.findViewById(R.id.recyclerView))
        assertTrue(r[2].shown(R.id.tvAuditing))
        assertEquals("查看详情", r[2].text(R.id.tvConfirm))
    }

    @Test
    fun existingDocumentIsShownAndOnlySentWhenChanged() {
        // Type 1 is set to status 3 before the list loads, so the test can later show that no
        // resend reset it.
        setDocStatus(1, 3)
        val list = fromMine(R.id.llyDocManage)
        val up = openRow(list, 1)
        // The longer settle lets the existing image download, and vmImage then returns its local
        // path.
        settle(2000)
        val root = up.window.decorView
        assertTrue(root.shown(R.id.imageUpload))
        assertTrue(File((up as DocumentUploadActivity).let { vmImage(it) }).exists())
        // unchanged: the screen closes without sending it again
        up.tap(R.id.btnConfirm)
        // Nothing changed, so the screen closes and the stored status stays 3.
        assertTrue(up.isFinishing)
        assertEquals(3, docs().single { it["type"].asInt == 1 }["status"].asInt)
        // free types 10/11: a name field, no example
        val other = openRow(list, 10)
        assertEquals("其他补充证件", other.window.decorView.text(R.id.tvType))
        assertTrue(other.window.decorView.shown(R.id.editName))
        assertFalse(other.window.decorView.shown(R.id.btnExample))
        other.findViewById<EditText>(R.id.editName).setText("卫生许可证")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        other.tap(R.id.iconUpload)
        pick(png())
        other.tap(R.id.btnConfirm)
        settle(3000)
        // The typed name is saved as the document's documentName.
        assertEquals("卫生许可证", docs().single { it["type"].asInt == 10 }["documentName"].asString)
    }

    /**
     * Reads the local path of the downloaded image from the screen's view model; the !! fails if
     * none was downloaded.
     */
    private fun vmImage(a: DocumentUploadActivity): String = a.viewModel.image.downloadPath!!

    @Test
    fun institutionQualificationsShowDocumentImages() {
        val list = fromMine(R.id.llyQualification)
        assertTrue(list is MechanismQualificationListActivity)
        val r = rows(list.findViewById(R.id.recyclerView))
        // Two institutions are listed, and each opens its own document screen titled with its
        // name.
        assertEquals(listOf("华东医药股份有限公司", "九州通医药集团"), r.map { it.text(R.id.tvName) })
        r[0].performClick(); settle()
        val doc = nextActivity()!!
        assertTrue(doc is MechanismQualificationDocActivity)
        assertEquals("华东医药股份有限公司", doc.title)
        val d = rows(doc.findViewById(R.id.recyclerView))
        assertEquals(listOf("营业执照", "药品经营许可证", "GSP证书"), d.map { it.text(R.id.tvName) })
        // Tapping a document adds an ImageDetailDialog directly into the content view, which is
        // why it is found among content's children.
        d[1].performClick(); settle()
        shot(doc, "qualification-image")
        val content = doc.findViewById<android.view.ViewGroup>(android.R.id.content)
        val popup = (0 until content.childCount).map { content.getChildAt(it) }.single { it is ImageDetailDialog } as ImageDetailDialog
        assertEquals("药品经营许可证", popup.name)
        // The popup's path comes from the tapped document, and ivCover holds a drawable once the
        // image has loaded.
        assertTrue(popup.image.imagePath!!.contains("med-11-2"))
        assertNotNull(popup.findViewById<ImageView>(R.id.ivCover).drawable)
    }
}
