/*
 * Robolectric tests drive the document translation flow end to end. A file is picked in
 * DocActivity and translated through BaiduTranslator, which points at a local TranslateServer. The
 * result is shown in DocTranslateResultActivity and saved, and records in DocRecordActivity are
 * listed, grouped, deleted and downloaded. Each test starts with the translator's base URL set to
 * a freshly started server and an empty translation table, and ends by cancelling requests and
 * stopping the server. Helpers write input files into the cache dir, tap ConfirmDialog buttons,
 * feed picker results and seed records. idle and waitUntil let queued and asynchronous work finish
 * before each assertion.
 */
package com.tools.app.ui

import com.tools.app.findText
import com.tools.app.idle
import com.tools.app.waitUntil
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tools.app.common.FileUtils
import com.tools.app.db.AppDatabase
import com.tools.app.db.DocTranslation
import com.tools.app.request.BaiduTranslator
import com.tools.app.request.DocResult
import com.tools.app.request.DocResultListener
import com.tools.app.service.TranslateServer
import com.xmzbq.bear.translator.R
import dialog.ConfirmDialog
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

@RunWith(RobolectricTestRunner::class)
class DocActivityTest {

    /**
     * The Robolectric application: its cacheDir holds the input files, and its strings are what
     * dialog and toast texts are compared against.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks AppDatabase.getInstance() afresh instead of holding one DAO for
     * the whole class.
     */
    private val dao get() = AppDatabase.getInstance().docTranslationDao()

    @Before
    fun setUp() {
        // Must run before any activity or helper sends a request; the result URL check later
        // expects exactly this prefix.
        BaiduTranslator.baseUrl = TranslateServer.start()
        // Starting from an empty table makes counts such as itemCount and single() depend only on
        // what the test itself inserts.
        dao.clearAll()
    }

    @After
    fun tearDown() {
        // Requests are cancelled before the server stops, so none are left pending when the next
        // test starts a new server.
        BaiduTranslator.cancelAll()
        TranslateServer.shutdown()
    }

    private fun makeFile(name: String, text: String) =
        File(app.cacheDir, name).apply { writeText(text) }

    /** Taps the button of the newest ConfirmDialog that reads text. */
    private fun confirm(text: String) {
        // The cast throws if the newest dialog is not a ConfirmDialog, and the !! below throws if
        // no view in its window shows text.
        val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        findText(dialog.window!!.decorView, text)!!.performClick()
        idle()
    }

