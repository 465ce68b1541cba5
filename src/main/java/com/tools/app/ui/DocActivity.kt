/*
 * Lets the user pick a document, choose source and target languages, and send the file for
 * translation, then opens the result screen or shows a failure toast. A file arrives either from
 * the picker contract or as the launching intent's data URI, and showFile turns it into an upload
 * card whose start button runs translateDoc. srcLang, dstLang and choosingSrc are shared by the
 * main language bar, the sliding language panel and the translation callback. Controls are
 * disabled while a request runs and re-enabled in onTranslateResult, and onDestroy cancels
 * outstanding translator work.
 */
package com.tools.app.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.`fun`.report.sdk.FunReportSdk
import com.tools.app.FlowBusEvents
import com.tools.app.audio.AudioHelper
import com.tools.app.base.BaseActivity
import com.tools.app.common.FileUtils
import com.tools.app.common.LangConstants
import com.tools.app.common.dpToPx
import com.tools.app.common.getLanguageName
import com.tools.app.common.openDocTransMore
import com.tools.app.common.requireVip
import com.tools.app.common.showToast
import com.tools.app.db.DocTranslation
import com.tools.app.flowbus.observeEvent
import com.tools.app.request.BaiduTranslator
import com.tools.app.request.DocResult
import com.tools.app.request.DocResultListener
import com.tools.app.ui.adapter.DocTransLangAdapter
import dialog.ConfirmDialog
import com.xmzbq.bear.translator.R
import app.ui.binding.ActivityDocBinding
import app.ui.binding.LayoutDocTransUploadBinding
import java.io.File

class DocActivity : BaseActivity() {
    private val mBinding: ActivityDocBinding by lazy { ActivityDocBinding.inflate(layoutInflater) }
    private val mUploadBinding: LayoutDocTransUploadBinding by lazy {
        LayoutDocTransUploadBinding.inflate(
            layoutInflater
        )
    }
    /**
     * Initial pair; swapLangs and the panel's list listener are the only code that changes these,
     * and the translation callback reads them when the result arrives.
     */
    private var srcLang = "zh"
    private var dstLang = "en"
    private val langAdapter = DocTransLangAdapter()
    /**
     * Drops the first and last supported codes, e.g. ten codes leave indices 1 through 8; subList
     * throws if the list has fewer than two entries.
     */
    private val languages = LangConstants.supportedLangCodes().subList(1, LangConstants.supportedLangCodes().size - 1)
    /**
     * Registered as a field initializer so registration happens before the activity starts. A
     * cancelled pick delivers null and is ignored.
     */
    private val pickFile =
        registerForActivityResult(GetContentContract()) { uri ->
            val input = uri ?: return@registerForActivityResult
            // Falls back to the URI string only for the extension check; showFile resolves the
            // path again and does nothing if that fails.
            val filePath = FileUtils.getFilePath(input, this) ?: input.toString()
            val ext = AudioHelper.getExtension(filePath)
            if (ext in LangConstants.supportedExtensions()) {
                showFile(input)
            } else {
                ConfirmDialog(this).apply {
                    setTitle(getString(R.string.doc_trans_unsupported_title))
                    setMessage(getString(R.string.doc_trans_unsupported_content))
                    setPositiveButton(getString(R.string.doc_rechoose))
                }.show()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)
        initView()
        // A URI passed through start() is shown directly; only the picker route applies the
        // extension check.
        intent.data?.let { showFile(it) }
        FunReportSdk.getInstance().f("w_d_c")
    }

    override fun onDestroy() {
        // Cancelled before the base class teardown.
        BaiduTranslator.cancelAll()
        super.onDestroy()
    }

    private fun initView() = with(mBinding) {
        // The whole upload area forwards to the choose button, so both open the same picker.
        uploadLayout.setOnClickListener { chooseFile.performClick() }
        chooseFile.setOnClickListener { pickFile.launch(null) }
        ivMore.setOnClickListener { openDocTransMore(this@DocActivity) }
        tvSrcLang.text = getLanguageName(srcLang)
        tvDstLang.text = getLanguageName(dstLang)
        rvLanguages.layoutManager = LinearLayoutManager(this@DocActivity)
        rvLanguages.adapter = langAdapter
        // The bar opens the panel editing the source language, while vChooseSrcLang opens it
        // editing the destination.
        llLangBar.setOnClickListener { showLangLayout(true) }
        vChooseSrcLang.setOnClickListener { showLangLayout(false) }
        vExchange.setOnClickListener { swapLangs() }
        record.setOnClickListener {
            DocRecordActivity.start(this@DocActivity)
        }
        // Any change to the document records closes this screen.
        observeEvent(FlowBusEvents.DOC_RECORD_CHANGED) { finish() }
    }

