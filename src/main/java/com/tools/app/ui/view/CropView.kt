/*
 * The host sets the bitmap size first, then gives either a canvas size, which builds a fit-centre
 * matrix, or the image view's own matrix. setCropPoints then fills the four corners, defaulting to
 * the bitmap's full size. Drawing maps corners from bitmap to view space through bitmapMatrix, and
 * touches map back through inverse, so the two matrices are always updated together. Nothing is
 * drawn and no touch is taken unless crop state is on and points exist.
 */
package com.tools.app.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.xmzbq.bear.translator.R
import kotlin.math.hypot

/**
 * Crop frame drawn over the page image. The four corner points are kept in bitmap coordinates
 * (left-top, right-top, right-bottom, left-bottom) and shown through the image view's matrix; a
 * corner is dragged with one finger, and every move reports the points and their bounds.
 */
class CropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface CropRectListener {
        fun onCropRectChanged(rect: Rect, points: Array<Point>)
    }

    private var cropState = false
    private var bitmap: Bitmap? = null
    private var bitmapWidth = 0
    private var bitmapHeight = 0
    private var canvasWidth = 0
    private var canvasHeight = 0
    private var points: Array<Point>? = null
    private val bitmapMatrix = Matrix()
    /**
     * Maps view coordinates back to bitmap pixels; it is re-inverted wherever bitmapMatrix
     * changes.
     */
    private val inverse = Matrix()
    private var listener: CropRectListener? = null
    /**
     * Index of the corner being dragged, or -1 when no drag is in progress.
     */
    private var dragging = -1

    private val density = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.primary)
        style = Paint.Style.STROKE
        // Line width, corner radius and grab distance are all in dp, e.g. the 2 dp line is 6 px at
        // density 3.
        strokeWidth = 2 * density
    }
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = linePaint.color }

    fun setCropState(crop: Boolean) {
        cropState = crop
        invalidate()
    }

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
    }

    fun setBitmapSize(width: Int, height: Int) {
        bitmapWidth = width
        bitmapHeight = height
    }

    /** Size of the area the image is fitted into; gives the matrix until the image view's is set. */
    fun setCanvasSize(width: Int, height: Int) {
        canvasWidth = width
        canvasHeight = height
        // With a zero bitmap size the scale would be unusable, so the matrix is left unchanged
        // until the size is known.
        if (bitmapWidth * bitmapHeight != 0) {
            // E.g. a 2000×1000 bitmap in a 1000×1000 canvas: scale = min(0.5, 1.0) = 0.5, so the
            // image is 1000×500 and is moved down (1000 - 500) / 2 = 250 to centre it.
            val scale = minOf(width.toFloat() / bitmapWidth, height.toFloat() / bitmapHeight)
            bitmapMatrix.setScale(scale, scale)
            bitmapMatrix.postTranslate((width - bitmapWidth * scale) / 2, (height - bitmapHeight * scale) / 2)
            bitmapMatrix.invert(inverse)
        }
        invalidate()
    }

    /** Null points mean the whole picture. */
    fun setCropPoints(points: Array<Point>?) {
        // Given points are copied, so drags don't change the caller's array; the null default
        // reads the bitmap size, which must already be set.
        this.points = points?.map { Point(it) }?.toTypedArray() ?: arrayOf(
            Point(0, 0),
            Point(bitmapWidth, 0),
            Point(bitmapWidth, bitmapHeight),
            Point(0, bitmapHeight)
        )
        invalidate()
    }

    fun setBitmapMatrix(matrix: Matrix) {
        bitmapMatrix.set(matrix)
        bitmapMatrix.invert(inverse)
        invalidate()
    }

    fun setCropCallback(listener: CropRectListener?) {
        this.listener = listener
    }

    private fun toView(p: Point): FloatArray =
        floatArrayOf(p.x.toFloat(), p.y.toFloat()).also { bitmapMatrix.mapPoints(it) }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pts = points
        if (!cropState || pts == null) return
        val mapped = pts.map { toView(it) }
        val path = Path()
        // Corners are joined in order and the path is closed into the frame, then a dot is drawn
        // on each corner.
        mapped.forEachIndexed { i, p -> if (i == 0) path.moveTo(p[0], p[1]) else path.lineTo(p[0], p[1]) }
        path.close()
        canvas.drawPath(path, linePaint)
        mapped.forEach { canvas.drawCircle(it[0], it[1], 8 * density, cornerPaint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val pts = points
        if (!cropState || pts == null) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Picks the corner nearest the touch and keeps it only within 32 dp, e.g. at
                // density 2 a touch 70 px from every corner grabs nothing.
                dragging = pts.indices.minByOrNull {
                    val p = toView(pts[it])
                    hypot(p[0] - event.x, p[1] - event.y)
                }?.takeIf {
                    val p = toView(pts[it])
                    hypot(p[0] - event.x, p[1] - event.y) <= 32 * density
                } ?: -1
                // A grabbed corner keeps the drag until the finger lifts; the pager must not take it.
                if (dragging >= 0) parent?.requestDisallowInterceptTouchEvent(true)
                // A miss returns false so the views below can handle the gesture.
                return dragging >= 0
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragging < 0) return false
                // The finger position is mapped back to bitmap pixels and clamped to the bitmap,
                // so a corner can't leave the image.
                val p = floatArrayOf(event.x, event.y).also { inverse.mapPoints(it) }
                pts[dragging] = Point(
                    p[0].toInt().coerceIn(0, bitmapWidth),
                    p[1].toInt().coerceIn(0, bitmapHeight)
                )
                invalidate()
                // Bounds over all four points, e.g. corners (10,20), (300,5), (310,400) and
                // (0,390) give Rect(0, 5, 310, 400).
                val rect = Rect(
                    pts.minOf { it.x }, pts.minOf { it.y },
                    pts.maxOf { it.x }, pts.maxOf { it.y }
                )
                // The listener gets copies, so what it keeps isn't changed by later drags.
                listener?.onCropRectChanged(rect, pts.map { Point(it) }.toTypedArray())
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = -1
        }
        // Other actions, such as extra pointers, are also consumed while crop state is on.
        return true
    }
}
