/*
 * Shows the translation of one saved picture-recognition record and lets the user switch between
 * an image view and a text view, re-translate into another language pair, copy, play, share and
 * export. onCreate reads the record and two language codes from the launching Intent, configures
 * an OcrPicTranslateModule, wires the footer and title bar, then initResult renders the saved
 * result. The content area holds one of two lazily inflated result bindings at a time, and each
 * show method both attaches its view and asks the module to fill it. Export and share end in
 * sendFile, which hands the produced file to other apps through a FileProvider URI.
 */
package com.tools.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.ui.binding.BottomLayoutBinding
import app.ui.binding.ImageResultBinding
import app.ui.binding.PicTranslateResultBinding
import app.ui.binding.TextResultBinding
import com.tools.app.FlowBusEvents
import com.tools.app.FlowEvents
import com.tools.app.base.BaseActivity
import com.tools.app.common.FileUtils
import com.tools.app.common.TextFileWriter
import com.tools.app.common.copyTextWithToast
import com.tools.app.db.PicTranslation
import com.tools.app.flowbus.observeEvent
import com.tools.app.translate.OcrModule
import com.tools.app.translate.OcrPicTranslateModule
import com.tools.app.db.PicResult
import com.tools.app.ui.view.TranslateTitleBar
import com.xmzbq.bear.translator.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dialog.ConfirmDialog

class PicTranslateResultActivity : BaseActivity() {
    companion object {
        /**
         * Puts the record under "recognized_doc" and the languages under "lang_from" and
         * "lang_to", the same keys onCreate reads back.
         */
        fun start(context: Context, doc: PicTranslation, from: String = "auto", to: String = "zh") {
            context.startActivity(Intent(context, PicTranslateResultActivity::class.java).apply {
                putExtra("recognized_doc", doc)
                putExtra("lang_from", from)
                putExtra("lang_to", to)
            })
        }
    }

    private val resultBinding by lazy { PicTranslateResultBinding.inflate(layoutInflater) }
    private val footerBinding by lazy { BottomLayoutBinding.inflate(layoutInflater) }

    /**
     * Image and text bindings are inflated on first use and become children of resultContent only
     * when their mode is shown.
     */
    private val imageBinding by lazy { ImageResultBinding.inflate(layoutInflater) }
    private val textBinding by lazy { TextResultBinding.inflate(layoutInflater) }
    private var translation: PicTranslation? = null
    private var targetLang: String = "zh"
    /**
     * The initial "zh" is replaced in onCreate by the "lang_from" extra, or "auto" when that extra
     * is absent.
     */
    private var sourceLang: String = "zh"
    /**
     * Built in onCreate from the record's newline-separated path field, so the !! in
     * startTranslating holds once onCreate has passed its null check.
     */
    private var imagePaths: ArrayList<String>? = null

    /**
     * Starts true to match initResult, which attaches the image layout; only onToggleModeClick
     * flips it, and the translation callback reads it to pick which view to redraw.
     */
    var isImageMode: Boolean = true
        private set

    /**
     * Assigned in onCreate before any listener is registered, so every click handler can use it.
     */
    private lateinit var module: OcrPicTranslateModule

    /**
     * The loading indicator shown here is hidden by sendFile when the module passes the exported
     * file path to the callback.
     */
    private fun onExportImageClick(view: View) {
        showLoading("")
        lifecycleScope.launch {
            module.exportAsImage {
                sendFile(File(it))
            }
        }
    }

    private fun onExportTextClick(view: View) {
        showLoading("")
        lifecycleScope.launch {
            module.exportAsText {
                sendFile(File(it))
            }
        }
    }

