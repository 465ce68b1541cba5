package com.tools.app.ui

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.CameraFragmentBinding
import com.tools.app.PermissionTool
import com.xmzbq.bear.translator.R

/**
 * Camera preview of the capture screen. Without the camera permission it shows the permission
 * text, and a tap on it asks again.
 */
class CameraFragment : Fragment() {

    companion object {
        const val FLASH_OFF = 0
        const val FLASH_ON = 1
        const val FLASH_AUTO = 2
        const val FLASH_LIGHT = 3
    }

    private var binding: CameraFragmentBinding? = null

    /** Flash used for the next picture; FLASH_LIGHT keeps the light on. */
    var flashMode = FLASH_OFF

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return CameraFragmentBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.permissionText?.setOnClickListener { requestCamera() }
        requestCamera()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun requestCamera() {
        PermissionTool.requestPermission(
            requireActivity(),
            Manifest.permission.CAMERA,
            getString(R.string.pic_permission_camera),
            { showPreview(true) },
            { showPreview(false) }
        )
    }

    private fun showPreview(granted: Boolean) {
        val b = binding ?: return
        b.permissionText.visibility = if (granted) View.GONE else View.VISIBLE
        b.previewView.visibility = if (granted) View.VISIBLE else View.INVISIBLE
    }

    /** The current frame, or null without the permission. */
    fun takePicture(): Bitmap? {
        if (!PermissionTool.isGranted(Manifest.permission.CAMERA)) return null
        return binding?.previewView?.getBitmap()
    }
}
