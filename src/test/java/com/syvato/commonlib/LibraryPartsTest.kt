/*
 * Robolectric tests run with AppTestRunner that drive library widgets and helpers on a bare
 * AppCompatActivity. They cover bottom-sheet and centre dialogs, a progress dialog, filter popups,
 * wheel pickers, a horizontal wheel, a safe-area header, a button row, file download, saving a
 * remote image to the gallery, notifications, carousels and observable lists. Each test resets the
 * shared Backend server first, so files stored by one test do not show up in another. Gallery, at
 * the end, is a ContentProvider under the "media" authority. It keeps rows in memory and files in
 * the cache folder, so media-store calls have somewhere to write.
 */
package com.syvato.commonlib

import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.ExifInterface
import android.net.Uri
import android.os.SystemClock
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.download.UploadModel
import com.common.download.download.DownHelper
import com.syvato.commonlib.adapter.BaseAdapter
import com.syvato.commonlib.adapter.cell.BaseViewHolder
import com.syvato.commonlib.adapter.observable.DiffObservableList
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.ext.getProgressDialog
import com.syvato.commonlib.ext.showToggle
import com.syvato.commonlib.filesaver.IRemoteSaveResult
import com.syvato.commonlib.filesaver.MediaDir
import com.syvato.commonlib.filesaver.filewriter.remoteResWriter
import com.syvato.commonlib.filesaver.getImagePathForUri
import com.syvato.commonlib.filesaver.mediastore.RemoteResAlreadyDownload
import com.syvato.commonlib.filesaver.mediastore.saveRemoteImageMedia
import com.syvato.commonlib.model.SectionChoiceItem
import com.syvato.commonlib.model.SystemNotificationData
import com.syvato.commonlib.model.address.PickAddress
import com.syvato.commonlib.notification.SystemNotificationCompat
import com.syvato.commonlib.widget.dialog.ConfirmDialogProxy
import com.syvato.commonlib.widget.dialog.view.DialogInputView
import com.syvato.commonlib.widget.filter.FilterItemView
import com.syvato.commonlib.widget.filter.date.DateFilterPop
import com.syvato.commonlib.widget.filter.proxy
import com.syvato.commonlib.widget.filter.section.FilterGridPop
import com.syvato.commonlib.widget.filter.section.FilterLinearPop
import com.syvato.commonlib.widget.picker.wheel.HorizontalWheelView
import com.syvato.commonlib.widget.picker.wheel.PickerCommonModel
import com.syvato.commonlib.widget.picker.wheel.WheelView
import com.syvato.commonlib.widget.picker.wheel.adapter.SingleWheelListAdapter
import com.syvato.commonlib.widget.picker.wheel.showAddressPicker
import com.syvato.commonlib.widget.picker.wheel.showDatePicker
import com.syvato.commonlib.widget.picker.wheel.showMultiPicker
import com.syvato.commonlib.widget.picker.wheel.showTimerPicker
import com.syvato.commonlib.widget.swipe.AbsSwipeCellDelegate
import com.syvato.commonlib.widget.swipe.SwipeCreatorDelegate
import com.syvato.commonlib.widget.swipe.SwipeFixedView
import com.syvato.commonlib.widget.swipe.SwipeView
import com.syvato.commonlib.widget.toolbar.SafeArea
import com.syvato.commonlib.widget.view.LinearButtonView
import com.syvato.user.findText
import com.syvato.user.host.AppTestRunner
import com.syvato.user.host.Backend
import com.syvato.user.drag
import com.syvato.user.dragRows
import com.syvato.user.settle
import com.syvato.user.shownDialog
import com.syvato.user.tapItem
import com.syvato.user.tapText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import rx.subscriptions.BooleanSubscription
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Calendar
import javax.imageio.ImageIO

/** Library parts that no screen calls yet, driven through their public calls on a plain host activity. */
@RunWith(AppTestRunner::class)
class LibraryPartsTest {
    /**
     * JUnit makes a new test class instance per test, so host is also fresh for each test.
     */
    @Before
    fun reset() = Backend.server.reset()

