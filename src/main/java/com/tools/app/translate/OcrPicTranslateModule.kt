/*
 * Runs picture translation page by page, keeps the finished pages in memory and saves them as one
 * picture translation record, then feeds those pages to the result screen's pagers and to the
 * exports. A fresh run goes through translateImages, one service call per page, then onTranslated,
 * which writes the record and tells picResult. A saved record is reopened by setRecognizedText,
 * which parses its content, followed by showSavedResult, which takes the languages from it.
 * showImageResult, showTextResult, getResultText, play and the exports all read the same pages
 * list.
 */
package com.tools.app.translate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.ImageResultBinding
import app.ui.binding.TextResultBinding
import com.google.gson.Gson
import com.tools.app.FlowBusEvents
import com.tools.app.audio.AudioHelper
import com.tools.app.audio.SpeechPlayer
import com.tools.app.common.FileUtils
import com.tools.app.common.TextFileWriter
import com.tools.app.common.showToast
import com.tools.app.db.AppDatabase
import com.tools.app.db.PicResult
import com.tools.app.db.PicTranslation
import com.tools.app.flowbus.postEvent
import com.tools.app.request.BaiduTranslator
import com.tools.app.ui.adapter.PicTransOriginalAdapter
import com.tools.app.ui.adapter.PicTransResultAdapter
import com.tools.app.utils.Logger
import com.tools.pay.PaySdk
import com.xmzbq.bear.translator.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Picture translation: sends each page through the service, keeps the pages' texts and translated
 * pictures, saves them as a [PicTranslation] and shows them in the result screen's image and text
 * layouts.
 *
 * A record's `content` holds the languages and, per page, the picture, its translated picture and
 * both texts (JSON); `path` the pictures one per line, `imgPath` the cover, `size` the page count.
 */
class OcrPicTranslateModule(type: String, context: Context) : OcrModule(type, context) {

    /**
     * image is the page's own picture; paste is the translated picture's path, or image again when
     * the service sent none.
     */
    private class Page(val image: String, val paste: String, val src: String, val dst: String)

    /**
     * Gson writes and reads this by field name, so a renamed field reads as missing from older
     * records.
     */
    private class Content(val from: String, val to: String, val pages: List<Page>)

    private val gson = Gson()
    private var picResult: PicResult? = null
    private var pages: List<Page> = emptyList()
    /**
     * Parsed content of a reopened record, kept until showSavedResult copies its languages.
     */
    private var saved: Content? = null
    /**
     * Record being shown or last saved; onTranslated reuses it and the exports write their paths
     * onto it.
     */
    private var translation: PicTranslation? = null
    private var adEnabled = true

    fun setPicResult(result: PicResult) {
        picResult = result
    }

    fun getTranslation(): PicTranslation? = translation

    /** Reads a record's content: its pages now, its languages when the record is shown. */
    fun setRecognizedText(content: String) {
        // Content that is not valid JSON leaves saved null and no pages.
        saved = runCatching { gson.fromJson(content, Content::class.java) }.getOrNull()
        pages = saved?.pages.orEmpty()
    }

    fun showSavedResult(record: PicTranslation, block: Callbacks.() -> Unit) {
        translation = record
        saved?.let {
            setSourceLang(it.from)
            setTargetLang(it.to)
        }
        // A saved record is already complete, so the callbacks hear success at once.
        Callbacks().apply(block).finish(true)
    }

    /** Translates the pages in order; the first failure ends the run. */
    fun translateImages(paths: List<String>) {
        val from = getSourceLang()
        val to = getTargetLang()
        val done = ArrayList<Page>()
        // Each page's request starts from the previous page's success callback, which
        // BaiduTranslator calls on the main thread; with three paths the calls run next(0) to
        // next(3), and next(3) saves.
        fun next(index: Int) {
            if (index == paths.size) {
                onTranslated(from, to, done)
                return
            }
            val path = paths[index]
            BaiduTranslator.picTranslate(path, from, to, { src, dst, pasteImage ->
                done.add(Page(path, pasteImage?.let { savePaste(it) } ?: path, src, dst))
                next(index + 1)
            }, { msg ->
                Logger.d("pic translate failed: $msg")
                // Pages already translated in this run are dropped; nothing is saved and pages
                // keeps its earlier content.
                showToast(R.string.translate_fail)
                picResult?.finish(false)
            })
        }
        next(0)
    }

    private fun savePaste(bytes: ByteArray): String {
        val dir = File(context.filesDir, "pic_trans").apply { mkdirs() }
        // nanoTime keeps the names apart when several pages are saved in one run.
        val file = File(dir, "paste_${System.nanoTime()}.jpg")
        file.writeBytes(bytes)
        return file.absolutePath
    }

