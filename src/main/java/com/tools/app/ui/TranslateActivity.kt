/*
 * translate() reads the trimmed input and the title bar's languages and calls the text translator.
 * On success it writes a row to the database and passes it to show(), which makes it the current
 * row and fills the result area. The translate field links the steps: copy, speak and language
 * changes act on it, and clear() resets it. Voice input needs the record permission, then fills
 * the input and translates. A row passed through the start intent is shown at once, without a new
 * request.
 */
package com.tools.app.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import app.ui.binding.TranslateActivityBinding
import com.tools.app.PermissionTool
import com.tools.app.base.BaseActivity
import com.tools.app.common.canSpeakTranslateItem
import com.tools.app.common.copyToClipboard
import com.tools.app.common.getAndIncrementCounter
import com.tools.app.common.showToast
import com.tools.app.common.speak
import com.tools.app.db.AppDatabase
import com.tools.app.db.Translate
import com.tools.app.request.BaiduTranslator
import com.tools.app.request.TransResult
import com.tools.app.request.TextTranslateCallback
import com.tools.app.ui.dialog.VoiceDialog
import com.tools.app.ui.view.TranslateTitleBar
import com.xmzbq.bear.translator.R

/**
 * Text translation: the input is translated on the keyboard's done action (or after voice input)
 * into the title bar's target language; each result is saved as a Translate row.
 */
class TranslateActivity : BaseActivity() {

    companion object {
        /**
         * The row goes in as a serializable extra that onCreate reads back; with no row the screen
         * opens empty.
         */
        fun start(context: Context, item: Translate? = null) {
            val intent = Intent(context, TranslateActivity::class.java)
            if (item != null) {
                intent.putExtra("translate", item)
            }
            context.startActivity(intent)
        }
    }

    private val binding by lazy { TranslateActivityBinding.inflate(layoutInflater) }

    /** The row shown in the result area, null while nothing is shown. */
    private var translate: Translate? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The default pair is zh to en; a passed row replaces it in show().
        binding.topBar.setSrcLanguage("zh")
        binding.topBar.setDstLanguage("en")
        binding.contentScroll.visibility = View.GONE
        binding.speakAnimation.setImageAssetsFolder("speak/images")
        binding.speakAnimation.setAnimation("speak/data.json")
        binding.inputEditText.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.inputEditText.setRawInputType(InputType.TYPE_CLASS_TEXT)
        binding.inputEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                translate()
                true
            } else {
                false
            }
        }
        binding.clearButton.setOnClickListener { clear() }
        binding.copyButton.setOnClickListener {
            // Copies the shown translation, not the input; does nothing while no result is shown.
            translate?.let { copyToClipboard(it.target) }
        }
        binding.speakAnimation.setOnClickListener { speak() }
        binding.micButton.setOnClickListener { onMicClick() }
        binding.recordButton.setOnClickListener { RecordActivity.start(this, "TEXT") }
        binding.topBar.setLanguageChangedListener(object : TranslateTitleBar.LanguageChangedListener {
            override fun onLanguageChanged(src: String, dst: String) {
                // A shown result is translated again into the new target language.
                if (translate != null) translate()
            }
        })
        (intent.getSerializableExtra("translate") as? Translate)?.let {
            // The input gets the row's source text, so translating it again rewrites the same row.
            binding.inputEditText.setText(it.source)
            show(it)
        }
    }

    private fun translate() {
        val text = binding.inputEditText.text.toString().trim()
        // Whitespace-only input counts as empty because of the trim.
        if (text.isEmpty()) {
            showToast(R.string.translate_input_empty)
            return
        }
        // Languages are captured before the request, so the saved row keeps the pair it was sent
        // with even if the bar changes meanwhile.
        val srcLang = binding.topBar.getSrcLang()
        val dstLang = binding.topBar.getDstLang()
        showLoading(getString(R.string.translate_ing))
        // Only the target language is sent; srcLang is just stored on the row.
        BaiduTranslator.translate(text, dstLang, object : TextTranslateCallback {
            override fun onSuccess(list: List<TransResult>) {
                hideLoading()
                val old = translate
                val item = Translate()
                // Translating the shown row's text again rewrites that row instead of adding one.
                item.id = if (old != null && old.source == text) old.id else getAndIncrementCounter()
                item.fromLang = srcLang
                item.toLang = dstLang
                item.source = text
                // Each result segment's dst text becomes one line of the translation.
                item.target = list.joinToString("\n") { it.dst }
                item.createTime = System.currentTimeMillis()
                AppDatabase.getInstance().translateDao().upsert(item)
                show(item)
            }

            override fun onError() {
                hideLoading()
                showToast(R.string.translate_fail)
            }
        })
    }

    private fun show(item: Translate) {
        translate = item
        binding.topBar.setSrcLanguage(item.fromLang)
        binding.topBar.setDstLanguage(item.toLang)
        binding.sourceText.text = item.source
        binding.targetText.text = item.target
        // The speak button appears only when the row can be spoken.
        binding.speakAnimation.visibility = if (item.canSpeakTranslateItem()) View.VISIBLE else View.GONE
        binding.contentScroll.visibility = View.VISIBLE
    }

    private fun clear() {
        translate = null
        binding.inputEditText.setText("")
        binding.sourceText.text = ""
        binding.targetText.text = ""
        // Stops a running speak animation and rewinds it so the button looks idle again.
        binding.speakAnimation.cancelAnimation()
        binding.speakAnimation.progress = 0f
        binding.contentScroll.visibility = View.GONE
    }

    private fun speak() {
        val item = translate ?: return
        // Both callbacks are wrapped in runOnUiThread: the first starts the animation, the second
        // stops and rewinds it.
        item.speak({
            runOnUiThread { binding.speakAnimation.playAnimation() }
        }, {
            runOnUiThread {
                binding.speakAnimation.cancelAnimation()
                binding.speakAnimation.progress = 0f
            }
        })
    }

    private fun onMicClick() {
        // Shows the rationale text when asking; a grant opens the voice dialog, and a denial shows
        // a toast.
        PermissionTool.requestPermission(
            this,
            Manifest.permission.RECORD_AUDIO,
            getString(R.string.permission_apply_audio),
            { showVoiceDialog() }
        ) {
            showToast(R.string.please_allow_audio_record_permission)
        }
    }

    private fun showVoiceDialog() {
        val src = binding.topBar.getSrcLang()
        // Speech needs a concrete language; auto-detection listens for Chinese.
        val from = if (src == "auto") "zh" else src
        // The recognised text replaces the input and is translated right away with the bar's
        // current languages.
        VoiceDialog(this, from, binding.topBar.getDstLang()) { text ->
            binding.inputEditText.setText(text)
            translate()
        }.show()
    }
}