    /**
     * setup() drives the activity through to resumed before any dialog is shown on it.
     */
    private val host by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    /**
     * The activity's content frame, and the default root for text lookups and taps.
     */
    private val screen: ViewGroup get() = host.findViewById(android.R.id.content)

    /**
     * Taps the item whose text matches, searching under root.
     */
    private fun tapRow(text: String, root: View = screen) = tapItem(root, text)

    /**
     * A depth-first walk that collects views of the class, the root included. A match stops the
     * descent, so views of the same class nested inside a match are not returned.
     */
    private fun <T : View> all(root: View, cls: Class<T>): List<T> =
        if (cls.isInstance(root)) listOf(cls.cast(root)!!)
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), cls) } } ?: emptyList()

    /** Drags the wheel row by row until [text] is under the centre line. */
    private fun WheelView.pick(text: String) = dragRows(this, (0 until dataCount).first { adapter.getText(it) == text } - adapter.selectIndex)

    /**
     * Each dialog action here records the index it was given, so the test can tell which action
     * ran.
     */
    @Test
    fun bottomSheetShareGridAndInputDialog() {
        // -1 means no action has run yet.
        var picked = -1
        // With no actions the factory returns null, so there is nothing to show.
        assertNull(ConfirmDialogProxy.createBottomDialog(host, "操作"))
        // Two rows: index 0 is enabled, and index 1 is disabled with a hint text. A handler that
        // returns true closes the sheet, as the null check on 拍照 below shows.
        ConfirmDialogProxy.createBottomDialog(host, "操作", null, false,
            ConfirmDialogProxy.bottomNormalAction("拍照") { _, i -> picked = i; true },
            ConfirmDialogProxy.bottomNormalAction("相册", "暂不可用", enable = false) { _, i -> picked = i; true })!!.showSafe()
        settle()
        assertNotNull(findText(screen, "操作")); assertNotNull(findText(screen, "暂不可用"))
        tapRow("相册") // disabled: nothing happens
        assertEquals(-1, picked)
        // The enabled row reports index 0 and closes the sheet.
        tapRow("拍照")
        assertEquals(0, picked); assertNull(findText(screen, "拍照"))

        // Share mode. 微信 records 10 plus its index, to tell it apart from the first sheet's
        // values, and returns false.
        ConfirmDialogProxy.createBottomDialog(host, isShare = true, btn = *arrayOf(
            ConfirmDialogProxy.shareAction(R.mipmap.ic_launcher, "微信") { _, i -> picked = 10 + i; false },
            ConfirmDialogProxy.shareAction(R.mipmap.ic_launcher, "朋友圈")))!!.showSafe()
        settle()
        // The share sheet is the only RecyclerView on screen, and it lays its actions out in four
        // columns.
        assertEquals(4, (all(screen, RecyclerView::class.java).single().layoutManager as GridLayoutManager).spanCount)
        tapRow("微信") // returns false: the sheet stays
        assertEquals(10, picked); assertNotNull(findText(screen, "朋友圈"))
        // The sheet's own 取消 row closes it.
        tapRow("取消")
        assertNull(findText(screen, "朋友圈"))

        // A numeric input with a 元 unit label, limited to 4 characters.
        val input = DialogInputView.Build(host).setUnitText("元").setMaxLength(4).setInputType(InputType.TYPE_CLASS_NUMBER).build()
        var got: String? = null
        // Confirm reads the input text, then returns true, which closes the dialog.
        ConfirmDialogProxy.createCenterDialog(host, title = "修改价格", customViewBuilder = input,
            btn = *arrayOf(ConfirmDialogProxy.cancelAction(), ConfirmDialogProxy.confirmAction { _, _ -> got = input.getText(); true })).show()
        settle()
        // The centre dialog is searched through its own window rather than the activity content.
        val dialog = shownDialog()!!.window!!.decorView
        assertNotNull(findText(dialog, "元"))
        // Six digits are typed, and the test expects only the first four, 1234, to be kept.
        all(dialog, EditText::class.java).single().setText("123456")
        tapText(dialog, "确定")
        assertEquals("1234", got); assertNull(shownDialog())
    }

    @Test
    fun progressDialogShowsItsMessage() {
        val pd = host.getProgressDialog("上传中")
        pd.show(); settle(100)
        assertTrue(shownDialog() === pd)
        val msg = findText(pd.window!!.decorView, "上传中")!!
        assertTrue(msg.isShown)
        // A null message hides the text view rather than showing empty text.
        pd.setMessage(null)
        assertFalse(msg.isShown)
    }

    /**
     * One FilterItemView serves three popups in turn: a multi-choice grid, a single-choice list
     * and a date wheel.
     */
    @Test
    fun filterBarReportsChosenItemsAndDates() {
        val bar = FilterItemView(host)
        host.setContentView(LinearLayout(host).apply { orientation = LinearLayout.VERTICAL; addView(bar) })
        settle(300) // showToggle ignores calls within 200 ms of the clock's start
        var chosen: List<String>? = null
        // The section holds three choices under 品牌, and the taps below show that 2 is its choice
        // limit.
        val section = SectionChoiceItem(1, "品牌", true, 2, listOf(SectionChoiceItem(11, "甲"), SectionChoiceItem(12, "乙"), SectionChoiceItem(13, "丙")))
        // proxy binds the grid popup to the bar under the title 品牌. The lambda passes onHide
        // whether anything was chosen, along with the choices joined by 、, which is the text later
        // read from tvFilter.
        val grid = bar.proxy("品牌", FilterGridPop(host, mutableListOf(section), onConfirm = { l -> chosen = l.map { it.text!! } }), bar) {
            it.onHide(chosen!!.isNotEmpty(), chosen!!.joinToString("、"))
        }
        // showToggle opens the popup.
        grid.showToggle(); settle()
        tapRow("甲"); tapRow("乙"); tapRow("丙") // at most two in this section
        tapRow("确定")
        // 丙 was the third tap, so the limit dropped it.
        assertEquals(listOf("甲", "乙"), chosen)
        assertEquals("甲、乙", bar.findViewById<TextView>(R.id.tvFilter).text.toString())

        // A list popup reports a single tap at once, with no confirm step, and the 最新 check below
        // shows it closed.
        val linear = FilterLinearPop(host, listOf(SectionChoiceItem(1, "最新"), SectionChoiceItem(2, "价格"))) { l -> chosen = l.map { it.text!! } }
        bar.proxy("排序", linear, bar).showToggle(); settle()
        tapRow("价格")
        assertEquals(listOf("价格"), chosen); assertNull(findText(screen, "最新"))

        var date: Calendar? = null
        // Calendar months are zero-based, so 4 is May.
        val def = Calendar.getInstance().apply { set(2024, 4, 20) }
        // The test expects three wheels for this popup, in year, month, day order.
        val pop = DateFilterPop(host, 7, defCalendar = def, onConfirm = { date = it }, onReset = { date = null })
        bar.proxy("日期", pop, bar).showToggle(); settle()
        val wheels = all(screen, WheelView::class.java)
        assertEquals(3, wheels.size)
        // The year is picked before the month and day, so the day list is built for February 2023.
        wheels[0].pick("2023年"); wheels[1].pick("2月"); wheels[2].pick("28日")
        tapRow("确定")
        // Month 1 is February in Calendar's zero-based months.
        assertEquals(listOf(2023, 1, 28), listOf(date!!.get(Calendar.YEAR), date!!.get(Calendar.MONTH), date!!.get(Calendar.DATE)))
    }

    @Test
    fun wheelPickersReportTheChosenValues() {
        fun wheels() = all(screen, WheelView::class.java)
        // Each adapter starts at index 0, so 小 and 红 are selected before any drag.
        val sizes = SingleWheelListAdapter(listOf(PickerCommonModel(1, "小"), PickerCommonModel(2, "大")), 0)
        val colors = SingleWheelListAdapter(listOf(PickerCommonModel("r", "红"), PickerCommonModel("b", "蓝")), 0)
        var result = ""
        // The callback reads both adapters' current selections when confirmed.
        host.showMultiPicker("规格", adapters = listOf(sizes, colors)) { result = sizes.selectItem!!.name + colors.selectItem!!.name; false }
        settle()
        wheels()[1].pick("蓝"); tapRow("确定")
        // Only the second wheel moved, so the first keeps 小. No wheels remain, so the picker
        // closed.
        assertEquals("小蓝", result); assertTrue(wheels().isEmpty())

        // The picker starts on 31 January 2024. Moving to February must cut the day list to 29
        // entries, since 2024 is a leap year.
        host.showDatePicker("日期", dateType = 7, defCalendar = Calendar.getInstance().apply { set(2024, 0, 31) }) {
            result = "${it.get(Calendar.YEAR)}-${it.get(Calendar.MONTH) + 1}-${it.get(Calendar.DATE)}"; false
        }
        settle()
        // The pause lets the day wheel rebuild after the month change.
        wheels()[1].pick("2月"); settle(100)
        assertEquals("29日", wheels()[2].adapter.getText(wheels()[2].dataCount - 1)) // days follow the month
        tapRow("确定")
        // Day 31 was clamped to February's last day, 29.
        assertEquals("2024-2-29", result)

        // The picks below use wheel 0 for hours and wheel 1 for minutes.
        host.showTimerPicker("时间", dateType = 16 or 32) { result = "${it.get(Calendar.HOUR_OF_DAY)}:${it.get(Calendar.MINUTE)}"; false }
        settle()
        wheels()[0].pick("9时"); wheels()[1].pick("30分"); tapRow("确定")
        // HOUR_OF_DAY and MINUTE are printed without padding, which gives 9:30.
        assertEquals("9:30", result)

        // The third argument of each city and district repeats the code of the item above it.
        val zj = PickAddress("浙江", "33", citys = listOf(PickAddress("杭州", "3301", "33", listOf(PickAddress("西湖区", "330106", "3301")))))
        val js = PickAddress("江苏", "32", citys = listOf(PickAddress("南京", "3201", "32", listOf(PickAddress("玄武区", "320102", "3201")))))
        // 江苏 comes first in the data, so the first wheel starts there. Picking 浙江 must reload the
        // lower wheels with its only city and district.
        host.showAddressPicker("地区", dateType = 7, data = listOf(js, zj)) { p, c, a -> result = "${p?.name}${c?.name}${a?.name}"; false }
        settle()
        wheels()[0].pick("浙江"); settle(100)
        tapRow("确定")
        assertEquals("浙江杭州西湖区", result)
    }

    @Test
    fun horizontalWheelMovesToTheTappedItem() {
        val wheel = HorizontalWheelView(host)
        // A fixed 300 by 120 size keeps the tap positions below inside the view.
        host.setContentView(wheel, ViewGroup.LayoutParams(300, 120))
        var selected = -1
        wheel.onSelectedListener = { selected = it }
        // Four labels, starting at index 0.
        wheel.setData(listOf("1x", "2x", "3x", "4x"), 0)
        settle(100)
        val w = wheel.width.toFloat()
        val t = SystemClock.uptimeMillis()
        // A short tap at 90% of the width, right of centre, with 50 ms from down to up.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 60f, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w * 0.9f, 60f, 0))
        settle()
        assertTrue(selected > 0)
        // The drag below is checked against this index.
        val tapped = selected
        drag(wheel, w / 5, 0f) // one item to the right: the one before
        assertEquals(tapped - 1, selected)
    }

    @Test
    fun safeAreaBlendsColoursAndButtonRowSpacesChildren() {
        val area = SafeArea(host)
        val title = TextView(host)
        val seen = mutableListOf<Float>()
        // A scroll of 125 over a 250 range is a fraction of 0.5. The background turns white at
        // about half alpha, and the callback gets 0.5.
        area.setScroller(125, 250, textList = listOf(title)) { seen += it }
        val half = (area.background as ColorDrawable).color
        // Half of 255 comes to 127 or 128, and or-ing in full alpha must give plain white.
        assertTrue(Color.alpha(half) in 127..128); assertEquals(Color.WHITE, half or 0xFF000000.toInt())
        area.setScroller(125, 250, textList = listOf(title)) { seen += it } // same fraction: nothing redone
        // 900 is past the 250 range, so the fraction is capped at 1. That gives a fully white
        // background and #333333 title text.
        area.setScroller(900, 250, textList = listOf(title)) { seen += it }
        // The repeat at 0.5 did not call back, so only two values were seen.
        assertEquals(listOf(0.5f, 1f), seen)
        assertEquals(Color.WHITE, (area.background as ColorDrawable).color); assertEquals(Color.parseColor("#333333"), title.currentTextColor)

        val row = LinearButtonView(host)
        // Three fixed 80 by 40 children.
        repeat(3) { row.addView(TextView(host), ViewGroup.LayoutParams(80, 40)) }
        // Exactly 400 wide and at most 100 high.
        row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST))
        row.layout(0, 0, row.measuredWidth, row.measuredHeight)
        // The gap is 12 dp in pixels, capped at a third of 160. At density 1 that is 12, which
        // gives lefts of 0, 92 and 184 and a width of 264.
        val gap = (12 * host.resources.displayMetrics.density).toInt().coerceAtMost(160 / 3)
        assertEquals(listOf(0, 80 + gap, 160 + 2 * gap), (0 until 3).map { row.getChildAt(it).left })
        assertEquals(240 + 2 * gap, row.measuredWidth)
    }

    @Test
    fun downloadsAFileFromTheServer() {
        // Files put in the backend store are served under the cos/ path of its base URL.
        Backend.server.store().files["bk/doc.pdf"] = "许可证".toByteArray()
        var path: String? = null
        var failure: Throwable? = null
        // The callback block takes a success handler, given the result list, and an error handler.
        DownHelper.downloadSingle(UploadModel(Backend.server.baseUrl() + "cos/bk/doc.pdf")) { success { path = it[0].downloadPath }; error { failure = it } }
        settle()
        assertEquals("许可证", File(path!!).readText())
        // A missing file fails with a message containing 404. Success is not called, so path keeps
        // its earlier value.
        DownHelper.downloadSingle(UploadModel(Backend.server.baseUrl() + "cos/bk/none.pdf")) { success { path = null }; error { failure = it } }
        settle()
        assertTrue(failure!!.message!!.contains("404")); assertNotNull(path)
        DownHelper.downloadSingle(UploadModel("/sdcard/a.jpg")) { success { path = it[0].downloadPath } }
        settle(300)
        assertEquals("/sdcard/a.jpg", path) // a local file is handed back as it is
    }

    /**
     * Encodes a blank 8 by 8 RGB image with javax ImageIO, giving real JPEG bytes for the gallery
     * tests.
     */
    private fun jpeg(): ByteArray = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()

    @Test
    fun savesARemoteImageToTheGallery() {
        // Registers Gallery under "media", the authority that MediaStore URIs use.
        val gallery = Robolectric.setupContentProvider(Gallery::class.java, "media")
        Backend.server.store().files["bk/pic.jpg"] = jpeg()
        // The writer returns this subscription, so the test can see whether cancelling reaches the
        // download.
        val download = BooleanSubscription()
        // The writer downloads the URL through DownHelper and copies the file into the gallery
        // URI's output stream. It then reports success with an empty string, or passes any
        // download error on.
        remoteResWriter = { url, uri, cb ->
            DownHelper.downloadSingle(UploadModel(url)) {
                success { r -> host.contentResolver.openOutputStream(uri)!!.use { o -> File(r[0].downloadPath!!).inputStream().use { it.copyTo(o) } }; cb.onSuccess("") }
                error { cb.onError(it) }
            }
            download
        }
        // Collects each success value or error in the order they arrive.
        val results = mutableListOf<Any>()
        val result = object : IRemoteSaveResult<String> {
            override fun onProgress(curLength: Long, total: Long) {}
            override fun onSuccess(response: String) { results += response }
            override fun onError(error: Throwable) { results += error }
        }
        val url = Backend.server.baseUrl() + "cos/bk/pic.jpg"
        val subscription = host.saveRemoteImageMedia(url, MediaDir.PICTURE, saveResult = result)
        settle()
        subscription!!.unsubscribe(); assertTrue(download.isUnsubscribed) // the caller can cancel the download
        // The saved result is a file path whose bytes must equal what the server served.
        val saved = File(results.single() as String)
        assertTrue(saved.readBytes().contentEquals(Backend.server.store().files["bk/pic.jpg"]))
        // is_pending is 0, so the row was marked finished after writing.
        assertEquals(0, gallery.rows.single().getAsInteger("is_pending"))
        host.saveRemoteImageMedia(url, MediaDir.PICTURE, saveResult = result) // already there: not saved twice
        settle()
        // The second save reports RemoteResAlreadyDownload and adds no row. Gallery's query finds
        // the existing row by display name.
        assertTrue(results[1] is RemoteResAlreadyDownload); assertEquals(1, gallery.rows.size)
    }

    @Test
    fun galleryOrientationIsWrittenIntoTheJpegExif() {
        Robolectric.setupContentProvider(Gallery::class.java, "media")
        val resolver = host.contentResolver
        // A row inserted with orientation 90, followed by JPEG bytes written into its file.
        val uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put("_display_name", "turned.jpg"); put("orientation", 90) })!!
        resolver.openOutputStream(uri)!!.use { it.write(jpeg()) }
        // Reading the path back must also write the row's rotation into the file's EXIF.
        val path = getImagePathForUri(uri, host)!!
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0))
    }

    @Test
    fun postsASystemNotificationOnItsChannel() {
        val nm = host.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The asserts below read the arguments as channel id, channel name, title and text, with
        // high importance last.
        val data = SystemNotificationData("order", "订单通知", "订单已发货", "您的订单已发货", R.mipmap.ic_launcher, R.mipmap.ic_launcher, NotificationManager.IMPORTANCE_HIGH)
        // The test never creates the channel itself, so createNotification must create it.
        nm.notify(1, SystemNotificationCompat.createNotification(host, data))
        val channel = nm.getNotificationChannel("order")
        assertEquals("订单通知", channel.name); assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        val shown = shadowOf(nm).allNotifications.single()
        assertEquals("订单已发货", shadowOf(shown).contentTitle.toString()); assertEquals("您的订单已发货", shadowOf(shown).contentText.toString())
        assertEquals("order", shown.channelId)
    }

    @Test
    fun carouselsKeepTheirCellsWhenBoundAgainWithTheSameDelegate() {
        // One cell delegate for String items, which builds a TextView showing the item.
        val delegate = SwipeCreatorDelegate().apply {
            addCellDelegate<String> { p -> object : AbsSwipeCellDelegate<String>(TextView(p.context)) { override fun setView(item: String, position: Int) { (itemView as TextView).text = item } } }
        }
        val swipe = SwipeView(host).also { screen.addView(it, ViewGroup.LayoutParams(400, 200)) }
        val fixed = SwipeFixedView(host).also { screen.addView(it, ViewGroup.LayoutParams(400, 200)) }
        // Both carousels are bound twice with the same data and delegate, and must still show a
        // afterwards.
        repeat(2) { swipe.setData(0, listOf("a", "b"), delegate); fixed.setData(listOf("a", "b"), delegate, 0) }
        settle()
        for (carousel in listOf(swipe, fixed)) assertTrue(all(carousel, TextView::class.java).any { it.text == "a" })
    }

    @Test
    fun listMovesAndRemovalsNotifyOnce() {
        val list = ObservableAdapterList<String>().apply { addAll(listOf("a", "b", "c", "d", "e")) }
        // The result fits a reading of from index, to index, count: the block c,d at index 2 moves
        // to index 1, giving a c d b e.
        list.moveRange(2, 1, 2)
        assertEquals(listOf("a", "c", "d", "b", "e"), list)
        val short = ObservableAdapterList<String>().apply { addAll(listOf("a", "b", "c")) }
        // The same reading: b,c at index 1 moves to index 0, so a block reaching the list end
        // still moves.
        short.moveRange(1, 0, 2)
        assertEquals(listOf("b", "c", "a"), short)

        val diff = DiffObservableList<String>().apply { addAll(listOf("a", "b", "c", "d")) }
        // A BaseAdapter over the diff list, attached to a RecyclerView before its removal notices
        // are counted.
        val adapter = object : BaseAdapter<BaseViewHolder<*>>(diff) {}
        RecyclerView(host).apply { layoutManager = LinearLayoutManager(host); this.adapter = adapter }
        var removed = 0
        // Adds up the item counts of every removal notice.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { removed += itemCount }
        })
        // Clearing a two-item sublist must report 2 removed, leaving a and d.
        diff.subList(1, 3).clear()
        assertEquals(2, removed); assertEquals(listOf("a", "d"), diff)
        // Clearing the remaining a and d adds 2, for a total of 4.
        diff.clear()
        assertEquals(4, removed)
        // x and y are added, then update with clear = true rebuilds the list as y alone. Only x
        // counts as removed, for a total of 5.
        diff.addAll(listOf("x", "y")); diff.update(clear = true) { it.add("y") }
        assertEquals(5, removed); assertEquals(listOf("y"), diff)
    }
}

