/*
 * Drives the chat tab of MainActivity end to end under Robolectric. It uses a ShadowAudioRecord
 * source as the microphone, TranslateServer for speech translation, and the chat DAO (cleared in
 * setUp) for saved messages. Each test opens the tab with openChat, acts through views, popups and
 * dialogs, and checks both the adapter's messages and the DAO. setUp grants the record and
 * phone-state permissions and marks the privacy agreement and both guides as done, so nothing
 * covers the tab. tearDown stops recording, requests and the activity before shutting the server
 * down.
 */
package com.tools.app.ui

import com.tools.app.findText
import com.tools.app.idle
import com.tools.app.waitUntil
import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tools.app.audio.AudioRecorder
import com.tools.app.base.AppSettings
import com.tools.app.db.AppDatabase
import com.tools.app.db.Chat
import com.tools.app.request.BaiduTranslator
import com.tools.app.service.TranslateServer
import com.tools.app.ui.adapter.ChatAdapter
import com.xmzbq.bear.translator.R
import dialog.ConfirmDialog
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatTranslateFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Fetched again on each use instead of held in a field.
     */
    private val dao get() = AppDatabase.getInstance().chatDao()
    /**
     * Kept so tearDown can destroy whatever activity is still open. Tests that reopen the tab
     * replace it.
     */
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        BaiduTranslator.baseUrl = TranslateServer.start()
        // Granting these permissions lets recording start without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
        AppSettings.privacyAgreed = true
        AppSettings.setLeftGuideShown(true)
        AppSettings.setRightGuideShown(true)
        dao.clear()
        // The default microphone: paced reads of a non-silent pattern. Tests can replace it
        // through microphone().
        microphone { data, offset, size ->
            Thread.sleep(5)
            for (i in offset until offset + size) data[i] = (i * 31).toByte()
            size
        }
    }

    @After
    fun tearDown() {
        AudioRecorder.get().cancelRecording()
        BaiduTranslator.cancelAll()
        ShadowAudioRecord.clearSource()
        // The ?. chain skips this when a test never opened the tab.
        controller?.pause()?.stop()?.destroy()
        TranslateServer.shutdown()
    }

    /**
     * The lambda gets the buffer, offset and size and returns the count it filled, or a negative
     * value to make the read fail. Calling this again mid-test swaps the source.
     */
    private fun microphone(read: (ByteArray, Int, Int) -> Int) {
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean) =
                read(audioData, offsetInBytes, sizeInBytes)
        })
    }

    /** Opens the app on the CHAT tab and returns the tab's root view. */
    private fun openChat(): View {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller!!.get()
        // Tabs are found by their tag, and the fragment is looked up by the same tag.
        activity.window.decorView.findViewWithTag<View>("CHAT").performClick()
        // a frame passes, so the list lays out its rows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return activity.supportFragmentManager.findFragmentByTag("CHAT")!!.requireView()
    }

    /**
     * The chat list's adapter, cast so tests can read its messages.
     */
    private fun View.adapter() = findViewById<RecyclerView>(R.id.recycler_view)!!.adapter as ChatAdapter

    /**
     * Sends only ACTION_DOWN at (0,0), with no UP. speak and recordingErrors use one press to
     * start recording and another to stop it, so the buttons must react to the down event alone.
     */
    private fun press(view: View) {
        val event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
        idle()
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id)!!.text.toString()

    /** Presses the button, lets the microphone run a moment, presses again and waits for the message. */
    private fun speak(root: View, button: Int): Chat {
        // Taken before recording so the wait below can detect the new message.
        val before = root.adapter().itemCount
        press(root.findViewById(button)!!)
        waitUntil { text(root, R.id.voice_status) == app.getString(R.string.voice_status_listening) }
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.voice_layout)!!.visibility)
        // 100 ms of real time lets the recording thread read some frames before the stop.
        Thread.sleep(100)
        press(root.findViewById(button)!!)
        waitUntil { root.adapter().itemCount > before }
        assertEquals(View.GONE, root.findViewById<View>(R.id.voice_layout)!!.visibility)
        // The newest message is expected at the end of messages.
        return root.adapter().messages.last
    }

    /**
     * direction 0 gives zh to en, and any other direction gives en to zh.
     */
    private fun chat(id: Long, source: String, target: String, time: Long, direction: Int = 0) = Chat().apply {
        this.id = id
        fromLang = if (direction == 0) "zh" else "en"
        toLang = if (direction == 0) "en" else "zh"
        this.source = source
        this.target = target
        this.direction = direction
        createTime = time
    }

    @Test
    fun recordTranslateShowSaveAndReload() {
        val root = openChat()
        val chat = speak(root, R.id.zh)
        // Chinese speech translated to English by the stand-in's word table
        assertEquals("zh" to "en", chat.fromLang to chat.toLang)
        assertTrue(chat.source.isNotEmpty() && chat.target.isNotEmpty())
        assertNotEquals(chat.source, chat.target)
        assertTrue(findText(root, chat.target) != null)
        // The button label is unchanged after recording.
        assertEquals(app.getString(R.string.speak_chinese), root.findViewById<TextView>(R.id.zh)!!.text.toString())

        // leaving the tab saves it
        controller!!.get().window.decorView.findViewWithTag<View>("HOME").performClick()
        waitUntil { dao.hasChat(chat.id) }
        // Destroying the activity means the reopened tab can only show the message if it loads it
        // from the DAO.
        controller!!.pause().stop().destroy()

        val again = openChat()
        // Lets the posted load of saved messages run.
        idle()
        // single() also checks that exactly one message was saved.
        val shown = again.adapter().messages.single()
        assertEquals(listOf(chat.id, chat.source, chat.target), listOf(shown.id, shown.source, shown.target))
        assertTrue(findText(again, chat.target) != null)
    }

    @Test
    fun directionFollowsTheButton_andLanguageMenuSetsTheForeignSide() {
        val root = openChat()
        val zh = speak(root, R.id.zh)
        // The Chinese-side button gives direction 0, and its row uses view type 0.
        assertEquals(0, zh.direction)
        assertEquals(0, root.adapter().getItemViewType(0))

        // pick Japanese from the menu (no zh or auto in it)
        root.findViewById<View>(R.id.more_lang)!!.performClick()
        idle()
        // The language menu's content view is the RecyclerView of languages.
        val menu = shadowOf(app).latestPopupWindow.contentView as RecyclerView
        // The popup gets no real layout here, so it is measured and laid out by hand to bind its
        // rows before any text is searched. The 4000 px height leaves room for every row.
        menu.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        menu.layout(0, 0, 400, 4000)
        assertEquals(null, findText(menu, "中文"))
        assertEquals(null, findText(menu, "自动检测"))
        // The click listener sits on the row, the text view's parent.
        findText(menu, "日语")!!.let { (it.parent as View).performClick() }
        idle()
        // The foreign-side button now shows the picked language's name.
        assertEquals("日语", text(root, R.id.en))

        val jp = speak(root, R.id.en)
        // Speaking on the foreign side records from that language into zh with direction 1.
        assertEquals(listOf("jp", "zh", 1), listOf(jp.fromLang, jp.toLang, jp.direction))
        assertEquals(1, root.adapter().getItemViewType(1))
        assertEquals("日语", text(root, R.id.en))
    }

    @Test
    fun unsavedMessagesAreSavedOnPause_andLongPressDeleteRemovesOne() {
        val root = openChat()
        val first = speak(root, R.id.zh)
        val second = speak(root, R.id.en)
        // Right after speaking, neither message is in the DAO yet.
        assertFalse(dao.hasChat(first.id) || dao.hasChat(second.id))
        // Pausing alone is expected to save both messages.
        controller!!.pause()
        waitUntil { dao.hasChat(first.id) && dao.hasChat(second.id) }
        controller!!.resume()
        idle()

        // long-press the first message: delete
        val rv = root.findViewById<RecyclerView>(R.id.recycler_view)!!
        // A long press on the translated text opens the popup with the delete action.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.target)!!.performLongClick()
        idle()
        val pop = shadowOf(app).latestPopupWindow.contentView
        pop.findViewById<View>(R.id.delete)!!.performClick()
        idle()
        assertEquals(listOf(second.id), root.adapter().messages.map { it.id })
        assertFalse(dao.hasChat(first.id))
        assertTrue(dao.hasChat(second.id))
    }

    @Test
    fun pullLoadsOlderMessages() {
        (1..25L).forEach { dao.insertAll(chat(it, "s$it", "t$it", 1000L * it)) }
        val root = openChat()
        idle()
        // The first load shows the newest 20 messages (ids 6 to 25), oldest first.
        assertEquals((6..25L).toList(), root.adapter().messages.map { it.id })
        val refresh = root.findViewById<View>(R.id.refresh_layout)!!
        // onRefresh is called through the private listener field instead of simulating a pull
        // gesture.
        val field = SmartRefreshLayout::class.java.getDeclaredField("mRefreshListener")
        field.isAccessible = true
        (field.get(refresh) as OnRefreshListener).onRefresh(refresh as SmartRefreshLayout)
        idle()
        // The five older messages are put in front of the ones already shown.
        assertEquals((1..25L).toList(), root.adapter().messages.map { it.id })
    }

    @Test
    fun speakSynthesisesOnce_thenPlaysTheSavedClip() {
        // Every MediaPlayer source reports a 1500 ms duration, which the animation check below
        // relies on.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1500, 0) }
        dao.insertAll(chat(1, "你好", "hello", 1000))
        // The French translation has no clip, so its speak icon is expected to be hidden.
        dao.insertAll(chat(2, "你好", "bonjour", 2000).apply { toLang = "fra" })
        val root = openChat()
        // the window is shown, as the system shows it on a device, so the icon's drawable may animate
        controller!!.get().window.decorView.viewRootImpl.dispatchAppVisibility(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val rv = root.findViewById<RecyclerView>(R.id.recycler_view)!!
        fun row(pos: Int) = rv.findViewHolderForAdapterPosition(pos)!!.itemView
        // a French translation without a clip can't be spoken
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.speak)!!.visibility)
        assertEquals(View.GONE, row(1).findViewById<View>(R.id.speak)!!.visibility)

        val ttsDir = File(app.filesDir, "tts")
        row(0).findViewById<View>(R.id.target)!!.performClick()
        // The first tap synthesises speech and stores the clip's path in targetTTS.
        waitUntil { dao.getRecentChats(0).first { it.id == 1L }.targetTTS.isNotEmpty() }
        val clip = dao.getRecentChats(0).first { it.id == 1L }.targetTTS
        assertTrue(File(clip).length() > 44)
        // Exactly one clip file exists in the tts directory.
        assertEquals(1, ttsDir.listFiles()!!.size)
        // a second tap (after the fast-click window) plays the saved clip without synthesis,
        // and the icon animates until the clip ends (1.5 s), not for one round of its animation (1 s)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val icon = row(0).findViewById<LottieAnimationView>(R.id.speak)!!
        // uptimeMillis follows Robolectric's looper clock, which idleFor advances, so animatedFor
        // is measured on that clock.
        val tappedAt = SystemClock.uptimeMillis()
        var animatedFor = 0L
        icon.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) { animatedFor = SystemClock.uptimeMillis() - tappedAt }
            // A cancel counts as the end of the animation too.
            override fun onAnimationCancel(animation: Animator) = onAnimationEnd(animation)
        })
        row(0).findViewById<View>(R.id.target)!!.performClick()
        // Real time passes for background work before the looper clock is stepped.
        Thread.sleep(500)
        // Steps the clock 100 ms at a time so the clip's 1500 ms end is reached.
        waitUntil(stepMs = 100) { animatedFor > 0 }
        // Still one file: the second tap reused the saved clip instead of synthesising again.
        assertEquals(1, ttsDir.listFiles()!!.size)
        assertEquals(clip, dao.getRecentChats(0).first { it.id == 1L }.targetTTS)
        assertTrue(animatedFor >= 1500)
    }

    @Test
    fun deleteButtonClearsAllAfterConfirm() {
        // One message in each direction.
        dao.insertAll(chat(1, "你好", "hello", 1000), chat(2, "thanks", "谢谢", 2000, direction = 1))
        val root = openChat()
        idle()
        assertEquals(2, root.adapter().itemCount)
        root.findViewById<View>(R.id.delete)!!.performClick()
        idle()
        // The latest dialog is the clear-all confirmation.
        val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertTrue(findText(dialog.window!!.decorView, app.getString(R.string.chat_clear_dialog_tip)) != null)
        findText(dialog.window!!.decorView, app.getString(R.string.ok))!!.performClick()
        idle()
        assertEquals(0, root.adapter().itemCount)
        // Confirming clears the DAO as well as the list.
        assertTrue(dao.getRecentChats(0).isEmpty())
    }

    @Test
    fun guidesShowOnceInOrder() {
        // Both guides are unset for this test only, overriding setUp.
        AppSettings.setLeftGuideShown(false)
        AppSettings.setRightGuideShown(false)
        openChat()
        // The left guide appears first.
        val left = shadowOf(app).latestPopupWindow
        assertEquals(app.getString(R.string.chat_left_guide_content), (left.contentView as TextView).text.toString())
        // Tapping the left guide closes it and brings up the right one.
        left.contentView.performClick()
        idle()
        val right = shadowOf(app).latestPopupWindow
        assertEquals(app.getString(R.string.chat_right_guide_content), (right.contentView as TextView).text.toString())
        right.contentView.performClick()
        idle()
        // Both guides are recorded as shown.
        assertTrue(AppSettings.isLeftGuideShown() && AppSettings.isRightGuideShown())

        controller!!.pause().stop().destroy()
        openChat()
        // The latest popup is still the same instance, so no guide opened on the second visit.
        assertTrue(shadowOf(app).latestPopupWindow === right)
    }

    @Test
    fun recordingErrors() {
        val root = openChat()
        // the microphone fails while recording
        microphone { _, _, _ -> -3 }
        press(root.findViewById(R.id.zh)!!)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.audio_record_fail) }
        assertEquals(0, root.adapter().itemCount)
        // the voice panel closes and the other side's button works again
        assertEquals(View.GONE, root.findViewById<View>(R.id.voice_shadow)!!.visibility)
        // The other side's button is enabled again once recording ends.
        assertTrue(root.findViewById<View>(R.id.en)!!.isEnabled)

        // the service can't be reached
        microphone { data, offset, size ->
            Thread.sleep(5)
            for (i in offset until offset + size) data[i] = (i * 31).toByte()
            size
        }
        // Port 1 on the loopback address, where nothing is expected to answer, so the upload
        // fails.
        BaiduTranslator.baseUrl = "http://127.0.0.1:1"
        press(root.findViewById(R.id.zh)!!)
        // Waits on the recorder itself rather than the status text.
        waitUntil { AudioRecorder.get().isRecording() }
        Thread.sleep(100)
        press(root.findViewById(R.id.zh)!!)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.audio_translate_fail) }
        assertEquals(0, root.adapter().itemCount)

        // back while recording cancels: no translation, no exit
        BaiduTranslator.baseUrl = TranslateServer.start()
        press(root.findViewById(R.id.en)!!)
        waitUntil { AudioRecorder.get().isRecording() }
        controller!!.get().onBackPressed()
        waitUntil { !AudioRecorder.get().isRecording() }
        // The sleep and idle give a late translation time to arrive if one had been started.
        Thread.sleep(200)
        idle()
        // The back press was used to cancel recording and did not close the activity.
        assertFalse(controller!!.get().isFinishing)
        assertEquals(View.GONE, root.findViewById<View>(R.id.voice_layout)!!.visibility)
        assertEquals(0, root.adapter().itemCount)
    }
}