    /** Picks file in DocActivity through the system picker. */
    private fun pick(activity: DocActivity, file: File) {
        activity.requireViewById<View>(R.id.choose_file).performClick()
        // The click must have started an ACTION_GET_CONTENT request for a result; the next line
        // also checks that the same intent heads the started-activity queue and removes it from
        // there.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        assertEquals(request.intent, shadowOf(activity).nextStartedActivity)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    /** Translates file through the service and returns the finished result. */
    private fun serviceResult(file: File): DocResult {
        var done: DocResult? = null
        // onError leaves done null, so the wait below can end only when a result arrives.
        BaiduTranslator.docTranslate(file.path, "zh", "en", object : DocResultListener {
            override fun onResult(result: DocResult) {
                done = result
            }

            override fun onError() {}
        })
        waitUntil { done != null }
        return done!!
    }

    /**
     * createTime and editTime both take editTime, so a test controls which date group a record
     * falls in; url defaults to empty.
     */
    private fun record(title: String, editTime: Long, url: String = "") = DocTranslation().apply {
        this.title = title
        format = "txt"
        srcPath = makeFile("src_$title", "你好").path
        dstUrl = url
        srcLang = "zh"
        dstLang = "en"
        createTime = editTime
        this.editTime = editTime
    }

    private fun recordsScreen(): Pair<DocRecordActivity, RecyclerView> {
        // setup() runs the activity to resumed, and idle() lets the list load before its adapter
        // is read.
        val activity = Robolectric.buildActivity(DocRecordActivity::class.java).setup().get()
        idle()
        return activity to activity.requireViewById<RecyclerView>(R.id.recycler_view)
    }

    @Test
    fun pickedTextIsTranslatedOpenedSavedAndListed() {
        val doc = Robolectric.buildActivity(DocActivity::class.java).setup().get()
        pick(doc, makeFile("hello.txt", "你好世界"))
        assertEquals("hello.txt", doc.requireViewById<TextView>(R.id.tv_file_name).text.toString())

        doc.requireViewById<View>(R.id.start_translate).performClick()
        // While a translation runs, the progress view shows and the language bar is disabled; it
        // is enabled again once the result page starts.
        assertEquals(View.VISIBLE, doc.requireViewById<View>(R.id.recognize_progress).visibility)
        assertFalse(doc.requireViewById<View>(R.id.ll_lang_bar).isEnabled)
        // peek does not consume the intent, so nextStartedActivity on the next line still returns
        // it.
        waitUntil { shadowOf(doc).peekNextStartedActivity() != null }
        val toResult = shadowOf(doc).nextStartedActivity
        assertEquals(DocTranslateResultActivity::class.java.name, toResult.component?.className)
        assertTrue(doc.requireViewById<View>(R.id.ll_lang_bar).isEnabled)

        // txt is a web format: the translated file is shown in the WebFragment.
        val result = Robolectric.buildActivity(DocTranslateResultActivity::class.java, toResult).setup().get()
        idle()
        val web = result.supportFragmentManager.findFragmentByTag("fragment") as WebFragment
        val url = shadowOf(web.view as WebView).lastLoadedUrl
        // The URL is the failure message; the translated file is served by the test server under
        // the source name plus _en.
        assertTrue(url, url.startsWith(BaiduTranslator.baseUrl) && url.endsWith("hello_en.txt"))
        assertEquals(View.VISIBLE, result.requireViewById<View>(R.id.action_save).visibility)

        // leaving an unsaved result asks first, and cancel stays on it
        result.onBackPressed()
        confirm(app.getString(R.string.cancel))
        assertFalse(result.isFinishing)

        result.requireViewById<View>(R.id.action_save).performClick()
        idle()
        assertTrue(result.isFinishing)
        assertEquals(DocRecordActivity::class.java.name, shadowOf(result).nextStartedActivity.component?.className)
        // single() also asserts that exactly one row was stored.
        val saved = dao.getAllTranslations().single()
        assertEquals("hello_en.txt", saved.title)
        assertEquals("txt", saved.format)
        assertEquals("en", saved.dstLang)
        // The source is copied into filesDir/doc with its text unchanged, so the record does not
        // depend on the cache file.
        assertTrue(saved.srcPath.startsWith(File(app.filesDir, "doc").path))
        assertEquals("你好世界", File(saved.srcPath).readText())

        val (_, list) = recordsScreen()
        // Two items: one date header and the saved row.
        assertEquals(2, list.adapter!!.itemCount)
        assertTrue(findText(list, "hello_en.txt") != null)
        // Saving closes the document page too.
        idle()
        assertTrue(doc.isFinishing)
    }

    @Test
    fun unsupportedTypeAsksToChooseAgain() {
        // An .exe is rejected with a dialog offering to choose again; tv_file_name is absent from
        // the view tree, not merely empty.
        val doc = Robolectric.buildActivity(DocActivity::class.java).setup().get()
        pick(doc, makeFile("setup.exe", "MZ"))
        val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertTrue(dialog.isShowing)
        assertTrue(findText(dialog.window!!.decorView, app.getString(R.string.doc_rechoose)) != null)
        assertNull(doc.findViewById<View>(R.id.tv_file_name))
    }

    @Test
    fun recordsAreGroupedByDate() {
        // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
        val day = 24 * 3600 * 1000L
        val now = System.currentTimeMillis()
        dao.insertTranslation(record("a.txt", now))
        dao.insertTranslation(record("b.txt", now - 1000))
        dao.insertTranslation(record("c.txt", now - 3 * day))
        val (_, list) = recordsScreen()
        val adapter = list.adapter!!
        // header, a, b, header, c
        assertEquals(5, adapter.itemCount)
        // View type 1 is a date header and 2 is a record row: today's header, a, b, then the
        // header three days back, then c.
        assertEquals(listOf(1, 2, 2, 1, 2), (0 until 5).map { adapter.getItemViewType(it) })
    }

    @Test
    fun deleteAllEmptiesTheRecords() {
        dao.insertTranslation(record("a.txt", System.currentTimeMillis()))
        dao.insertTranslation(record("b.txt", System.currentTimeMillis()))
        val (activity, list) = recordsScreen()
        // Delete-all acts only after its ConfirmDialog is answered with ok.
        activity.requireViewById<View>(R.id.delete_all).performClick()
        confirm(app.getString(R.string.ok))
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(dao.getAllTranslations().isEmpty())
    }

    @Test
    fun deletingADaysLastRecordDropsItsDate_andTheLastRecordLeavesTheEmptyView() {
        dao.insertTranslation(record("a.txt", System.currentTimeMillis()))
        dao.insertTranslation(record("b.txt", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L))
        val (activity, list) = recordsScreen()
        // Tapping the title bar's edit text enters selection mode, where a row tap selects the
        // row.
        findText(activity.requireViewById(R.id.title_bar), activity.getString(R.string.edit))!!.performClick()
        // Worked case: header, a, header, b. Position 1 is a, and deleting it drops today's header
        // too, leaving 2. Then b sits at position 1, and deleting it leaves 0.
        for (left in listOf(2, 0)) {
            // a frame passes, so the list shows the rows it has now
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            activity.requireViewById<View>(R.id.delete).performClick()
            confirm(app.getString(R.string.ok))
            assertEquals(left, list.adapter!!.itemCount)
        }
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.empty).visibility)
    }

    @Test
    fun downloadsGoToTheDownloadFolder() {
        // The service result supplies the name, source path and target URL that the record built
        // below points at.
        val done = serviceResult(makeFile("notes.txt", "谢谢朋友"))
        val item = DocTranslation().apply {
            title = done.fileName
            format = "txt"
            srcPath = done.sourcePath
            dstUrl = done.targetPath
            srcLang = "zh"
            dstLang = "en"
        }
        val target = File(FileUtils.downloadDir(), done.fileName)
        // Deleting first means the checks below can see only the file that this download writes.
        target.delete()

        // From the result page.
        val result = Robolectric.buildActivity(
            DocTranslateResultActivity::class.java,
            Intent(app, DocTranslateResultActivity::class.java).putExtra("param_item", item)
        ).setup().get()
        idle()
        result.requireViewById<View>(R.id.action_download).performClick()
        // The expected toast embeds the file name and the public download directory.
        val tip = app.getString(R.string.doc_download_success, done.fileName, FileUtils.downloadDir())
        waitUntil { ShadowToast.getTextOfLatestToast() == tip }
        // The local server's translation of the source text.
        assertEquals("thanks friend", target.readText())

        // From the records list, by the row's button.
        target.delete()
        dao.saveTranslation(item)
        val (_, list) = recordsScreen()
        // Without the reset, the earlier identical toast would satisfy the wait at once.
        ShadowToast.reset()
        // Position 1 is the first record row, under the date header at 0; its button starts the
        // download.
        list.findViewHolderForAdapterPosition(1)!!.itemView.requireViewById<View>(R.id.button).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == tip }
        assertTrue(target.exists())

        // A file the service doesn't have.
        dao.clearAll()
        // The URL names a path the server does not serve, so the download fails with a toast and
        // no file is written.
        dao.saveTranslation(record("gone.txt", System.currentTimeMillis(), BaiduTranslator.baseUrl + "/doc-files/none/gone.txt"))
        val (_, list2) = recordsScreen()
        ShadowToast.reset()
        list2.findViewHolderForAdapterPosition(1)!!.itemView.requireViewById<View>(R.id.button).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.doc_download_fail) }
        assertFalse(File(FileUtils.downloadDir(), "gone.txt").exists())
    }

    @Test
    fun pdfResultIsFetchedIntoThePrivateFolder() {
        val done = serviceResult(makeFile("paper.pdf", "%PDF-1.4 not really"))
        val item = DocTranslation().apply {
            title = done.fileName
            format = "pdf"
            srcPath = done.sourcePath
            dstUrl = done.targetPath
        }
        val result = Robolectric.buildActivity(
            DocTranslateResultActivity::class.java,
            Intent(app, DocTranslateResultActivity::class.java).putExtra("param_item", item)
        ).setup().get()
        // A pdf result is fetched into the app's own pdf folder, not the public download folder.
        val cached = File(FileUtils.getDownloadDir(app, "pdf"), done.fileName)
        waitUntil { cached.exists() }
        // The file appears before the fragment is attached, so the looper is idled once more.
        idle()
        assertTrue(result.supportFragmentManager.findFragmentByTag("fragment") is PdfViewFragment)
        assertFalse(result.isFinishing)
        assertFalse(File(FileUtils.downloadDir(), done.fileName).exists())
    }
}