/** The device gallery for these tests: rows in memory, each file under the app's cache folder. */
class Gallery : ContentProvider() {
    /**
     * Each row gets an _id equal to its 1-based position and a _data path pointing at its file.
     */
    val rows = mutableListOf<ContentValues>()
    override fun onCreate() = true
    /**
     * A URI's id is a 1-based row position, and an id with no row gives null.
     */
    private fun row(uri: Uri) = rows.getOrNull(ContentUris.parseId(uri).toInt() - 1)
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // A folder named by the row count before the insert keeps same-named files apart.
        val file = File(context!!.cacheDir, "gallery/${rows.size}/${values!!.getAsString("_display_name")}").apply { parentFile!!.mkdirs() }
        rows += ContentValues(values).apply { put("_id", rows.size + 1L); put("_data", file.path) }
        // Registers an output-stream supplier on Robolectric's resolver shadow, so
        // openOutputStream on the returned URI writes into the file.
        return ContentUris.withAppendedId(uri, rows.size.toLong()).also { shadowOf(context!!.contentResolver).registerOutputStreamSupplier(it) { file.outputStream() } }
    }
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        android.database.MatrixCursor(projection).apply {
            // A URI ending in media is a collection query, matched by display name against the
            // last selection argument. Any other URI is looked up by its id.
            val hits = if (uri.lastPathSegment == "media") rows.filter { it.getAsString("_display_name") == args?.last() } else listOfNotNull(row(uri))
            // _size is the file's current length; the other columns come from the row values.
            hits.forEach { r -> addRow(projection!!.map { c -> if (c == "_size") File(r.getAsString("_data")).length() else r.get(c) }) }
        }
    /**
     * Merges the values into the row and reports 1, or 0 when no row matches.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = row(uri)?.let { it.putAll(values); 1 } ?: 0
    /**
     * Deletes nothing and always reports 0.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun getType(uri: Uri): String? = null
}