    private fun showFile(uri: Uri) {
        // With no resolvable path the previous upload card, if any, stays as it was.
        val filePath = FileUtils.getFilePath(uri, this) ?: return
        // mUploadBinding is one lazily inflated view, so it must be detached before being added
        // again or addView would reject a child that already has a parent.
        mBinding.layoutUpload.removeAllViews()
        mBinding.layoutUpload.addView(
            mUploadBinding.root,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ),
        )
        val ext = AudioHelper.getExtension(filePath)
        mUploadBinding.ivType.setImageResource(LangConstants.iconFor(ext))
        mUploadBinding.tvFileName.text = File(filePath).name
        mUploadBinding.reChoose.setOnClickListener { pickFile.launch(null) }
        mUploadBinding.startTranslate.setOnClickListener {
            // The flag passed to the callback only decides whether the extra report is sent;
            // translateDoc runs in both cases.
            requireVip(activity = this) {
                if (it) {
                    FunReportSdk.getInstance().f("pay_wd_s")
                }
                translateDoc(filePath)
            }
        }
    }

    /**
     * true means list clicks edit srcLang, false means they edit dstLang; readable from outside,
     * writable only here.
     */
    var choosingSrc = true
        private set

    private fun showLangLayout(src: Boolean) {
        choosingSrc = src
        mBinding.chooseLangLayout.visibility = View.VISIBLE
        // Slides the list up from 382 dp below its resting place to 0 over 300 ms.
        val animator = ObjectAnimator.ofFloat(
            mBinding.layoutLangList,
            View.TRANSLATION_Y,
            dpToPx(382) * 1f,
            0f
        )
        animator.duration = 300
        animator.start()
        // refresh selected
        mBinding.tvSelectSrc.text = getLanguageName(srcLang)
        mBinding.tvSelectDst.text = getLanguageName(dstLang)
        refreshLangViews()
        // The listener reads choosingSrc when a row is tapped, so switching tabs later changes
        // which language a tap edits.
        langAdapter.setOnLangClickListener(object : DocTransLangAdapter.OnDocLangClickListener {
            override fun onLangClick(lang: String) {
                if (choosingSrc) {
                    srcLang = lang
                    mBinding.tvSelectSrc.text = getLanguageName(srcLang)
                    mBinding.tvSrcLang.text = getLanguageName(srcLang)
                } else {
                    dstLang = lang
                    mBinding.tvSelectDst.text = getLanguageName(dstLang)
                    mBinding.tvDstLang.text = getLanguageName(dstLang)
                }
            }
        })
        // Tapping the tab that is already active does nothing.
        mBinding.tvSelectSrc.setOnClickListener {
            if (choosingSrc) return@setOnClickListener
            choosingSrc = true
            refreshLangViews()
        }
        mBinding.tvSelectDst.setOnClickListener {
            if (!choosingSrc) return@setOnClickListener
            choosingSrc = false
            refreshLangViews()
        }
        mBinding.tvCancel.setOnClickListener {
            hideChooseLang()
        }
        // Refreshing after the swap keeps the adapter's languages in step with the new pair.
        mBinding.ivExchange.setOnClickListener {
            swapLangs()
            refreshLangViews()
        }
    }

    /**
     * INVISIBLE keeps the buttons' space so the card does not resize while the progress indicator
     * shows.
     */
    private fun setTranslating() {
        mUploadBinding.tvUpload.setText(R.string.doc_translating)
        mUploadBinding.startTranslate.visibility = View.INVISIBLE
        mUploadBinding.reChoose.visibility = View.INVISIBLE
        mUploadBinding.recognizeProgress.visibility = View.VISIBLE
        // Keeps the languages from changing mid-request, since onResult reads them again when the
        // result arrives.
        setControlsEnabled(false)
    }

    private fun translateDoc(path: String) {
        setTranslating()
        BaiduTranslator.docTranslate(path, srcLang, dstLang, object : DocResultListener {
            override fun onResult(result: DocResult) {
                val item = DocTranslation().apply {
                    format = AudioHelper.getFileType(path)
                    srcPath = result.sourcePath
                    dstUrl = result.targetPath
                    // Qualified because inside apply a bare srcLang would be the DocTranslation
                    // property.
                    srcLang = this@DocActivity.srcLang
                    dstLang = this@DocActivity.dstLang
                    // This later assignment replaces result.sourcePath, so the stored srcPath is
                    // the local file path.
                    this.srcPath = path
                    title = result.fileName
                }
                onTranslateResult(item)
            }

            override fun onError() {
                onTranslateResult(null)
            }
        })
    }

    private fun refreshLangViews() {
        mBinding.tvSelectSrc.isSelected = choosingSrc
        mBinding.tvSelectDst.isSelected = !choosingSrc
        // Passes the side being edited first and the other side second; with zh to en and
        // choosingSrc false the call gets "en" then "zh".
        langAdapter.setLanguages(languages, if (choosingSrc) srcLang else dstLang, if (choosingSrc) dstLang else srcLang)
    }

    /**
     * Covers the language bar, more menu and record texts; the upload card buttons are hidden
     * separately in setTranslating.
     */
    private fun setControlsEnabled(enabled: Boolean) = with(mBinding) {
        vExchange.isEnabled = enabled
        tvSrcLang.isEnabled = enabled
        tvDstLang.isEnabled = enabled
        vChooseSrcLang.isEnabled = enabled
        llLangBar.isEnabled = enabled
        ivMore.isEnabled = enabled
        uploadTip.isEnabled = enabled
        recordText.isEnabled = enabled
        recordHint.isEnabled = enabled
    }

    /**
     * Updates both the main bar and the panel labels, e.g. zh/en becomes en/zh.
     */
    private fun swapLangs() {
        val tmp = srcLang
        srcLang = dstLang
        dstLang = tmp
        mBinding.tvSelectSrc.text = getLanguageName(srcLang)
        mBinding.tvSrcLang.text = getLanguageName(srcLang)
        mBinding.tvSelectDst.text = getLanguageName(dstLang)
        mBinding.tvDstLang.text = getLanguageName(dstLang)
    }

    private fun hideChooseLang() {
        // Reverse of the opening slide, moving the list from 0 back to 382 dp down.
        val animator = ObjectAnimator.ofFloat(
            mBinding.layoutLangList,
            View.TRANSLATION_Y,
            0f,
            dpToPx(382) * 1f
        )
        animator.duration = 300
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // The panel is hidden only after the slide ends, so the movement stays visible.
                mBinding.chooseLangLayout.visibility = View.GONE
            }
        })
        animator.start()
    }

    /**
     * Restores the card to its ready state whatever the outcome, so the user can translate again
     * or pick another file.
     */
    private fun onTranslateResult(item: DocTranslation?) {
        mUploadBinding.tvUpload.setText(R.string.doc_upload_success)
        mUploadBinding.startTranslate.visibility = View.VISIBLE
        mUploadBinding.reChoose.visibility = View.VISIBLE
        mUploadBinding.recognizeProgress.visibility = View.GONE
        setControlsEnabled(true)
        if (item == null) {
            showToast(R.string.translate_fail)
        } else {
            DocTranslateResultActivity.start(this, item)
        }
    }

    class GetContentContract : ActivityResultContract<Any?, Uri?>() {
        override fun createIntent(context: Context, input: Any?): Intent {
            // Any MIME type is allowed; supported formats are filtered afterwards by extension in
            // pickFile.
            return Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            // Yields null when the result is not RESULT_OK or no intent came back.
            return intent.takeIf { resultCode == Activity.RESULT_OK }?.data
        }
    }

    companion object {
        fun start(context: Context, uri: Uri) {
            val ins = Intent(context, DocActivity::class.java)
            // The URI travels as intent data and is read back in onCreate.
            ins.data = uri
            context.startActivity(ins)
        }
    }

    override fun shouldUseEdgeToEdge(): Boolean = true

    override fun shouldShowTitleBar(): Boolean = false
}
