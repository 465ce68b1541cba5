/*
 * Adds a container at runtime and places the camera preview fragment in it. Each captured or
 * picked image is saved to a file path, which goes through addPage. In single mode that path opens
 * the edit step at once. In multi mode paths collect in pages, and the thumbnail stack opens
 * editing with all of them. Switching mode clears the collected pages, and the edit step's
 * RESULT_OK finishes this screen.
 */
package com.tools.app.ui

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.OcrBinding
import com.tools.app.base.BaseActivity
import com.tools.app.common.FileUtils
import com.tools.app.common.loadImage
import com.tools.app.ui.adapter.CaptureModeAdapter
import com.xmzbq.bear.translator.R

/**
 * Capture screen of photo translation: camera preview, capture modes (one picture, or several
 * pages collected first), flash options, gallery pick, history and close. The pages go to the
 * edit step, which translates them; once the result opens this screen closes.
 */
class OcrActivity : BaseActivity() {

    private val binding by lazy { OcrBinding.inflate(layoutInflater) }
    /**
     * Reuses the fragment the manager restored into the container after recreation, and builds a
     * new one only if none is found.
     */
    private val cameraFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.camera_container) as? CameraFragment ?: CameraFragment()
    }
    private val modeAdapter = CaptureModeAdapter()
    /**
     * The order matters: index 1 is the multi-page mode checked in the mode click listener.
     */
    private val modes = listOf(R.string.pic_mode_single, R.string.pic_mode_multi)
    private var multiMode = false
    /**
     * Paths collected in multi mode; it stays empty in single mode, since addPage never adds there
     * and a mode switch clears it.
     */
    private val pages = ArrayList<String>()

    /**
     * A cancelled pick gives a null uri and an unreadable image gives a null path; either way no
     * page is added.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { savePicked(it) }?.let { addPage(it) }
    }

    private val editPages = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Any other result, such as backing out of editing, keeps the camera and the collected
        // pages.
        if (it.resultCode == RESULT_OK) finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The preview sits under every control of the layout.
        binding.root.addView(FrameLayout(this).apply { id = R.id.camera_container }, 0,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // After recreation the manager has already restored the fragment, so adding it again would
        // stack a second preview.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.camera_container, cameraFragment).commit()
        }

        binding.modeRecyclerview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.modeRecyclerview.adapter = modeAdapter
        modeAdapter.setItems(modes)
        modeAdapter.setOnItemClickListener(object : CaptureModeAdapter.OnCaptureModeClickListener {
            override fun onClick(view: View, position: Int) {
                modeAdapter.setSelectedPosition(position)
                // A full refresh, so the previously selected mode loses its highlight as well.
                modeAdapter.notifyDataSetChanged()
                multiMode = position == 1
                // Pages from the old mode are dropped, e.g. three collected pages vanish when
                // switching back to single.
                pages.clear()
                showPages()
            }
        })

        binding.flashChooser.visibility = View.GONE
        binding.flash.setOnClickListener {
            binding.flashChooser.visibility =
                if (binding.flashChooser.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        // Unknown ids map to flash off; any choice also closes the chooser.
        binding.flashGroup.setOnCheckedChangeListener { _, checkedId ->
            cameraFragment.flashMode = when (checkedId) {
                R.id.flash_on -> CameraFragment.FLASH_ON
                R.id.flash_auto -> CameraFragment.FLASH_AUTO
                R.id.flash_light -> CameraFragment.FLASH_LIGHT
                else -> CameraFragment.FLASH_OFF
            }
            binding.flashChooser.visibility = View.GONE
        }

        binding.capture.setOnClickListener {
            // A null picture adds nothing; otherwise the bitmap is saved and its path routed by
            // mode.
            cameraFragment.takePicture()?.let { addPage(FileUtils.saveBitmap(this, it)) }
        }
        binding.gallery.setOnClickListener { pickImage.launch("image/*") }
        binding.multiImageContainer.setOnClickListener { if (pages.isNotEmpty()) openEdit(pages) }
        binding.history.setOnClickListener { PicTranslationRecordActivity.start(this) }
        binding.close.setOnClickListener { finish() }
        showPages()
    }

    /** A picked picture copied into the app's files, or null when it can't be read. */
    private fun savePicked(uri: Uri): String? {
        // Null when the stream can't be opened or the bytes don't decode as an image; use closes
        // the stream either way.
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
        return FileUtils.saveBitmap(this, bitmap)
    }

    /** One picture goes straight to editing; in the multi-page mode it is collected. */
    private fun addPage(path: String) {
        if (!multiMode) {
            openEdit(arrayListOf(path))
            return
        }
        pages.add(path)
        showPages()
    }

    private fun showPages() {
        // After one capture in multi mode, the stack shows with count "1" and the newest page as
        // its thumbnail.
        binding.multiImageContainer.visibility = if (pages.isEmpty()) View.GONE else View.VISIBLE
        binding.captureCount.text = pages.size.toString()
        // With no pages the thumbnail keeps its old image, but the container is hidden.
        pages.lastOrNull()?.let { binding.multiImageThumb.loadImage(it) }
    }

    private fun openEdit(paths: ArrayList<String>) {
        // Languages are read from the title bar at launch, so later changes on this screen don't
        // reach an edit step already open.
        editPages.launch(
            ImageEditActivity.intent(this, paths, binding.titleBar.getSrcLang(), binding.titleBar.getDstLang())
        )
    }
}
