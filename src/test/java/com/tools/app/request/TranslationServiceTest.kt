/*
 * Tests the translator object and RealtimeTranslator against TranslateServer, started in setUp, or
 * against a MockWebServer when a reply must be scripted. Each test sets baseUrl, starts a request
 * with a callback object that records what it receives, and blocks in waitUntil, which runs the
 * main looper until the callback has fired. tearDown cancels jobs, stops realtime translation,
 * clears the fake microphone and shuts the server down, so no request or audio loop carries into
 * the next test.
 */
package com.tools.app.request

import com.tools.app.waitUntil
import android.os.Looper
import android.content.Context
import com.tools.app.audio.AudioHelper
import com.tools.app.service.TranslateServer
import java.io.File
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord

@RunWith(RobolectricTestRunner::class)
class TranslationServiceTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        BaiduTranslator.baseUrl = TranslateServer.start()
    }

    @After
    fun tearDown() {
        BaiduTranslator.cancelAll()
        RealtimeTranslator.destroy()
        ShadowAudioRecord.clearSource()
        TranslateServer.shutdown()
    }

    /**
     * Records the success list or counts errors. done becomes true on either outcome, so waitUntil
     * stops on both and the test then checks which one happened.
     */
    private class TextAnswer : TextTranslateCallback {
        var list: List<TransResult>? = null
        var errors = 0
        override fun onSuccess(list: List<TransResult>) {
            this.list = list
        }

        override fun onError() {
            errors++
        }

        val done get() = list != null || errors > 0
    }

    /**
     * Blocks until the callback has fired, so each returned answer holds exactly one request's
     * outcome.
     */
    private fun translate(text: String, to: String): TextAnswer {
        val answer = TextAnswer()
        BaiduTranslator.translate(text, to, answer)
        waitUntil { answer.done }
        return answer
    }

    private fun localServer() = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }

    @Test
    fun textTranslation_wordByWordBothWays_andJobRemoved() {
        // Expects word-for-word results with punctuation kept. For example, "Good morning, friend"
        // gives "好 早上, 朋友".
        assertEquals(listOf(TransResult("你好世界", "hello world")), translate("你好世界", "en").list)
        assertEquals(listOf(TransResult("Good morning, friend", "好 早上, 朋友")), translate("Good morning, friend", "zh").list)
        assertEquals(listOf(TransResult("猫", "chat")), translate("猫", "fra").list)
        // A finished request must remove itself from jobs.
        waitUntil { BaiduTranslator.jobs.isEmpty() }
    }

    @Test
    fun textTranslation_errorPaths() {
        localServer().use { server ->
            BaiduTranslator.baseUrl = server.url("/").toString().removeSuffix("/")
            val good = """{"result":{"trans_result":[{"src":"a","dst":"b"}]}}"""
            // Replies are served in order, one per request: an HTTP 500 whose body would parse, an
            // empty body, an error_code reply, a result item with no dst, and text that is not
            // JSON.
            server.enqueue(MockResponse().setResponseCode(500).setBody(good))
            server.enqueue(MockResponse().setBody(""))
            server.enqueue(MockResponse().setBody("""{"error_code":6,"error_msg":"empty"}"""))
            server.enqueue(MockResponse().setBody("""{"result":{"trans_result":[{"src":"a"}]}}"""))
            server.enqueue(MockResponse().setBody("not json"))
            // Each reply must produce exactly one onError and no list. A second callback for the
            // same request would make errors 2.
            repeat(5) {
                val answer = translate("a", "en")
                assertEquals(1, answer.errors)
                assertEquals(null, answer.list)
            }
        }
    }

    @Test
    fun cancelAll_stopsRequestInFlight() {
        localServer().use { server ->
            BaiduTranslator.baseUrl = server.url("/").toString().removeSuffix("/")
            // The headers are delayed 5 s, so the call is still waiting when cancelAll runs.
            server.enqueue(
                MockResponse().setHeadersDelay(5, TimeUnit.SECONDS)
                    .setBody("""{"result":{"trans_result":[{"src":"a","dst":"b"}]}}""")
            )
            val answer = TextAnswer()
            val start = System.currentTimeMillis()
            BaiduTranslator.translate("a", "en", answer)
            // takeRequest blocks until the request has reached the server, so cancelAll acts on a
            // call that is really in flight.
            assertNotNull(server.takeRequest(5, TimeUnit.SECONDS))
            assertEquals(1, BaiduTranslator.jobs.size)
            BaiduTranslator.cancelAll()
            waitUntil { BaiduTranslator.jobs.isEmpty() }
            // The sleep and idle give a late callback time to be posted and run; done stays false
            // only if nothing was delivered.
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(answer.done)
            // Finishing under 4 s shows the cancel cut the 5 s wait short instead of the call
            // running to completion.
            assertTrue(System.currentTimeMillis() - start < 4000)
        }
    }

    private class DocAnswer : DocResultListener {
        var result: DocResult? = null
        var errors = 0
        override fun onResult(result: DocResult) {
            this.result = result
        }

        override fun onError() {
            errors++
        }
    }

    @Test
    fun docTranslation_pollsUntilDone_andResultIsTranslated() {
        // Two lines of text whose expected translation is checked against the downloaded file
        // below.
        val file = File(context.cacheDir, "note.txt").apply { writeText("你好世界\n谢谢朋友") }
        val answer = DocAnswer()
        BaiduTranslator.docTranslate(file.path, "zh", "en", answer)
        waitUntil(15_000) { answer.result != null || answer.errors > 0 }
        val result = answer.result!!
        assertEquals(file.path, result.sourcePath)
        // The target language is inserted before the extension: note.txt becomes note_en.txt.
        assertEquals("note_en.txt", result.fileName)
        // targetPath is a URL. Fetching it with the same client shows the translated file is
        // actually served.
        val body = BaiduTranslator.okHttpClient.newCall(Request.Builder().url(result.targetPath).build())
            .execute().use { it.body!!.string() }
        assertEquals("hello world\nthanks friend", body)
    }

    @Test
    fun docTranslation_timeoutNotifiesErrorAndCancels() {
        // Two starting states for the counters, one with only the first raised and one with only
        // the second. Each must make retryDocWait report an error and cancel the scope it is
        // given.
        for ((waits, retries) in listOf(151 to 0, 0 to 11)) {
            val answer = DocAnswer()
            var passed = false
            // Runs in a separate IO scope so the test can watch that job for completion and
            // cancellation.
            val job = CoroutineScope(Dispatchers.IO).launch {
                retryDocWait(this, Ref.IntRef().apply { element = waits }, Ref.IntRef().apply { element = retries }, answer)
                // Cancellation is cooperative. There is no suspension point after retryDocWait, so
                // this line still runs once it returns, even though the job is already cancelled.
                passed = true
            }
            waitUntil { answer.errors > 0 && job.isCompleted }
            // isCancelled shows that retryDocWait cancelled the scope itself rather than the
            // coroutine simply finishing.
            assertTrue(job.isCancelled)
            assertEquals(null, answer.result)
            assertTrue(passed) // retryDocWait returns after cancelling; the caller's loop then ends
        }
    }

    @Test
    fun speechPictureAndSynthesis_repliesParsed() {
        // two seconds of 16 kHz mono 16-bit audio after a 44-byte header
        val clip = File(context.cacheDir, "clip.wav").apply { writeBytes(ByteArray(44 + 64000)) }
        var speech: TranslateResult? = null
        // The three requests start together and are awaited once. onError is ignored, so a failure
        // shows up as waitUntil's "timed out".
        BaiduTranslator.speechTranslate(clip.path, "zh", "en", object : TranslateCallback {
            override fun onSuccess(result: TranslateResult) {
                speech = result
            }

            override fun onError() {}
        })
        var pic: Triple<String, String, ByteArray?>? = null
        // The picture upload is filled with a counting byte pattern, not zeros.
        val image = File(context.cacheDir, "pic.jpg").apply { writeBytes(ByteArray(5000) { it.toByte() }) }
        BaiduTranslator.picTranslate(image.path, "zh", "en", { s, d, p -> pic = Triple(s, d, p) }, {})
        var clipPath: String? = null
        AudioHelper.synthesize("hello", "en") { clipPath = it }
        waitUntil { speech != null && pic != null && clipPath != null }

        // the stand-in counts words from the upload: 3 for 2 s of audio, 2 for a 5000-byte picture
        assertEquals("你是好" to "you is good", speech!!.sourceText to speech!!.targetText)
        // extra is the path of an audio file longer than a bare 44-byte header.
        assertTrue(File(speech!!.extra!!).length() > 44)
        assertEquals("你好谢谢" to "hello thanks", pic!!.first to pic!!.second)
        assertEquals(0x89.toByte(), pic!!.third!![0])
        // The synthesised clip starts with the RIFF tag, the header of a WAV file.
        assertTrue(String(File(clipPath!!).readBytes(), 0, 4, Charsets.US_ASCII) == "RIFF")
    }

    /**
     * Counts onStart calls and keeps every result in arrival order, so both reconnects and the
     * partial-result sequence can be checked.
     */
    private class Realtime : RealtimeTranslator.TranslationListener {
        var starts = 0
        val results = mutableListOf<Triple<String, String, Boolean>>()
        override fun onStart() {
            starts++
        }

        override fun onVolume(volume: Double) {}
        override fun onResult(source: String, target: String, sentenceFinish: Boolean) {
            results += Triple(source, target, sentenceFinish)
        }

        override fun onFinish() {}
    }

    @Test
    fun realtime_startStaMidFin_thenReconnectsWhenServerCloses() {
        // the microphone gives paced non-silent frames
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // The 5 ms sleep paces reads like a real device, and the (i * 31) pattern keeps the
            // audio from being silent.
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                Thread.sleep(5)
                for (i in offsetInBytes until offsetInBytes + sizeInBytes) audioData[i] = (i * 31).toByte()
                return sizeInBytes
            }
        })
        val listener = Realtime()
        RealtimeTranslator.setListener(listener)
        RealtimeTranslator.start("zh", "en")
        // Waits for the first result whose sentenceFinish flag is true.
        waitUntil { listener.results.any { it.third } }
        assertEquals(1, listener.starts)
        assertTrue(RealtimeTranslator.isActive())
        // Partial results grow step by step until the final one ends the sentence.
        assertEquals(
            listOf(Triple("你好", "hello", false), Triple("你好谢谢", "hello thanks", false), Triple("你好谢谢世界", "hello thanks world", true)),
            listener.results.take(3)
        )

        // Closing the connection from the server side must trigger a reconnect. A second onStart
        // and new results after it show that audio flows over the new connection.
        TranslateServer.closeRealtime()
        waitUntil { listener.starts == 2 }
        val before = listener.results.size
        waitUntil { listener.results.size > before }
        assertTrue(RealtimeTranslator.isActive())
    }
}
