/*
 * Tests text translation through TranslateActivity, the TEXT records in RecordActivity and the
 * home screen's recent list, all backed by the translateDao table. setUp points BaiduTranslator at
 * the local TranslateServer and clears the table. Helpers build zh-to-en rows, open the screens
 * and submit input through the IME done action. They also lay the record list out at a fixed size
 * so its rows are bound. Tests that need failing or counted requests swap in a MockWebServer.
 * Checks read the database as well as the views.
 */
package com.tools.app.ui

import com.tools.app.findText
import com.tools.app.idle
import com.tools.app.waitUntil
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tools.app.db.AppDatabase
import com.tools.app.db.Translate
import com.tools.app.request.BaiduTranslator
import com.tools.app.service.TranslateServer
import com.tools.app.ui.view.TranslateTitleBar
import com.xmzbq.bear.translator.R
import dialog.ConfirmDialog
import java.net.InetAddress
import java.time.Duration
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 2-4: text translation, its records and the home screen's recent list. */
@RunWith(RobolectricTestRunner::class)
class TextTranslateTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks AppDatabase.getInstance() again.
     */
    private val dao get() = AppDatabase.getInstance().translateDao()

    @Before
    fun setUp() {
        BaiduTranslator.baseUrl = TranslateServer.start()
        dao.clear()
    }

    @After
    fun tearDown() {
        BaiduTranslator.cancelAll()
        TranslateServer.shutdown()
    }

    /**
     * Every row is zh to en; id and createTime come from the caller so tests control ordering and
     * identity.
     */
    private fun row(id: Long, source: String, target: String, time: Long) = Translate().apply {
        this.id = id
        fromLang = "zh"
        toLang = "en"
        this.source = source
        this.target = target
        createTime = time
    }

    /**
     * When item is given, it is passed as the translate extra for the screen to open with.
     */
    private fun openTranslate(item: Translate? = null): TranslateActivity {
        val intent = Intent(app, TranslateActivity::class.java)
        if (item != null) intent.putExtra("translate", item)
        return Robolectric.buildActivity(TranslateActivity::class.java, intent).setup().get()
    }

    /**
     * Fires IME_ACTION_DONE on the field, the same path as the keyboard's done key, after setting
     * the text.
     */
    private fun typeAndTranslate(activity: TranslateActivity, text: String) {
        activity.requireViewById<EditText>(R.id.input).setText(text)
        activity.requireViewById<EditText>(R.id.input).onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    private fun openRecords(): RecordActivity {
        // The type extra set to TEXT selects the text-translation records.
        val intent = Intent(app, RecordActivity::class.java).putExtra("type", "TEXT")
        val activity = Robolectric.buildActivity(RecordActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    private fun recordList(activity: RecordActivity) = activity.requireViewById<RecyclerView>(R.id.recycler_view)

    private fun recordAdapter(activity: RecordActivity) =
        recordList(activity).adapter as RecordActivity.SelectableAdapter<*, *>

    /** Bound row views of the records list, laid out at a fixed size. */
    private fun rowViews(list: RecyclerView): List<View> {
        // An exact 1080x20000 px size leaves room to bind every row these tests create, so
        // childCount equals the number of rows shown.
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Finds the title bar's action by its current text, which is edit or cancel depending on
     * select mode.
     */
    private fun rightText(activity: RecordActivity, text: String) =
        findText(activity.requireViewById(R.id.title_bar), text)!!

    @Test
    fun typeTranslateSavesAndShows() {
        val activity = openTranslate()
        typeAndTranslate(activity, "你好世界")
        // Translation finishes in the background, so the test polls until the target view has
        // text.
        waitUntil { activity.requireViewById<TextView>(R.id.target).text.isNotEmpty() }
        assertEquals("hello world", activity.requireViewById<TextView>(R.id.target).text.toString())
        assertEquals("你好世界", activity.requireViewById<TextView>(R.id.source).text.toString())

        // The saved row must hold the typed source, the returned target and the en target
        // language.
        val rows = dao.getPage(0)
        assertEquals(1, rows.size)
        assertEquals("你好世界", rows[0].source)
        assertEquals("hello world", rows[0].target)
        assertEquals("en", rows[0].toLang)

        // The records list shows the row, and tapping it reopens the translation.
        val records = openRecords()
        val views = rowViews(recordList(records))
        assertEquals(1, views.size)
        assertEquals("hello world", views[0].requireViewById<TextView>(R.id.target).text.toString())
        views[0].performClick()
        val next = shadowOf(records).nextStartedActivity
        assertEquals(TranslateActivity::class.java.name, next.component!!.className)
        // Tapping a record passes that same row, checked by id, back to TranslateActivity.
        assertEquals(rows[0].id, (next.getSerializableExtra("translate") as Translate).id)
    }

    /**
     * A zh-to-en result shows the speak view; after the target language is set to jp, the next
     * result hides it.
     */
    @Test
    fun speakShowsOnlyForAResultItCanSpeak() {
        val activity = openTranslate()
        val speak = activity.requireViewById<View>(R.id.speak)
        typeAndTranslate(activity, "你好")
        // Waits on the saved row count, since the result and the speak state arrive after the
        // request.
        waitUntil { dao.getPage(0).size == 1 }
        assertEquals(View.VISIBLE, speak.visibility)
        activity.requireViewById<TranslateTitleBar>(R.id.top_bar).setDstLanguage("jp")
        typeAndTranslate(activity, "谢谢")
        waitUntil { dao.getPage(0).size == 2 }
        assertEquals(View.GONE, speak.visibility)
    }

    @Test
    fun emptyInputIsRefusedWithoutRequest() {
        // A server with nothing queued, used only to count requests.
        val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
        try {
            BaiduTranslator.baseUrl = server.url("/").toString().removeSuffix("/")
            val activity = openTranslate()
            typeAndTranslate(activity, "   ")
            // The idle, wait and idle again give any stray request time to reach the server before
            // the count of 0 is checked.
            idle()
            Thread.sleep(200)
            idle()
            assertEquals(activity.getString(R.string.translate_input_empty), ShadowToast.getTextOfLatestToast())
            assertEquals(0, server.requestCount)
            assertTrue(dao.getPage(0).isEmpty())
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun serviceErrorShowsTranslateFail() {
        val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
        try {
            // One 500 reply: the app must toast translate_fail, save nothing and keep the result
            // area hidden.
            server.enqueue(MockResponse().setResponseCode(500))
            BaiduTranslator.baseUrl = server.url("/").toString().removeSuffix("/")
            val activity = openTranslate()
            typeAndTranslate(activity, "你好")
            waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.translate_fail) }
            assertEquals(1, server.requestCount)
            assertTrue(dao.getPage(0).isEmpty())
            assertEquals(View.GONE, activity.requireViewById<View>(R.id.content_layout).visibility)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun reopenedRowIsRewrittenByUpsert() {
        // Same id twice: upsert replaces the row, so one row with the later target remains.
        dao.upsert(row(7, "你好", "hi", 1))
        dao.upsert(row(7, "你好", "hello", 2))
        assertEquals(listOf("hello"), dao.getPage(0).map { it.target })

        // Reopened, the same text translated again rewrites its row; a new text adds one.
        val activity = openTranslate(dao.getPage(0)[0])
        // The reopened screen must show the saved source and target without a new request.
        assertEquals("你好", activity.requireViewById<EditText>(R.id.input).text.toString())
        assertEquals("hello", activity.requireViewById<TextView>(R.id.target).text.toString())
        typeAndTranslate(activity, "你好")
        // Translating the reopened text again updates row 7 in place with a newer createTime. A
        // different text then adds a second row, which lists first.
        waitUntil { dao.getPage(0)[0].createTime > 2 }
        assertEquals(listOf(7L), dao.getPage(0).map { it.id })
        typeAndTranslate(activity, "谢谢")
        waitUntil { dao.getPage(0).size == 2 }
        assertEquals("thanks", dao.getPage(0)[0].target)
    }

    @Test
    fun homeRecentListFollowsTranslations() {
        val intent = Intent(Intent.ACTION_MAIN).setClassName(app, MainActivity::class.java.name)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        // The home fragment is looked up by its HOME tag.
        val home = main.supportFragmentManager.findFragmentByTag("HOME") as HomeFragment
        val list = home.requireView().requireViewById<RecyclerView>(R.id.recent_list)
        assertEquals(0, list.adapter!!.itemCount)

        for (i in 1..4) {
            // Each insert has a later createTime, so the new row must show first. The list holds
            // at most 3 rows, so minOf(i, 3) stays 3 from the fourth insert on.
            dao.upsert(row(i.toLong(), "源$i", "target$i", i * 1000L))
            waitUntil { list.adapter!!.itemCount == minOf(i, 3) && firstTarget(list) == "target$i" }
        }
        assertEquals(3, list.adapter!!.itemCount)

        // Tapping the top row opens the newest record, id 4.
        rowViews(list)[0].performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(TranslateActivity::class.java.name, next.component!!.className)
        assertEquals(4L, (next.getSerializableExtra("translate") as Translate).id)
    }

    /**
     * Target text of the first laid-out row, or null when the list has no rows.
     */
    private fun firstTarget(list: RecyclerView): String? =
        rowViews(list).firstOrNull()?.requireViewById<TextView>(R.id.target)?.text?.toString()

    @Test
    fun recordsDeleteSelected() {
        for (i in 1..3) dao.upsert(row(i.toLong(), "源$i", "target$i", i * 1000L))
        val activity = openRecords()
        // Edit switches the list into select mode, and rows 0 and 2 are then picked. Newest first,
        // those are ids 3 and 1, which leaves id 2.
        rightText(activity, activity.getString(R.string.edit)).performClick()
        idle()
        val views = rowViews(recordList(activity))
        views[0].performClick()
        views[2].performClick()
        activity.requireViewById<View>(R.id.delete).performClick()
        idle()
        // Delete asks first. Only OK removes the picked rows from the table and the adapter.
        val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        findText(dialog.window!!.decorView, activity.getString(R.string.ok))!!.performClick()
        idle()
        assertEquals(listOf(2L), dao.getPage(0).map { it.id })
        assertEquals(1, recordAdapter(activity).itemCount)
    }

    @Test
    fun selectModeToggles() {
        for (i in 1..2) dao.upsert(row(i.toLong(), "源$i", "target$i", i * 1000L))
        val activity = openRecords()
        val adapter = recordAdapter(activity)
        val group = activity.requireViewById<View>(R.id.delete_group)
        assertEquals(View.GONE, group.visibility)
        // Check boxes stay hidden until select mode is on.
        assertEquals(View.GONE, rowViews(recordList(activity))[0].requireViewById<View>(R.id.check).visibility)

        rightText(activity, activity.getString(R.string.edit)).performClick()
        idle()
        assertTrue(adapter.isSelectMode)
        assertEquals(View.VISIBLE, group.visibility)
        val views = rowViews(recordList(activity))
        assertEquals(View.VISIBLE, views[0].requireViewById<View>(R.id.check).visibility)
        views[0].performClick()
        assertEquals(1, adapter.selected.size)
        // In select mode a tap marks the row and opens nothing.
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // Cancel must leave select mode, clear the selection, hide the check boxes and bring back
        // the edit action.
        rightText(activity, activity.getString(R.string.cancel)).performClick()
        idle()
        assertTrue(!adapter.isSelectMode)
        assertEquals(0, adapter.selected.size)
        assertEquals(View.GONE, group.visibility)
        assertEquals(View.GONE, rowViews(recordList(activity))[0].requireViewById<View>(R.id.check).visibility)
        assertTrue(findText(activity.requireViewById(R.id.title_bar), activity.getString(R.string.edit)) != null)
    }

    @Test
    fun recordsLoadPagesOfFiftyByOffset() {
        // Uses insert with ids 1..120 and rising times. Newest-first pages from offsets 0, 50 and
        // 100 then hold ids 120..71, 70..21 and the last 20.
        for (i in 1..120) dao.insert(row(i.toLong(), "源$i", "t$i", i * 1000L))
        assertEquals(listOf(120L, 71L), dao.getPage(0).let { listOf(it.first().id, it.last().id) })
        assertEquals(listOf(70L, 21L), dao.getPage(50).let { listOf(it.first().id, it.last().id) })
        assertEquals(20, dao.getPage(100).size)

        // The screen loads only the first page of 50 when it opens.
        val activity = openRecords()
        val adapter = recordAdapter(activity)
        assertEquals(50, adapter.itemCount)
        val refresh = activity.requireViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // Each autoRefresh must append the next page by offset: 50 more rows, then the last 20.
        // Three seconds of main-looper time let the load and list update run.
        refresh.autoRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(100, adapter.itemCount)
        // Index 50 is the first row of the second page, id 70.
        assertEquals(70L, (adapter.items[50] as Translate).id)
        refresh.autoRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(120, adapter.itemCount)
        assertEquals(1L, (adapter.items[119] as Translate).id)
    }
}
