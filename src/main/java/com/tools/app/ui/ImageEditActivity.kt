/*
 * Takes the page paths and language pair from its intent, giving the paths to the pager adapter
 * and the languages to the OCR translate module. The pager's page changes and the adapter's ready
 * callback both go through showPage, which keeps the adapter's current position and the page
 * counter in step. The rotate and crop buttons call the adapter without a position. On confirm,
 * the adapter's saved pages go to the module, and its finished callback hides the loading and, on
 * success, opens the result screen before finishing.
 */
package com.tools.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.ActivityImageEditBinding
import com.tools.app.base.BaseActivity
import com.tools.app.db.PicResult
import com.tools.app.translate.OcrModule
import com.tools.app.translate.OcrPicTranslateModule
import com.tools.app.ui.adapter.ImageEditAdapter
import com.xmzbq.bear.translator.R

/**
 * Edit step of photo translation: the pages one per screen, each with a crop frame, rotate left /
 * right and crop on / off. Confirm saves the edited pages, translates them and opens the result;
 * the screen then closes with RESULT_OK.
 */
class ImageEditActivity : BaseActivity() {

    companion object {
        /**
         * The extra keys here must match the ones read in onCreate; the capture screen launches
         * this for a result and closes itself on RESULT_OK.
         */
        fun intent(context: Context, paths: ArrayList<String>, from: String, to: String): Intent =
            Intent(context, ImageEditActivity::class.java)
                .putStringArrayListExtra("paths", paths)
                .putExtra("lang_from", from)
                .putExtra("lang_to", to)
    }

    private val binding by lazy { ActivityImageEditBinding.inflate(layoutInflater) }
    private val adapter by lazy { ImageEditAdapter(this) }
    private val module by lazy { OcrPicTranslateModule("TRANSLATE", this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Missing extras fall back to an empty page list, source "auto" and target "zh"; with no
        // pages, confirm does nothing.
        val paths = intent.getStringArrayListExtra("paths") ?: arrayListOf()
        module.setSourceLang(intent.getStringExtra("lang_from") ?: "auto")
        module.setTargetLang(intent.getStringExtra("lang_to") ?: "zh")

        binding.imagePager.adapter = adapter
        binding.imagePager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // A page can be selected before any pages have loaded, so a position past the
                // loaded items is ignored.
                if (position < adapter.itemCount) showPage(position)
            }
        })
        adapter.setCropStateListener(object : ImageEditAdapter.CropStateListener {
            override fun onCropStateChanged(isCrop: Boolean) {
                // The button's selected state follows what the adapter reports rather than being
                // flipped in the click handler.
                binding.crop.isSelected = isCrop
            }
        })
        // Posted so the pager has been laid out first; before layout its width and height are
        // zero.
        binding.imagePager.post { adapter.setCanvasSize(binding.imagePager.width, binding.imagePager.height) }
        adapter.setImages(paths, callback = object : ImageEditAdapter.ReadyCallback {
            override fun onReady() {
                // Once loading ends, the counter shows the page the pager is already on, e.g.
                // "1/3" for three pages.
                if (adapter.itemCount > 0) showPage(binding.imagePager.currentItem)
            }
        })

        binding.back.setOnClickListener { finish() }
        // Pages load in the background; the page tools wait for the first one.
        binding.rotateLeft.setOnClickListener { if (adapter.itemCount > 0) adapter.rotateLeft() }
        binding.rotateRight.setOnClickListener { if (adapter.itemCount > 0) adapter.rotateRight() }
        binding.crop.setOnClickListener { if (adapter.itemCount > 0) adapter.toggleCrop() }
        binding.confirm.setOnClickListener { translate() }
    }

    private fun showPage(position: Int) {
        adapter.setCurrentPosition(position)
        binding.pageIndex.text = "${position + 1}/${adapter.itemCount}"
    }

    private fun translate() {
        // With no pages there is nothing to send, so no loading dialog appears.
        if (adapter.itemCount == 0) return
        showLoading(getString(R.string.translate_loading))
        val pages = adapter.saveImages()
        module.setPicResult(PicResult(OcrModule.Callbacks().apply {
            onFinished {
                hideLoading()
                // On failure the loading only hides and the screen stays open for another try; the
                // module's translation is read only on success and is assumed non-null there.
                if (it) {
                    PicTranslateResultActivity.start(
                        this@ImageEditActivity, module.getTranslation()!!, module.getSourceLang(), module.getTargetLang()
                    )
                    // RESULT_OK makes the capture screen that launched this one close too.
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }))
        module.translateImages(pages)
    }
}
