/*
 * Edits a set of images page by page, keeping one bitmap, crop flag and optional crop quad per
 * page in parallel lists. setImages stores the paths and ready callback, then prepareBitmap loads
 * each bitmap off the main thread, optionally detects a quad with SmartCropper, and finally
 * rebinds and calls onReady. Binding a crop page waits briefly, then passes canvas size, quad and
 * image matrix to CropView, whose edits are written back to cropPoints. Rotation, crop toggling
 * and the listener all act on currentPosition, and saveImages crops, converts and saves every
 * page, returning the saved paths.
 */
package com.tools.app.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.tools.app.base.BaseViewHolderWithBinding
import com.tools.app.common.BitmapUtils
import com.tools.app.common.FileUtils
import com.tools.app.ui.view.CropView
import com.tools.app.utils.Logger
import app.ui.binding.LayoutImageEditBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.pqpo.smartcropperlib.SmartCropper

class ImageEditAdapter(val context: Context) :
    RecyclerView.Adapter<BaseViewHolderWithBinding<LayoutImageEditBinding>>() {
    interface CropStateListener {
        fun onCropStateChanged(isCrop: Boolean)
    }

    /**
     * Indexes bitmaps, cropStates and cropPoints with no bounds check, so it must stay below
     * getItemCount.
     */
    var currentPosition = 0
        private set
    private var cropStateListener: CropStateListener? = null
    private var readyCallback: ReadyCallback? = null
    private var zoomEnabled: Boolean = false
    private var currentHolder: BaseViewHolderWithBinding<LayoutImageEditBinding>? = null

    /**
     * Both stay 0 until setCanvasSize; bind passes them to CropView only when neither is zero.
     */
    var canvasWidth = 0
        private set
    var canvasHeight = 0
        private set

    /**
     * The last three lists always grow, clear and shrink together, so one index names the same
     * page in each; a null quad means the whole bitmap is used.
     */
    val paths = ArrayList<String>()
    val bitmaps = ArrayList<Bitmap>()
    val cropStates = ArrayList<Boolean>()
    val cropPoints = ArrayList<Array<Point>?>()

    override fun onBindViewHolder(
        holder: BaseViewHolderWithBinding<LayoutImageEditBinding>,
        position: Int
    ) {
        // 禁用Holder复用
        holder.setIsRecyclable(false)

        val bitmap = bitmaps[position]
        holder.binding.imageView.setImageBitmap(bitmap)
        holder.binding.cropView.setCropState(cropStates[position])

        holder.binding.cropView.setBitmap(bitmap)

        holder.binding.cropView.setBitmapSize(bitmap.width, bitmap.height)

        // The context must be a LifecycleOwner or this cast throws. After 200 ms the ImageView's
        // current matrix is copied, so CropView maps points with whatever matrix the view holds by
        // then; the listener writes edits to the position captured here.
        if (cropStates[position]) {
            (context as LifecycleOwner).lifecycleScope.launch {
                delay(200)
                if (canvasWidth * canvasHeight != 0) {
                    holder.binding.cropView.setCanvasSize(canvasWidth, canvasHeight)
                }
                holder.binding.cropView.setCropPoints(cropPoints[position])
                val matrix = Matrix(holder.binding.imageView.imageMatrix)
                holder.binding.cropView.setBitmapMatrix(matrix)
                Logger.d("${currentPosition + 1} img matrix=>$matrix")
                holder.binding.cropView.setCropCallback(object : CropView.CropRectListener {
                    override fun onCropRectChanged(rect: Rect, points: Array<Point>) {
                        cropPoints[position] = points
                    }
                })
            }
        } else {
            // Turning crop off discards the page's quad, so turning it back on starts CropView
            // with no points.
            cropPoints[position] = null
            holder.binding.cropView.setCropCallback(null)
        }

        if (position == currentPosition) {
            currentHolder = holder
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolderWithBinding<LayoutImageEditBinding> {
        val binding = LayoutImageEditBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BaseViewHolderWithBinding(binding)
    }

    /**
     * 加载bitmaps, 处理crop状态
     */
    fun prepareBitmap(crop: Boolean) {
        // All three lists are emptied first. getItemCount therefore reports 0 until the first page
        // has loaded; the ready callback follows the last.
        bitmaps.clear()
        cropStates.clear()
        cropPoints.clear()

        (context as LifecycleOwner).lifecycleScope.launch {
            for (path in paths) {
                Logger.d("prepare:$path")
                // A path whose bitmap fails to load is skipped, so bitmap indices can fall behind
                // path indices. Decoding and edge detection run off the main thread; the three lists
                // grow together on it.
                withContext(Dispatchers.IO) { FileUtils.loadBitmap(path) }?.let {
                    // Edge detection runs only when a ready callback was given; without one every
                    // quad starts null and saveImages keeps whole bitmaps.
                    val points = if (readyCallback != null) withContext(Dispatchers.IO) { SmartCropper.scan(it) } else null
                    bitmaps.add(it)
                    cropStates.add(crop)
                    cropPoints.add(points)
                }
            }

            (context as LifecycleOwner).lifecycleScope.launch(Dispatchers.Main) {
                notifyDataSetChanged()
                readyCallback?.onReady()
            }
        }
    }

    /**
     * The old quad is dropped because its points refer to the unrotated bitmap; a null rotation
     * result leaves the page unchanged.
     */
    fun rotateLeft() {
        val bitmap = bitmaps[currentPosition]
        val b = FileUtils.rotateBitmap(bitmap, -90) ?: return
        bitmaps[currentPosition] = b
        cropPoints[currentPosition] = null
        notifyDataSetChanged()
    }

    fun rotateRight() {
        val bitmap = bitmaps[currentPosition]
        val b = FileUtils.rotateBitmap(bitmap, 90) ?: return
        bitmaps[currentPosition] = b
        cropPoints[currentPosition] = null
        notifyDataSetChanged()
    }

    /**
     * A page is cropped only when its crop flag is on and it has a quad; otherwise the whole
     * bitmap is converted and saved. The returned paths follow bitmap order on the calling thread.
     */
    fun saveImages(): ArrayList<String> {
        val images = ArrayList<String>()
        for (i in bitmaps.indices) {
            if (cropStates[i]) {
                val points = cropPoints[i]
                if (points == null) {
                    val converted = BitmapUtils().convert(bitmaps[i])
                    images.add(FileUtils.saveBitmap(context, converted))
                } else {
                    val cropped = SmartCropper.crop(bitmaps[i], points)
                    val converted = BitmapUtils().convert(cropped)
                    images.add(FileUtils.saveBitmap(context, converted))
                }
            } else {
                val converted = BitmapUtils().convert(bitmaps[i])
                images.add(FileUtils.saveBitmap(context, converted))
            }
        }
        return images
    }

    /**
     * The listener hears the page's crop flag on every call, even when the position does not
     * change.
     */
    fun setCurrentPosition(currentImagePosition: Int) {
        this.currentPosition = currentImagePosition
        cropStateListener?.onCropStateChanged(cropStates[currentImagePosition])
    }

    fun setImages(
        value: ArrayList<String>,
        crop: Boolean = true,
        zoom: Boolean = false,
        callback: ReadyCallback? = null
    ) {
        // The callback must be stored before prepareBitmap, which checks it to decide whether to
        // scan for quads.
        readyCallback = callback
        zoomEnabled = zoom

        paths.clear()
        paths.addAll(value)
        prepareBitmap(crop)
    }

    /**
     * Takes effect only when a crop page is next bound.
     */
    fun setCanvasSize(width: Int, height: Int) {
        canvasWidth = width
        canvasHeight = height
    }

    /**
     * Rebinds every page, then reports the new flag for the current page.
     */
    fun toggleCrop() {
        cropStates[currentPosition] = !cropStates[currentPosition]
        notifyDataSetChanged()
        cropStateListener?.onCropStateChanged(cropStates[currentPosition])
    }

    fun setCropStateListener(listener: CropStateListener) {
        cropStateListener = listener
    }

    override fun getItemCount(): Int = bitmaps.size

    interface ReadyCallback {
        fun onReady()
    }

    val callback: ReadyCallback?
        get() = readyCallback
}
