/*
 * Drives picture translation end to end under Robolectric with native graphics. The OCR screen
 * picks or captures pictures, the edit step loads, turns and crops them, and the result screen
 * shows and exports the translation. The record screen then lists saved translations. setUp points
 * BaiduTranslator at a local TranslateServer, grants the camera permission and empties the
 * picture-translation table, so every saved row comes from the running test. Each screen is built
 * from the intent the previous one started. Helpers poll with waitUntil for background loading and
 * translation before reading views.
 */
package com.tools.app.ui

import com.tools.app.findText
import com.tools.app.idle
import com.tools.app.waitUntil
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.JsonParser
import com.tools.app.db.AppDatabase
import com.tools.app.db.PicTranslation
import com.tools.app.request.BaiduTranslator
import com.tools.app.service.TranslateServer
import com.tools.app.ui.adapter.ImageEditAdapter
import com.xmzbq.bear.translator.R
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OcrActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks AppDatabase.getInstance() again instead of holding one DAO for
     * the whole test.
     */
    private val dao get() = AppDatabase.getInstance().picTranslationDao()

    @Before
    fun setUp() {
        // Runs before any screen is built, so every translate request in the test goes to the
        // local server.
        BaiduTranslator.baseUrl = TranslateServer.start()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        dao.deleteAll()
    }

    @After
    fun tearDown() {
        // Cancels outstanding translate calls before the local server started in setUp is stopped.
        BaiduTranslator.cancelAll()
        TranslateServer.shutdown()
    }

    /** A white page with a black block, as a PNG file. */
    private fun makePicture(width: Int = 300, height: Int = 200): File {
        // ARGB_8888 white page with a black rectangle from (20, 20) to (width/2, height/3). With
        // the default 300x200 size that is x 20..150 and y 20..66.7, so the page is not uniform.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            drawRect(20f, 20f, width / 2f, height / 3f, Paint().apply { color = Color.BLACK })
        }
        // nanoTime in the name gives every call its own file, so tests that make two pictures get
        // two separate paths.
        return File(app.cacheDir, "page_${System.nanoTime()}.png").apply {
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    /**
     * Builds the edit step straight from ImageEditActivity.intent for en to zh, skipping the OCR
     * screen. It returns only once all paths.size pages have loaded.
     */
    private fun editActivity(paths: ArrayList<String>): ImageEditActivity =
        Robolectric.buildActivity(ImageEditActivity::class.java, ImageEditActivity.intent(app, paths, "en", "zh"))
            .setup().get().also { loaded(it, paths.size) }

    /** Waits until the edit step has loaded its pages in the background. */
    private fun loaded(edit: ImageEditActivity, pages: Int = 1) {
        // The pager's item count reaching the page count marks the background load as done. idle()
        // then lets the main thread bind the pages.
        waitUntil { edit.view<ViewPager2>(R.id.image_pager).adapter!!.itemCount == pages }
        idle()
    }

    /** Forgets the screens started so far (Robolectric keeps one list for the whole app). */
    private fun clearStarted() {
        // Each nextStartedActivity call removes one intent, so looping until null empties the
        // queue. Later checks then see only intents started after this point.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    /** Confirms the edit step and opens the result screen it starts. */
    private fun translate(edit: ImageEditActivity): PicTranslateResultActivity {
        // The queue is emptied first so the started activity found below is the one the confirm
        // click caused.
        clearStarted()
        edit.view<View>(R.id.confirm).performClick()
        // The result screen starts only after background work. peekNextStartedActivity polls
        // without removing anything, and the intent is taken once it is there.
        waitUntil { shadowOf(edit).peekNextStartedActivity() != null }
        val started = shadowOf(edit).nextStartedActivity
        assertEquals(PicTranslateResultActivity::class.java.name, started.component?.className)
        // The captured intent builds the real result activity, so it receives whatever extras the
        // edit step put in.
        return Robolectric.buildActivity(PicTranslateResultActivity::class.java, started).setup().get()
            .also { idle() }
    }

    /**
     * findViewById with !! makes a missing id fail at once with a NullPointerException.
     */
    private inline fun <reified T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

    /**
     * Walks the gallery path. The OCR screen asks for content with ACTION_GET_CONTENT, gets a file
     * Uri back, and starts the edit step for a result.
     */
    @Test
    fun pickedPictureIsTranslatedShownAndListed() {
        val ocr = Robolectric.buildActivity(OcrActivity::class.java).setup().get()
        ocr.view<View>(R.id.gallery).performClick()
        val pick = shadowOf(ocr).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // receiveResult hands the picked file Uri to the OCR screen as the picker's reply. That
        // reply makes the screen start ImageEditActivity.
        shadowOf(ocr).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(makePicture())))

        val toEdit = shadowOf(ocr).nextStartedActivityForResult.intent
        assertEquals(ImageEditActivity::class.java.name, toEdit.component?.className)
        val edit = Robolectric.buildActivity(ImageEditActivity::class.java, toEdit).setup().get().also { loaded(it) }
        val result = translate(edit)
        // The edit step must have set RESULT_OK by the time it hands over to the result screen.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)

        // Image mode: one page, the translated picture over the original.
        assertEquals(1, result.view<ViewPager2>(R.id.image_pager).adapter!!.itemCount)
        // single() fails unless exactly one row was saved. Its content is JSON whose pages array
        // has a first entry with a non-empty dst string.
        val saved = dao.getAll().single()
        assertEquals(1L, saved.size)
        val dst = JsonParser.parseString(saved.content).asJsonObject["pages"].asJsonArray[0]
            .asJsonObject["dst"].asString
        assertTrue(dst.isNotEmpty())

        // Text mode shows the page's translation.
        result.view<View>(R.id.toggle_mode).performClick()
        // Toggling leaves image mode, and the text view must then show the same dst text the saved
        // JSON holds.
        assertFalse(result.isImageMode)
        assertEquals(dst, result.view<TextView>(R.id.text_result).text.toString())

        clearStarted()
        result.view<View>(R.id.history).performClick()
        val history = Robolectric.buildActivity(PicTranslationRecordActivity::class.java, shadowOf(result).nextStartedActivity)
            .setup().get().also { idle() }
        val list = history.view<RecyclerView>(R.id.recycler_view)
        // Two items for one saved record match the header-then-record layout that
        // historyGroupsRecordsByDay checks.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.GONE, history.view<View>(R.id.empty).visibility)
    }

    @Test
    fun multiPageCaptureCountsPagesAndSetsFlash() {
        // idle() lets the mode list bind its rows. The item at position 1 then switches the screen
        // to multi-page capture.
        val ocr = Robolectric.buildActivity(OcrActivity::class.java).setup().get().also { idle() }
        val modes = ocr.view<RecyclerView>(R.id.mode_recyclerview)
        modes.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Two shutter clicks must give a count of 2 and show the container that leads to the edit
        // step.
        ocr.view<View>(R.id.capture).performClick()
        ocr.view<View>(R.id.capture).performClick()
        assertEquals("2", ocr.view<TextView>(R.id.capture_count).text.toString())
        assertEquals(View.VISIBLE, ocr.view<View>(R.id.multi_image_container).visibility)

        // Opening the chooser and picking on must set the camera fragment's flashMode to FLASH_ON
        // and hide the chooser again.
        ocr.view<View>(R.id.flash).performClick()
        assertEquals(View.VISIBLE, ocr.view<View>(R.id.flash_chooser).visibility)
        ocr.view<android.widget.RadioButton>(R.id.flash_on).performClick()
        val camera = ocr.supportFragmentManager.findFragmentById(R.id.camera_container) as CameraFragment
        assertEquals(CameraFragment.FLASH_ON, camera.flashMode)
        assertEquals(View.GONE, ocr.view<View>(R.id.flash_chooser).visibility)

        // Clicking the capture pile starts the edit step with both captured paths in the paths
        // extra.
        ocr.view<View>(R.id.multi_image_container).performClick()
        val toEdit = shadowOf(ocr).nextStartedActivityForResult.intent
        assertEquals(2, toEdit.getStringArrayListExtra("paths")!!.size)
    }

    @Test
    fun rotatingClearsCropPointsAndCropCutsTheirBounds() {
        // A fresh page starts with crop points on the four corners of the 300x200 picture,
        // clockwise from the top-left.
        val edit = editActivity(arrayListOf(makePicture(300, 200).path))
        val adapter = edit.view<ViewPager2>(R.id.image_pager).adapter as ImageEditAdapter
        assertEquals(
            listOf(Point(0, 0), Point(300, 0), Point(300, 200), Point(0, 200)),
            adapter.cropPoints[0]!!.toList()
        )

        // Turning right must swap the size to 200x300 and clear that page's crop points.
        edit.view<View>(R.id.rotate_right).performClick()
        assertNull(adapter.cropPoints[0])
        assertEquals(200, adapter.bitmaps[0].width)
        assertEquals(300, adapter.bitmaps[0].height)

        // A hand-set box with x 10..110 and y 20..170 must crop the saved file to exactly 100x150.
        // saveImages returns one path per page.
        adapter.cropPoints[0] = arrayOf(Point(10, 20), Point(110, 20), Point(110, 170), Point(10, 170))
        val cropped = BitmapFactory.decodeFile(adapter.saveImages()[0])
        assertEquals(100, cropped.width)
        assertEquals(150, cropped.height)
    }

    @Test
    fun theEditStepOpensWhileAPictureIsStillBeingRead() {
        // a picture that arrives slowly: a pipe that gets its bytes only after the screen is up
        val slow = File(app.cacheDir, "slow_${System.nanoTime()}.png")
        // mkfifo makes a named pipe. Opening it for reading blocks until a writer opens it, so the
        // picture cannot be read before the writer thread runs.
        assertEquals(0, ProcessBuilder("mkfifo", slow.path).start().waitFor())
        val bytes = makePicture().readBytes()
        val opened = CountDownLatch(1)
        var openedFirst = false
        // The writer waits up to 5 s for the signal that setup() returned, then writes the bytes
        // either way. openedFirst is true only if the signal came before the timeout.
        val writer = thread {
            openedFirst = opened.await(5, TimeUnit.SECONDS)
            slow.outputStream().use { it.write(bytes) }
        }
        // setup() must return while the pipe still has no writer. This shows the page is read off
        // the main thread.
        val edit = Robolectric.buildActivity(ImageEditActivity::class.java, ImageEditActivity.intent(app, arrayListOf(slow.path), "en", "zh"))
            .setup().get()
        // Reached only after setup() returned. If setup had blocked on the pipe, the writer would
        // time out first and openedFirst would stay false.
        opened.countDown()
        loaded(edit)
        // join ends the writer thread, so its write to openedFirst is seen before the check.
        writer.join()
        assertTrue(openedFirst)
    }

    @Test
    fun aGrabbedCornerTakesASidewaysDragFromThePager() {
        // Two pages, so a sideways drag could also turn the pager. The test shows that a drag
        // starting on a crop corner moves the corner instead.
        val edit = editActivity(arrayListOf(makePicture().path, makePicture().path))
        // Runs 300 ms of main-looper time so the pager and page are laid out and the image matrix
        // is set before touch points are worked out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val pager = edit.view<ViewPager2>(R.id.image_pager)
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        val image = page.findViewById<ImageView>(R.id.image_view)!!
        // the right-top corner, a little inside the picture
        val start = floatArrayOf(298f, 2f).also { image.imageMatrix.mapPoints(it) }
        // Picture point (298, 2), just inside the top-right corner, is mapped through the image
        // matrix into view pixels. The crop view's window offset is added to every touch, so
        // events sent to the decor view land on that point.
        val at = IntArray(2).also { page.findViewById<View>(R.id.crop_view)!!.getLocationInWindow(it) }
        // y stays fixed and only dx changes, so every event of the drag is purely sideways.
        fun touch(action: Int, dx: Float) {
            val event = MotionEvent.obtain(0, 0, action, at[0] + start[0] + dx, at[1] + start[1], 0)
            edit.window.decorView.dispatchTouchEvent(event)
            event.recycle()
        }
        touch(MotionEvent.ACTION_DOWN, 0f)
        // Ten moves of 15 px each, ending 150 view pixels to the left of the start.
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, -15f * step)
        touch(MotionEvent.ACTION_UP, -150f)
        idle()

        // The end point goes back through the inverted image matrix into picture coordinates, the
        // units crop points are kept in.
        val end = floatArrayOf(start[0] - 150f, start[1]).also { Matrix().apply { image.imageMatrix.invert(this) }.mapPoints(it) }
        // Index 1 is the top-right corner, by the clockwise order in the crop test. Its x must
        // land within 1.5 px of the drag end, and the pager must stay on page 0.
        val corner = (pager.adapter as ImageEditAdapter).cropPoints[0]!![1]
        assertEquals(end[0].toDouble(), corner.x.toDouble(), 1.5)
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun historyGroupsRecordsByDay() {
        // Three records: now, one minute earlier and two days earlier.
        val day = 24 * 3600 * 1000L
        val base = System.currentTimeMillis()
        // Ids start at 1, and each record's edit and create time are the same.
        listOf(base, base - 60_000, base - 2 * day).forEachIndexed { i, time ->
            dao.save(PicTranslation().apply {
                id = i + 1L
                editTime = time
                createTime = time
                size = 1
            })
        }
        val history = Robolectric.buildActivity(PicTranslationRecordActivity::class.java).setup().get().also { idle() }
        val adapter = history.view<RecyclerView>(R.id.recycler_view).adapter!!
        // The first two records share a day unless the test runs across midnight.
        val sameDay = android.text.format.DateFormat.format("yyyy-MM-dd", base).toString() ==
            android.text.format.DateFormat.format("yyyy-MM-dd", base - 60_000).toString()
        val types = (0 until adapter.itemCount).map { adapter.getItemViewType(it) }
        // The expected lists show a 1 before each day's records, each marked 2. With both recent
        // records on one day that is 1, 2, 2, 1, 2; across midnight each record gets its own 1.
        assertEquals(if (sameDay) listOf(1, 2, 2, 1, 2) else listOf(1, 2, 1, 2, 1, 2), types)
    }

    @Test
    fun textExportWritesTranslationAndLetsTheResultCloseWithoutAsking() {
        // Translates one picture and keeps the saved dst text to compare with the exported file.
        val result = translate(editActivity(arrayListOf(makePicture().path)))
        val dst = JsonParser.parseString(dao.getAll().single().content).asJsonObject["pages"].asJsonArray[0]
            .asJsonObject["dst"].asString

        clearStarted()
        // Export ends in an ACTION_SEND share started later, so it is polled for with peek as in
        // translate().
        result.view<View>(R.id.export_text).performClick()
        waitUntil { shadowOf(result).peekNextStartedActivity() != null }
        val share = shadowOf(result).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        val saved = dao.getAll().single()
        // The row's savedWordPath file must hold dst followed by one newline, and the share must
        // carry a stream Uri.
        assertEquals(dst + "\n", File(saved.savedWordPath).readText())
        assertNotNull(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        // After an export, back finishes the screen at once with no confirmation.
        result.onBackPressed()
        assertTrue(result.isFinishing)
    }

    @Test
    fun leavingAnUnexportedResultAsksFirst() {
        val result = translate(editActivity(arrayListOf(makePicture().path)))
        clearStarted()
        // Without an export, back must not finish the screen but show a dialog instead.
        result.onBackPressed()
        assertFalse(result.isFinishing)
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        // OK finishes the screen and starts MainActivity, the only intent queued since
        // clearStarted().
        findText(dialog.window!!.decorView, app.getString(R.string.ok))!!.performClick()
        idle()
        assertTrue(result.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(result).nextStartedActivity.component?.className)
    }
}
