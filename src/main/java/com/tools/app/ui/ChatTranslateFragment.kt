/*
 * A chat-style voice translation screen. Pressing one of two buttons records speech, in Chinese or
 * in a chosen foreign language, and the audio goes to a speech translation service. Each result is
 * appended to the message list as a new message. Messages are read from the local database a page
 * at a time, and any not yet stored are written back when the screen pauses. The isRecording flag
 * is changed only inside the recorder callbacks and decides whether a press starts or stops
 * recording, while stopVoiceRecording puts every button back to its idle state. On first run, two
 * guide popups dim the window one after the other.
 */
package com.tools.app.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.`fun`.report.sdk.FunReportSdk
import com.tools.app.audio.AudioRecorder
import com.tools.app.base.AppSettings
import com.tools.app.base.BaseActivity
import com.tools.app.base.BaseFragment
import com.tools.app.common.LangConstants
import com.tools.app.common.dpToPx
import com.tools.app.common.getAndIncrementCounter
import com.tools.app.common.getLanguageName
import com.tools.app.common.requireVip
import com.tools.app.common.showToast
import com.tools.app.db.AppDatabase
import com.tools.app.db.Chat
import com.tools.app.request.BaiduTranslator
import com.tools.app.request.TranslateCallback
import com.tools.app.request.TranslateResult
import com.tools.app.ui.adapter.ChatAdapter
import com.tools.app.ui.adapter.LangAdapter
import com.xmzbq.bear.translator.R
import app.ui.binding.ChatFragmentBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dialog.ConfirmDialog

class ChatTranslateFragment : BaseFragment() {
    /**
     * Inflated once, on first use, and kept for the fragment's lifetime, so onCreateView returns
     * the same root every time it is called.
     */
    private val binding by lazy {
        ChatFragmentBinding.inflate(layoutInflater)
    }

    /**
     * Holds the in-memory messages; onPause persists its messages and pull-to-refresh uses its
     * itemCount as the paging offset.
     */
    private val chatAdapter by lazy {
        ChatAdapter(requireActivity())
    }
    /**
     * Number of messages already shown, passed to the database as the offset of the next older
     * page.
     */
    private var offset = 0
    /**
     * Set true by the recorder's onStart and false by onCancel, onFinish and onError; the touch
     * handlers read it to choose between starting and stopping.
     */
    private var isRecording = false // 是否正在录音
    /**
     * The foreign side of the conversation: fromLang when enButton is pressed, toLang when
     * zhButton is pressed; changed through the language menu.
     */
    private var targetLang = "en" // 英文

    /**
     * Dims or restores the whole activity window by writing the attributes back; 0.7 while a guide
     * is up, 1 to undo it.
     */
    private fun setWindowAlpha(alpha: Float) {
        val lp = requireActivity().window.attributes
        lp.alpha = alpha
        requireActivity().window.attributes = lp
    }

    /**
     * Called on every resume, but acts only when neither guide flag is set; flags are saved before
     * the popups appear, so leaving mid-guide does not show them again.
     */
    private fun checkGuideShown() {
        if (!AppSettings.isLeftGuideShown() && !AppSettings.isRightGuideShown()) {
            // Handed to the left guide so the right guide is marked and shown only after the left
            // one is dismissed.
            val showRight: () -> Boolean = {
                AppSettings.setRightGuideShown(true)
                binding.root.post {
                    showRightGuide()
                }
            }
            if (!AppSettings.isLeftGuideShown()) {
                AppSettings.setLeftGuideShown(true)
                // Posting waits for layout, so getLocationOnScreen in the guide returns the
                // button's real position.
                binding.root.post {
                    showLeftGuide(showRight)
                }
            } else if (!AppSettings.isRightGuideShown()) {
                showRight()
            }
        }
    }