    private fun showImageLayout() {
        // Swap children only when this view isn't attached yet, so the content area always holds
        // exactly one result view.
        if (resultBinding.resultContent.indexOfChild(imageBinding.root) == -1) {
            resultBinding.resultContent.removeAllViews()
            resultBinding.resultContent.addView(
                imageBinding.root,
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
        // Runs even when the view was already attached, so calling this again refreshes the image
        // result in place.
        module.showImageResult(imageBinding)
    }

    private fun showTextLayout() {
        if (resultBinding.resultContent.indexOfChild(textBinding.root) == -1) {
            resultBinding.resultContent.removeAllViews()
            resultBinding.resultContent.addView(
                textBinding.root,
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
        module.showTextResult(textBinding)
    }

    private fun startTranslating() {
        showLoading(getString(R.string.translate_loading))

        // The pair is pushed to the module before the equality check, so the module keeps the
        // chosen languages even when no translation runs; for example "en" to "en" only hides the
        // loading indicator and leaves the current view as it is.
        module.setSourceLang(resultBinding.topBar.getSrcLang())
        module.setTargetLang(resultBinding.topBar.getDstLang())

        if (resultBinding.topBar.getSrcLang() == resultBinding.topBar.getDstLang()) {
            hideLoading()
            return
        }

        val paths = imagePaths!!
        // Each run installs a fresh callback: on success it redraws whichever view isImageMode
        // selects, on failure it only hides the loading indicator.
        module.setPicResult(PicResult(OcrModule.Callbacks().apply {
            onFinished {
                hideLoading()
                if (it) {
                    if (isImageMode) module.showImageResult(imageBinding) else module.showTextResult(
                        textBinding
                    )
                }
            }
        }))

        module.translateImages(paths)
    }

    private fun setupListeners() {
        // Clears bottomLayout first so it holds only the footer view.
        resultBinding.bottomLayout.removeAllViews()
        resultBinding.bottomLayout.addView(
            footerBinding.root,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        )
        footerBinding.toggleMode.setOnClickListener(::onToggleModeClick)
        footerBinding.copy.setOnClickListener(::onCopyClick)
        footerBinding.play.setOnClickListener(::onPlayClick)
        footerBinding.share.setOnClickListener(::onShareClick)

        footerBinding.exportImage.setOnClickListener(::onExportImageClick)
        footerBinding.exportText.setOnClickListener(::onExportTextClick)
        resultBinding.history.setOnClickListener(::onHistoryClick)
    }

    /**
     * The button label and top drawable always offer the opposite mode: while the image is shown
     * it offers conversion to text, and the reverse.
     */
    private fun onToggleModeClick(view: View) {
        isImageMode = !isImageMode
        if (isImageMode) {
            showImageLayout()
            footerBinding.toggleMode.setText(R.string.result_operation_convert_to_text)
            footerBinding.toggleMode.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_op_show_text,
                0,
                0
            )
        } else {
            showTextLayout()
            footerBinding.toggleMode.setText(R.string.result_operation_convert_to_image)
            footerBinding.toggleMode.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_op_show_image,
                0,
                0
            )
        }
    }

    private fun onCopyClick(v: View) {
        val text = module.getResultText()
        copyTextWithToast(this, text, toast = module.getCopiedTip())
    }

    private fun onHistoryClick(view: View) {
        PicTranslationRecordActivity.start(this)
    }

    /**
     * Module languages and title bar are set before the record check, and the record supplies the
     * recognized text and image paths that later steps use; a path field "a.jpg\nb.jpg" yields two
     * entries.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(resultBinding.root)
        targetLang = intent.getStringExtra("lang_to") ?: "zh"
        sourceLang = intent.getStringExtra("lang_from") ?: "auto"
        translation = intent.getSerializableExtra("recognized_doc") as PicTranslation

        module = OcrPicTranslateModule("TRANSLATE", this)
        module.setTargetLang(targetLang)
        module.setSourceLang(sourceLang)

        resultBinding.topBar.setSrcLanguage(sourceLang)
        resultBinding.topBar.setDstLanguage(targetLang)

        if (translation == null) {
            finish()
            return
        }
        module.setRecognizedText(translation!!.content)
        imagePaths = ArrayList(translation!!.path.split("\n"))

        setupListeners()
        initResult()
        initLanguageListener()
        // Another screen can close this page through finishResultPage; a VIP status change turns
        // ads off whenever the module reports the user is not VIP.
        observeEvent(FlowBusEvents.finishResultPage) {
            finish()
        }
        observeEvent(FlowEvents.vipStatusChanged) {
            if (!module.isVip()) module.setAdEnabled(false)
        }
    }

    /**
     * After the saved result loads, the title bar is reset from the module's languages rather than
     * the Intent extras, and the image layout is attached to match the initial image mode.
     */
    private fun initResult() {
        module.showSavedResult(translation!!) {
            onFinished {
                resultBinding.topBar.setDstLanguage(module.getTargetLang())
                resultBinding.topBar.setSrcLanguage(module.getSourceLang())
                showImageLayout()
            }
        }
    }

    /**
     * Switches to the main thread because export callbacks may come from elsewhere. The authority
     * is the package name plus ".translator.FILE_PROVIDER", so package "a.b" gives
     * "a.b.translator.FILE_PROVIDER", and it has to match the FileProvider declared for the app.
     * The grant flags let the receiving app open the content URI.
     */
    private fun sendFile(file: File) {
        lifecycleScope.launch(Dispatchers.Main) {
            hideLoading()
            val uri =
                FileProvider.getUriForFile(
                    this@PicTranslateResultActivity,
                    packageName + ".translator.FILE_PROVIDER",
                    file
                )

            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.setDataAndType(uri, "application/octet-stream")
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(sendIntent)
        }
    }

    private fun initLanguageListener() {
        resultBinding.topBar.setLanguageChangedListener(object :
            TranslateTitleBar.LanguageChangedListener {
            // Pushes the new pair to the module, then startTranslating reads both languages again
            // from the title bar.
            override fun onLanguageChanged(src: String, dst: String) {
                module.setSourceLang(src)
                module.setTargetLang(dst)
                startTranslating()
            }
        })
    }

    private fun onPlayClick(view: View) {
        module.play()
    }

    /**
     * Writes the current result text to an export file inside a lifecycle coroutine; sendFile
     * hides the loading indicator a second time, which has no further effect.
     */
    private fun onShareClick(view: View) {
        lifecycleScope.launch {
            showLoading("")
            val exportPath = FileUtils.getExportPath(this@PicTranslateResultActivity, "")

            val writer = TextFileWriter()
            writer.writeTexts(listOf(module.getResultText()), exportPath)

            hideLoading()
            sendFile(File(exportPath))
        }
    }

    /**
     * When neither a PDF nor a Word path has been saved, asks before leaving; otherwise the page
     * closes at once. Confirming returns to MainActivity, and the cancel button has no handler
     * attached here.
     */
    fun confirmExit() {
        if (translation!!.savedPdfPath.isEmpty() && translation!!.savedWordPath.isEmpty()) {
            val exitDialog = ConfirmDialog(this)
            exitDialog.setMessage(getString(R.string.recognition_result_exit_tips))
            exitDialog.setPositiveButton(getString(R.string.ok), ::onExitConfirmed)
            exitDialog.setNegativeButton(getString(R.string.cancel))
            exitDialog.show()
        } else finish()
    }

    private fun onExitConfirmed(dlg: View) {
        MainActivity.start(this)
        finish()
    }

    /**
     * Back presses always go to confirmExit instead of the default behaviour, so the super call is
     * deliberately skipped.
     */
    @Suppress("MissingSuperCall")
    override fun onBackPressed() {
        confirmExit()
    }
}