    private fun onTranslated(from: String, to: String, done: List<Page>) {
        val now = System.currentTimeMillis()
        // A new record takes its time as id, so later saves replace the same row.
        val record = translation ?: PicTranslation().apply {
            id = now
            createTime = now
            type = this@OcrPicTranslateModule.type
        }
        // Lines of path follow the pages in order; imgPath is empty only when no page was done.
        record.path = done.joinToString("\n") { it.image }
        record.imgPath = done.firstOrNull()?.image.orEmpty()
        record.content = gson.toJson(Content(from, to, done))
        record.size = done.size.toLong()
        record.editTime = now
        AppDatabase.getInstance().picTranslationDao().save(record)
        translation = record
        pages = done
        // Open history lists reload on this key.
        postEvent(FlowBusEvents)
        picResult?.finish(true)
    }

    fun showImageResult(binding: ImageResultBinding) {
        val pager = binding.imagePager
        // The adapter and listeners are set only the first time; later calls just refill the data,
        // so a rerun does not register a second page callback.
        val adapter = pager.adapter as? PicTransResultAdapter ?: PicTransResultAdapter(context).also {
            pager.adapter = it
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Reads pages when the page changes, so the count follows the latest run.
                    binding.multiImageStage.text = "${position + 1}/${pages.size}"
                }
            })
            binding.previousImage.setOnClickListener { pager.currentItem = pager.currentItem - 1 }
            binding.nextImage.setOnClickListener { pager.currentItem = pager.currentItem + 1 }
        }
        adapter.setData(ArrayList(pages.map { it.image }), ArrayList(pages.map { it.paste }))
        val multi = if (pages.size > 1) View.VISIBLE else View.GONE
        binding.multiImageGroup.visibility = multi
        binding.previousImage.visibility = multi
        binding.nextImage.visibility = multi
        // currentItem is 0-based: with three pages and the first one shown, the label reads 1/3.
        binding.multiImageStage.text = "${pager.currentItem + 1}/${pages.size}"
    }

    fun showTextResult(binding: TextResultBinding) {
        val pager = binding.imagePager
        val adapter = pager.adapter as? PicTransOriginalAdapter ?: PicTransOriginalAdapter(context).also {
            pager.adapter = it
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    showPageText(binding, position)
                }
            })
            binding.toggleImage.setOnClickListener {
                // Each tap flips the pager's visibility and sets the button text to the opposite
                // action.
                val shown = pager.visibility == View.VISIBLE
                pager.visibility = if (shown) View.GONE else View.VISIBLE
                binding.toggleImage.setText(if (shown) R.string.pic_show_image else R.string.pic_hide_image)
            }
        }
        adapter.setOriginals(ArrayList(pages.map { it.image }))
        showPageText(binding, pager.currentItem)
    }

    private fun showPageText(binding: TextResultBinding, position: Int) {
        // A position past the pages, such as 0 with no pages, leaves the text as it was.
        val page = pages.getOrNull(position) ?: return
        binding.imageIndicator.text = "${position + 1}/${pages.size}"
        binding.textResult.text = page.dst
    }

    /**
     * Translations of all pages, one page per line; play reads the same text.
     */
    fun getResultText(): String = pages.joinToString("\n") { it.dst }

    fun getCopiedTip(): String = context.getString(R.string.pic_copied_tip)

    fun play() {
        val text = getResultText()
        if (text.isEmpty()) return
        // An empty path from synthesis means no audio, so nothing plays.
        AudioHelper.synthesize(text, getTargetLang()) { path ->
            if (path.isNotEmpty()) SpeechPlayer.play(path, null, null)
        }
    }

    /** The translated pictures one below another in one JPEG; its path is kept on the record. */
    suspend fun exportAsImage(onExported: (String) -> Unit) {
        val path = withContext(Dispatchers.IO) {
            // Pages for which loadBitmap returns null are left out.
            val bitmaps = pages.mapNotNull { FileUtils.loadBitmap(it.paste) }
            // The canvas is as wide as the widest picture and as tall as all of them together:
            // 800×600 and 1000×400 give 1000×1000, with white showing right of the narrower one.
            val out = Bitmap.createBitmap(
                bitmaps.maxOf { it.width }, bitmaps.sumOf { it.height }, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(out)
            canvas.drawColor(Color.WHITE)
            var top = 0f
            bitmaps.forEach {
                canvas.drawBitmap(it, 0f, top, null)
                top += it.height
            }
            val path = FileUtils.getExportPath(context, "translation_${System.currentTimeMillis()}.jpg")
            File(path).outputStream().use { out.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            path
        }
        // With no record yet the file is still written, only not remembered.
        translation?.let {
            it.savedPdfPath = path
            AppDatabase.getInstance().picTranslationDao().save(it)
        }
        onExported(path)
    }

    /** The pages' translations in a text file; its path is kept on the record. */
    suspend fun exportAsText(onExported: (String) -> Unit) {
        val path = withContext(Dispatchers.IO) {
            FileUtils.getExportPath(context, "").also { TextFileWriter().writeTexts(pages.map { p -> p.dst }, it) }
        }
        translation?.let {
            it.savedWordPath = path
            AppDatabase.getInstance().picTranslationDao().save(it)
        }
        onExported(path)
    }

    fun isVip(): Boolean = PaySdk.isVip()

    fun setAdEnabled(enabled: Boolean) {
        adEnabled = enabled
    }
}