    // 左下的文字提示
    private fun showLeftGuide(showRight: () -> Boolean) {
        val loc = IntArray(2)
        binding.zhButton.getLocationOnScreen(loc)
        val tip = TextView(requireActivity())
        tip.setBackgroundResource(R.drawable.chat_left_guide)
        tip.text = getString(R.string.chat_left_guide_content)
        tip.textSize = 18f
        tip.setTextColor(Color.BLACK)
        tip.gravity = Gravity.CENTER_VERTICAL
        tip.setPadding(dpToPx(20), 0, dpToPx(20), 0)
        // Focusable popup of fixed size; tapping the tip dismisses it, which runs the listener
        // below.
        val pop = PopupWindow(tip, dpToPx(230), dpToPx(150), true)
        pop.contentView.setOnClickListener {
            pop.dismiss()
        }
        // If the right guide was already seen, the dim is lifted here; otherwise the window stays
        // dimmed and the right guide follows, lifting the dim on its own dismissal.
        pop.setOnDismissListener {
            if (AppSettings.isRightGuideShown()) {
                setWindowAlpha(1f)
            } else {
                showRight()
            }
        }
        // Top edge is 160dp above the button and the popup is 150dp tall, leaving a 10dp gap; at
        // 3x density with the button at y=1800px the popup spans 1320 to 1770px.
        pop.showAtLocation(
            binding.root,
            Gravity.NO_GRAVITY,
            loc[0],
            loc[1] - dpToPx(160)
        )
        setWindowAlpha(0.7f)
    }

    private fun showRightGuide() {
        val loc = IntArray(2)
        binding.enButton.getLocationOnScreen(loc)
        val tip = TextView(requireActivity())
        tip.setBackgroundResource(R.drawable.chat_right_guide)
        tip.text = getString(R.string.chat_right_guide_content)
        tip.textSize = 18f
        tip.setTextColor(Color.BLACK)
        tip.gravity = Gravity.CENTER_VERTICAL
        tip.setPadding(dpToPx(20), 0, dpToPx(20), 0)
        val pop = PopupWindow(tip, dpToPx(266), dpToPx(145), true)
        pop.contentView.setOnClickListener {
            pop.dismiss()
        }
        pop.setOnDismissListener {
            setWindowAlpha(1f)
        }
        // x is measured from the right screen edge: 290dp in with a 266dp width leaves a 24dp
        // margin; 155dp up with 145dp height again leaves 10dp above the button.
        pop.showAtLocation(
            binding.root,
            Gravity.NO_GRAVITY,
            resources.displayMetrics.widthPixels - dpToPx(290),
            loc[1] - dpToPx(155)
        )
        setWindowAlpha(0.7f)
    }

    override fun onPause() {
        super.onPause()
        // 筛出数据库中还不存在的消息
        lifecycleScope.launch(Dispatchers.IO) {
            val list = chatAdapter.messages
            val unsavedChats = list.filter { !AppDatabase.getInstance().chatDao().hasChat(it.id) }
            val dao = AppDatabase.getInstance().chatDao()
            dao.insertAll(*unsavedChats.toTypedArray())
        }
        // Uses a normal stop rather than cancel, so a finished recording still reaches onFinish,
        // which skips translation if the fragment is no longer added.
        stopVoiceRecording()
    }

    override fun onResume() {
        super.onResume()
        FunReportSdk.getInstance().f("home_d_x")
        checkGuideShown()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each pull loads the page after the messages already shown and puts it before them; the
        // query runs on the main thread.
        binding.refreshLayout.setOnRefreshListener {
            // 以已加载的条数为偏移继续加载
            offset = chatAdapter.itemCount
            val list = AppDatabase.getInstance().chatDao().getRecentChats(offset)
            binding.refreshLayout.finishRefresh()
            chatAdapter.prependMessages(list)
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        binding.recyclerView.adapter = chatAdapter

        // 拦截遮罩的点击
        binding.voiceShadow.setOnClickListener {
        }

        // 删除全部聊天记录
        binding.deleteButton.setOnClickListener {
            // On confirm the list is emptied in memory and in the database, then reloaded from the
            // database so both agree.
            ConfirmDialog(requireActivity())
                .setMessage(getString(R.string.chat_clear_dialog_tip))
                .setPositiveButton(getString(R.string.ok)) {
                    chatAdapter.setMessages(listOf())
                    binding.recyclerView.scrollToPosition(0)
                    AppDatabase.getInstance().chatDao().clear()
                    reloadHistory()
                }.show()
        }

        // 更多语言
        binding.moreLangButton.setOnClickListener {
            showLanguageMenu()
        }

        // 说中文
        binding.zhButton.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // A press while idle starts recording only when the host is MainActivity,
                // permission is granted and the requireVip callback runs; its flag only decides
                // whether an extra report event is sent.
                if (!isRecording) {
                    if (requireActivity() is MainActivity) {
                        if ((requireActivity() as MainActivity).hasRecordAudioPermission()) {
                            requireVip(requireActivity()) {
                                if (it) {
                                    FunReportSdk.getInstance().f("pay_dhfyf_s")
                                }
                                startVoiceRecording("zh", targetLang)
                                // 更多语言也禁用掉
                                binding.zhButton.setText(R.string.click_to_stop)
                                // Icon removed while recording; stopVoiceRecording restores
                                // sel_mic.
                                binding.zhButton.setIconResource(0)
                                binding.enButton.isEnabled = false
                                binding.moreLangButton.isEnabled = false
                            }
                        }
                    }
                } else {
                    // 停止录音
                    stopVoiceRecording()
                }
                // Reported on every press, whether recording started, stopped or was refused.
                FunReportSdk.getInstance().f("dhfy_c")
            }
            // Consuming every touch event means only ACTION_DOWN matters and no click handling
            // runs.
            true
        }

