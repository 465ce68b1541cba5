/*
 * Shows a finished document translation passed in as a DocTranslation extra, loading either its
 * translated file (dstUrl) or its source (srcPath) into one content fragment picked by format: web
 * formats, PDF, or else a toast and a jump to the record list. A null mData.id marks a record not
 * yet stored, and only then do the exit dialog, the save button and saving on the close event
 * apply. Saving copies the source into app storage, writes the record, posts DOC_RECORD_CHANGED
 * and opens the record list.
 */
package com.tools.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.`fun`.report.sdk.FunReportSdk
import com.tools.app.FlowBusEvents
import com.tools.app.FlowEvents
import com.tools.app.base.BaseActivity
import com.tools.app.common.FileUtils
import com.tools.app.common.FileUtils.Companion.DownloadListener
import com.tools.app.common.LangConstants
import com.tools.app.common.ViewUtils
import com.tools.app.common.ensureWriteStoragePermission
import com.tools.app.db.AppDatabase
import com.tools.app.db.DocTranslation
import com.tools.app.flowbus.observeEvent
import com.tools.app.flowbus.postEvent
import com.tools.app.utils.Logger
import com.xmzbq.bear.translator.R
import app.ui.binding.DocTranslateResultBinding
import dialog.ConfirmDialog

class DocTranslateResultActivity : BaseActivity() {

    companion object {

        /**
         * The item travels as a Serializable under "param_item", the same key mData reads back.
         */
        fun start(context: Context, item: DocTranslation) {
            val intent = Intent(context, DocTranslateResultActivity::class.java)
            Logger.d("show=>$item")
            intent.putExtra("param_item", item)
            context.startActivity(intent)
        }
    }

    private val binding by lazy {
        DocTranslateResultBinding.inflate(layoutInflater)
    }

    /**
     * When the extra is absent a fresh DocTranslation is used, and onCreate finishes at once if
     * its srcPath is empty.
     */
    private val mData: DocTranslation by lazy {
        (intent.getSerializableExtra("param_item") ?: DocTranslation()) as DocTranslation
    }
    /**
     * Set only by showFragment, so for unsupported formats it stays null and the tab handlers load
     * nothing.
     */
    private var contentFragment: LoadFileFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Logger.d("showResult=>$mData")
        if (mData.srcPath.isEmpty()) {
            finish()
            return
        }
        // Web formats are tested before "pdf", so a format found in both checks gets the
        // WebFragment.
        if (isWebFormat(mData.format)) {
            showFragment(WebFragment())
        } else if (isPdf(mData.format)) {
            showFragment(PdfViewFragment())
        } else {
            handleUnsupported()
        }
        binding.history.setOnClickListener {
            DocRecordActivity.start(this)
        }
        if (mData.srcPath.isEmpty()) {
            binding.originalTitle.isEnabled = false
        }
        binding.translateTitle.setOnClickListener {
            showTranslated()
        }
        binding.originalTitle.setOnClickListener {
            showOriginal()
        }
        binding.back.setOnClickListener {
            confirmExit()
        }

        // A non-null id means the record is already stored, so saving is hidden.
        if (mData.id != null) {
            binding.bottomLayout.actionSave.visibility = View.GONE
        }
        binding.bottomLayout.actionDownload.visibility = View.VISIBLE
        binding.bottomLayout.copy.visibility = View.GONE
        binding.bottomLayout.toggleMode.visibility = View.INVISIBLE
        binding.bottomLayout.exportImage.visibility = View.INVISIBLE
        binding.bottomLayout.exportText.visibility = View.INVISIBLE
        binding.bottomLayout.actionSave.setOnClickListener { saveResult() }
        binding.bottomLayout.actionDownload.setOnClickListener {
            val fileName = mData.title
            // After the write permission is granted, dstUrl is downloaded under the record title;
            // the success toast names the file and the download directory.
            ensureWriteStoragePermission(this) {
                FileUtils.download(
                    this,
                    mData.dstUrl,
                    fileName,
                    object : DownloadListener {
                        override fun onSuccess(path: String) {
                            val tips = getString(R.string.doc_download_success, fileName, FileUtils.downloadDir())
                            ViewUtils.showToast(tips)
                        }

                        override fun onProgress(progress: Double) {}

                        override fun onFailure() {
                            ViewUtils.showToast(R.string.doc_download_fail)
                        }
                    }
                )
            }
        }
        // Only an unsaved record is stored and the page closed on this event; a stored record
        // ignores it.
        observeEvent(FlowEvents.CLOSE_RESULT_PAGE) {
            if (mData.id == null) {
                AppDatabase.getInstance().docTranslationDao().saveTranslation(mData)
                postEvent(FlowBusEvents.DOC_RECORD_CHANGED)
                finish()
            }
        }
        // The translated tab is the default view.
        showTranslated()
        FunReportSdk.getInstance().f("zjsm_wd_p")
    }

    private fun showFragment(fragment: LoadFileFragment) {
        // commitNow runs the transaction at once, so the fragment is added before showTranslated
        // calls loadFile on it.
        supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .add(R.id.result_content, fragment, "fragment")
            .show(fragment)
            .commitNow()
        contentFragment = fragment
    }

    /**
     * The translateTitle tab loads dstUrl.
     */
    private fun showTranslated() {
        // The two tabs are kept mutually exclusive through their selected state.
        binding.translateTitle.isSelected = true
        binding.originalTitle.isSelected = false
        contentFragment?.loadFile(mData.dstUrl, mData.format)
    }

    private fun showOriginal() {
        binding.translateTitle.isSelected = false
        binding.originalTitle.isSelected = true
        contentFragment?.loadFile(mData.srcPath, mData.format)
    }

    private fun isPdf(type: String): Boolean {
        return type == "pdf"
    }

    private fun confirmExit() {
        // For an unsaved record, confirming goes to MainActivity and closes without saving; cancel
        // keeps the page open.
        if (mData.id == null) {
            val dialog = ConfirmDialog(this)
            dialog.setMessage(getString(R.string.recognition_result_exit_tips))
            dialog.setPositiveButton(getString(R.string.ok)) {
                MainActivity.start(this)
                finish()
            }
            dialog.setNegativeButton(getString(R.string.cancel))
            dialog.show()
        } else {
            finish()
        }
    }

    /**
     * Back is routed through the same check as the back button.
     */
    override fun onBackPressed() {
        confirmExit()
    }

    private fun isWebFormat(type: String): Boolean {
        return LangConstants.webFormats().contains(type)
    }

    private fun handleUnsupported() {
        ViewUtils.showToast(R.string.doc_x5_unsupported_toast)
        // An unsaved record is still stored, so it appears in the record list opened next.
        if (mData.id == null) {
            AppDatabase.getInstance().docTranslationDao().saveTranslation(mData)
            postEvent(FlowBusEvents.DOC_RECORD_CHANGED)
        }
        DocRecordActivity.start(this)
        finish()
    }

    private fun saveResult() {
        // For title "a.docx" at 1000 ms the name is "Original_1000_a.docx"; the timestamp keeps
        // repeated saves of one title apart.
        val fileName = "Original_${System.currentTimeMillis()}_${mData.title}"
        val path = FileUtils.copyToFile(Uri.parse(mData.srcPath), fileName, this)
        // If the copy returns null, srcPath becomes empty but the record is still saved.
        mData.srcPath = path ?: ""
        AppDatabase.getInstance().docTranslationDao().saveTranslation(mData)
        postEvent(FlowBusEvents.DOC_RECORD_CHANGED)
        DocRecordActivity.start(this)
        finish()
    }
}
