/*
 * Tests live speech translation through RealtimeActivity and the RealtimeTranslator singleton.
 * Audio comes from a fake Robolectric microphone, and replies come from the local TranslateServer
 * or a test server. The screen's mic, stop and swap buttons start and stop the translator. Its
 * listener callbacks fill a header row and a list of finished sentences, which the tests read back
 * along with isActive(). Other tests drive the translator directly to check the reconnect limit
 * after server closes, the 2 s retry rhythm after failed connects, and the skipping of bad
 * messages. The translator and audio source are static, so tearDown closes the activity, destroys
 * the translator and clears the source after every test.
 */
package com.tools.app.ui

import com.tools.app.idle
import com.tools.app.waitUntil
import android.Manifest
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tools.app.request.BaiduTranslator
import com.tools.app.request.RealtimeTranslator
import com.tools.app.service.TranslateServer
import com.xmzbq.bear.translator.R
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAudioRecord

@RunWith(RobolectricTestRunner::class)
class RealtimeActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new test instance per test, so this stays null in tests that never call
     * open().
     */
    private var controller: ActivityController<RealtimeActivity>? = null

    @Before
    fun setUp() {
        // Set before any session starts, so realtime connections go to the local server.
        BaiduTranslator.baseUrl = TranslateServer.start()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // the microphone gives non-silent frames at four times real speed (32 bytes a ms)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Each read sleeps sizeInBytes/128 ms plus 1; for example 3200 bytes take 25 + 1 = 26
            // ms.
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                Thread.sleep(sizeInBytes / 128L + 1)
                // Fills only the requested window with a (i * 31) byte pattern, so the frames are
                // not all zeros.
                for (i in offsetInBytes until offsetInBytes + sizeInBytes) audioData[i] = (i * 31).toByte()
                return sizeInBytes
            }
        })
    }

    @After
    fun tearDown() {
        // Skipped when controller is null. The static translator is then destroyed so the next
        // test starts with no session.
        controller?.pause()?.stop()?.destroy()
        RealtimeTranslator.destroy()
        ShadowAudioRecord.clearSource()
        TranslateServer.shutdown()
    }

    private fun open(): RealtimeActivity {
        controller = Robolectric.buildActivity(RealtimeActivity::class.java).setup()
        return controller!!.get()
    }

    private fun RealtimeActivity.view(id: Int): View = findViewById(id)!!

    /**
     * Position 0 of the list is the header row, holding the sentence in progress and its
     * translation.
     */
    private fun RealtimeActivity.header(): Pair<String, String> {
        val row = findViewById<RecyclerView>(R.id.recycler_view)!!.findViewHolderForAdapterPosition(0)!!.itemView
        return row.findViewById<TextView>(R.id.source)!!.text.toString() to row.findViewById<TextView>(R.id.target)!!.text.toString()
    }

    /** Finished sentences shown below the header, newest first. */
    private fun RealtimeActivity.finished(): List<Pair<String, String>> {
        val rv = findViewById<RecyclerView>(R.id.recycler_view)!!
        // The list is a ConcatAdapter whose second child holds the finished sentences. They sit at
        // positions 1..count, after the header.
        val count = (rv.adapter as ConcatAdapter).adapters[1].itemCount
        return (1..count).map { pos ->
            val row = rv.findViewHolderForAdapterPosition(pos)!!.itemView
            // Each finished row must already be bound, or findViewHolderForAdapterPosition returns
            // null and !! fails.
            row.findViewById<TextView>(R.id.first)!!.text.toString() to row.findViewById<TextView>(R.id.second)!!.text.toString()
        }
    }

    /** Lets the fast-click window of the mic / stop buttons pass. */
    private fun pass() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))

    @Test
    fun startMidFinStop() {
        val activity = open()
        // The language bar shows zh to en by the Chinese names 中文 and 英语.
        assertEquals("中文" to "英语", (activity.view(R.id.from_lang) as TextView).text.toString() to (activity.view(R.id.to_lang) as TextView).text.toString())
        activity.view(R.id.mic).performClick()
        idle()
        // Right after the click, the mic group hides and the stop button and wave show. The header
        // then has empty source text and the start-speaking hint for the source language.
        assertEquals(View.INVISIBLE, activity.view(R.id.mic_group).visibility)
        assertEquals(View.VISIBLE, activity.view(R.id.stop).visibility)
        assertEquals(View.VISIBLE, activity.view(R.id.wave).visibility)
        assertEquals("" to app.getString(R.string.realtime_start_speak, "中文"), activity.header())

        // STA starts the microphone; the first second of audio gives a partial sentence
        waitUntil { activity.header() == ("你好" to "hello") }
        assertTrue(RealtimeTranslator.isActive())
        // the third second finishes the sentence; the next result moves it into the list
        waitUntil { activity.finished().isNotEmpty() }
        // The finished list is newest first, so last() is the oldest finished sentence, here the
        // first one spoken.
        assertEquals("你好谢谢世界" to "hello thanks world", activity.finished().last())

        // Idles the main looper 1100 ms so the stop click falls outside the fast-click window.
        pass()
        activity.view(R.id.stop).performClick()
        waitUntil { activity.view(R.id.mic_group).visibility == View.VISIBLE }
        // Stopping must return the screen to idle and show the click-to-continue tip.
        assertFalse(RealtimeTranslator.isActive())
        assertEquals(View.INVISIBLE, activity.view(R.id.stop).visibility)
        assertEquals(View.GONE, activity.view(R.id.wave).visibility)
        assertEquals(app.getString(R.string.click_mic_to_continue), (activity.view(R.id.tip) as TextView).text.toString())
    }

    /**
     * Swap during a session must stop it and exchange the languages. The next mic click then
     * translates English to Chinese.
     */
    @Test
    fun swapExchangesLanguagesAndStops() {
        val activity = open()
        activity.view(R.id.mic).performClick()
        waitUntil { RealtimeTranslator.isActive() }
        pass()
        activity.view(R.id.swap).performClick()
        waitUntil { activity.view(R.id.mic_group).visibility == View.VISIBLE }
        assertFalse(RealtimeTranslator.isActive())
        assertEquals("英语" to "中文", (activity.view(R.id.from_lang) as TextView).text.toString() to (activity.view(R.id.to_lang) as TextView).text.toString())
        pass()
        activity.view(R.id.mic).performClick()
        waitUntil { activity.header() == ("hello" to "你好") }
    }

    /**
     * Counts start and finish callbacks for tests that drive the translator without a screen.
     */
    private class Counting : RealtimeTranslator.TranslationListener {
        @Volatile var starts = 0
        @Volatile var finishes = 0
        override fun onStart() { starts++ }
        override fun onVolume(volume: Double) {}
        override fun onResult(source: String, target: String, sentenceFinish: Boolean) {}
        override fun onFinish() { finishes++ }
    }

    @Test
    fun serverCloseReconnectsAtMostFiveTimes() {
        val listener = Counting()
        RealtimeTranslator.setListener(listener)
        // No activity is involved here, so only the listener counts show what the translator did.
        RealtimeTranslator.start("zh", "en")
        waitUntil { listener.starts == 1 }
        // Server closes 1 to 5 must each be followed by a new start, so n counts that start from 2
        // to 6.
        for (n in 2..6) {
            TranslateServer.closeRealtime()
            // a close seen as a failure comes back through the delayed retry
            waitUntil(stepMs = 100) { listener.starts == n }
            assertTrue(RealtimeTranslator.isActive())
        }
        // the sixth close ends the session
        TranslateServer.closeRealtime()
        waitUntil { listener.finishes == 1 }
        // A short wait and idle() let any extra retry run, so it would show in starts before the
        // check.
        Thread.sleep(300)
        idle()
        // One first start plus five reconnects.
        assertEquals(6, listener.starts)
        assertFalse(RealtimeTranslator.isActive())
    }

    @Test
    fun failuresRetryEveryTwoSecondsAtMostTenTimes_unlessStopped() {
        // a port that accepts and drops every connection
        val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        val accepts = AtomicInteger()
        // Port 0 picks a free port. The daemon thread counts each accepted socket and closes it at
        // once through use, so every connect fails after being counted. runCatching ends the loop
        // when server.close() in finally makes accept throw.
        thread(isDaemon = true) {
            runCatching { while (true) server.accept().use { accepts.incrementAndGet() } }
        }
        try {
            // The translator now connects to the dropping port instead of TranslateServer.
            BaiduTranslator.baseUrl = "http://127.0.0.1:${server.localPort}"
            val listener = Counting()
            RealtimeTranslator.setListener(listener)
            val looper = shadowOf(Looper.getMainLooper())
            // a stop while the retry waits ends the session there
            RealtimeTranslator.start("zh", "en")
            // A main-looper task scheduled in the future marks the pending retry. Calling stop()
            // now must cancel it.
            waitUntil { looper.nextScheduledTaskTime.toMillis() > SystemClock.uptimeMillis() }
            RealtimeTranslator.stop()
            // 2 s of looper time would fire that retry if it were still queued, but only the first
            // connect may be counted.
            looper.idleFor(Duration.ofMillis(2000))
            Thread.sleep(300)
            assertEquals(1, accepts.get())

            // A new session connects again at once as accept 2, then retries up to ten more times.
            RealtimeTranslator.start("zh", "en")
            waitUntil { accepts.get() == 2 }
            // Pass n waits for the retry after failure n-1 and checks it is exactly 2000 ms ahead.
            // It then runs the clock 2 s and expects accept n; n ends at 12, which makes ten
            // retries.
            for (n in 3..12) {
                // the retry is scheduled 2 s after the failure
                waitUntil { looper.nextScheduledTaskTime.toMillis() > SystemClock.uptimeMillis() }
                assertEquals(2000L, looper.nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis())
                assertEquals(n - 1, accepts.get())
                looper.idleFor(Duration.ofMillis(2000))
                waitUntil { accepts.get() == n }
            }
            // After the twelfth accept no further retry may run, even with 5 s more of looper
            // time.
            Thread.sleep(500)
            looper.idleFor(Duration.ofSeconds(5))
            Thread.sleep(200)
            assertEquals(12, accepts.get())
            assertFalse(RealtimeTranslator.isActive())
            // the last failure ends the session for the screen too
            idle()
            // idle() runs pending main-thread work first, so the single finish call is counted
            // before the check.
            assertEquals(1, listener.finishes)
        } finally {
            server.close()
        }
    }

    @Test
    fun malformedMessagesAreIgnored() {
        // The server answers the first client message with six replies, and only the last is a
        // well-formed MID result.
        val server = MockWebServer()
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                // Sent in order: an empty string, text that is not JSON, code 0 with no data, a
                // nonzero code, a MID result without texts, then a valid MID.
                listOf(
                    "",
                    "not json",
                    """{"code":0}""",
                    """{"code":1,"data":{"status":"TRN","result":{"type":"MID","asr":"x","asr_trans":"y"}}}""",
                    """{"code":0,"data":{"status":"TRN","result":{"type":"MID"}}}""",
                    """{"code":0,"data":{"status":"TRN","result":{"type":"MID","asr":"你好","asr_trans":"hello"}}}""",
                ).forEach { webSocket.send(it) }
            }

            // Closes back when the client closes, so stop() in finally completes the close
            // handshake.
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
            }
        }))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        try {
            // baseUrl is set without the trailing slash of the server URL.
            BaiduTranslator.baseUrl = server.url("/").toString().removeSuffix("/")
            val activity = open()
            activity.view(R.id.mic).performClick()
            waitUntil { activity.header() == ("你好" to "hello") }
            // The extra wait and idle() let any later message handling run. The header must still
            // show the one valid result, and the session must stay active.
            Thread.sleep(200)
            idle()
            assertEquals("你好" to "hello", activity.header())
            assertTrue(RealtimeTranslator.isActive())
        } finally {
            RealtimeTranslator.stop()
            server.shutdown()
        }
    }

    @Test
    fun leavingTheScreenStops() {
        val activity = open()
        activity.view(R.id.mic).performClick()
        waitUntil { activity.header().first.isNotEmpty() }
        assertTrue(RealtimeTranslator.isActive())
        // Pausing alone, with no stop click, must end the session and show the mic group again.
        controller!!.pause()
        waitUntil { activity.view(R.id.mic_group).visibility == View.VISIBLE }
        assertFalse(RealtimeTranslator.isActive())
    }
}