        // 说外语
        binding.enButton.text = getLanguageName(targetLang)
        binding.enButton.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (!isRecording) {
                    if (requireActivity() is MainActivity) {
                        if ((requireActivity() as MainActivity).hasRecordAudioPermission()) {
                            requireVip(requireActivity()) {
                                if (it) {
                                    FunReportSdk.getInstance().f("pay_dhfyf_s")
                                }
                                // Opposite direction: the chosen foreign language is translated
                                // into Chinese.
                                startVoiceRecording(targetLang, "zh")
                                binding.enButton.setText(R.string.click_to_stop)
                                // Right padding shrinks to 10dp while recording;
                                // stopVoiceRecording sets it back to 40dp.
                                binding.enButton.setPadding(
                                    binding.enButton.paddingLeft,
                                    0,
                                    dpToPx(10),
                                    0
                                )
                                // The language button is hidden here, while the Chinese-recording
                                // path only disables it.
                                binding.moreLangButton.visibility = View.GONE
                                binding.zhButton.isEnabled = false
                            }
                        }
                    }
                } else {
                    // 停止录音
                    stopVoiceRecording()
                }
                FunReportSdk.getInstance().f("dhfy_c")
            }
            true
        }
        // 加载翻译历史
        reloadHistory()
    }

    /**
     * Returns false after cancelling an active recording, using cancelRecording instead of
     * stopRecording, and true when nothing was recording.
     */
    fun handleBackPress(): Boolean {
        if (isRecording) {
            stopVoiceRecording(true)
            return false
        }
        return true
    }

    private fun showLanguageMenu() {
        // Declared before the window exists so the click listener can dismiss it; assigned at
        // creation below.
        var pop: PopupWindow? = null
        val rv = RecyclerView(requireActivity())
        rv.setPadding(0, 0, 0, dpToPx(12))
        rv.setBackgroundResource(R.drawable.pop)
        rv.layoutManager = LinearLayoutManager(requireActivity())
        // 加载语言列表
        val adapter = LangAdapter()
        // zh is the fixed other side and auto is not a speakable language, so both are left out.
        val list = LangConstants.languages().filter { it != "zh" && it != "auto" }
        adapter.setItems(list)
        adapter.setOnLangClickListener(object : LangAdapter.OnLangClickListener {
            override fun onLangClick(language: String) {
                pop?.dismiss()
                // Only changes the label and the language used by the next recording.
                targetLang = language
                binding.enButton.text = getLanguageName(language)
            }
        })
        rv.adapter = adapter
        val loc = IntArray(2)
        binding.moreLangButton.getLocationOnScreen(loc)
        val window = PopupWindow(rv, dpToPx(73), dpToPx(130), true)
        pop = window
        // Shown 140dp above and 22dp left of the button; with a 130dp height that leaves a 10dp
        // gap.
        window.showAtLocation(binding.root, Gravity.NO_GRAVITY, loc[0] - dpToPx(22), loc[1] - dpToPx(140))
    }

    private fun startVoiceRecording(fromLang: String, toLang: String) {
        // Panel grows from half size to full, becoming visible when the animation starts.
        binding.voiceLayout.scaleX = 0.5f
        binding.voiceLayout.scaleY = 0.5f
        binding.voiceLayout.animate().scaleX(1f).scaleY(1f).withStartAction {
            binding.voiceLayout.visibility = View.VISIBLE
        }.start()
        binding.voiceShadow.visibility = View.VISIBLE
        requireActivity().window.statusBarColor = ContextCompat.getColor(requireActivity(), R.color.black_50)
        // The title starts at 60 seconds and onTick counts it down.
        binding.voiceTitle.text = getString(R.string.speak_lang_time, getLanguageName(fromLang), 60L)
        binding.soundWave.start()
        // The recorder is a shared instance whose listener is replaced on every start.
        AudioRecorder.get().setListener(object : AudioRecorder.RecordListener {
            // The flag is cleared before stopVoiceRecording, which here mostly resets the UI.
            override fun onError() {
                isRecording = false
                showToast(R.string.audio_record_fail)
                binding.voiceStatus.text = ""
                stopVoiceRecording()
            }

            override fun onTick(duration: Long) {
                binding.voiceTitle.text = getString(
                    R.string.speak_lang_time,
                    getLanguageName(fromLang),
                    (60_000 - duration) / 1000
                )
            }

            override fun onCancel() {
                isRecording = false
                binding.voiceStatus.text = ""
            }

            override fun onFinish(duration: Long, resultPath: String) {
                isRecording = false
                binding.voiceStatus.text = ""
                stopVoiceRecording()
                // translateAudio calls requireActivity, so it runs only while the fragment is
                // attached.
                if (isAdded) {
                    translateAudio(fromLang, toLang, resultPath)
                }
            }

            override fun onStart() {
                isRecording = true
                binding.voiceStatus.setText(R.string.voice_status_listening)
            }

            override fun onVolume(volume: Double) {
                // Recorder volume is multiplied by 5 to give the wave peak height.
                binding.soundWave.setPeak((volume * 5).toFloat())
            }
        })
        AudioRecorder.get().start()
    }

    /**
     * Touches the recorder only if it is recording but always resets the UI, so it can run when
     * idle, as onPause and onError do; isRecording is left to the callbacks.
     */
    private fun stopVoiceRecording(isCancel: Boolean = false) {
        if (AudioRecorder.get().isRecording()) {
            if (isCancel) {
                AudioRecorder.get().cancelRecording()
            } else {
                AudioRecorder.get().stopRecording()
            }
        }
        binding.voiceLayout.visibility = View.GONE
        binding.voiceShadow.visibility = View.GONE
        // Undoes the black_50 status bar color set when recording started.
        requireActivity().window.statusBarColor = Color.WHITE
        binding.soundWave.stop()
        binding.zhButton.text = getString(R.string.speak_chinese)
        binding.zhButton.setIconResource(R.drawable.sel_mic)
        binding.zhButton.isEnabled = true
        binding.enButton.text = getLanguageName(targetLang)
        binding.enButton.setPadding(binding.enButton.paddingLeft, 0, dpToPx(40), 0)
        binding.enButton.isEnabled = true
        binding.moreLangButton.isEnabled = true
        binding.moreLangButton.visibility = View.VISIBLE
    }

    private fun translateAudio(fromLang: String, toLang: String, path: String) {
        (requireActivity() as BaseActivity).showLoading(getString(R.string.translate_ing))
        BaiduTranslator.speechTranslate(path, fromLang, toLang, object : TranslateCallback {
            override fun onError() {
                showToast(R.string.audio_translate_fail)
                (requireActivity() as BaseActivity).hideLoading()
            }

            // 添加一个对话
            override fun onSuccess(result: TranslateResult) {
                (requireActivity() as BaseActivity).hideLoading()
                val chat = Chat()
                // The counter id is also what onPause checks with hasChat before inserting.
                chat.id = getAndIncrementCounter()
                chat.fromLang = fromLang
                chat.toLang = toLang
                chat.source = result.sourceText
                chat.target = result.targetText
                // A missing extra is stored as an empty string.
                chat.targetTTS = result.extra ?: ""
                // 1 when the foreign language was spoken, 0 when Chinese was; e.g. fromLang "en"
                // gives 1.
                chat.direction = if (fromLang != "zh") 1 else 0
                chat.createTime = System.currentTimeMillis()
                chatAdapter.addMessages(listOf(chat))
                // New messages are appended at the end, so scrolling to the last index shows the
                // result.
                binding.recyclerView.scrollToPosition(chatAdapter.itemCount - 1)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root of the single binding, not a fresh inflation.
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun reloadHistory() {
        // The first page is reversed so the oldest message sits at the top and new messages append
        // below it.
        val list = AppDatabase.getInstance().chatDao().getRecentChats(0).reversed()
        chatAdapter.setMessages(list)
    }
}
