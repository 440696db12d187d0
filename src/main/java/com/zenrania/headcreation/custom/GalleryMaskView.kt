/*
 * Draws a translucent dark overlay with a clear circular hole and a white ring, centred
 * horizontally and raised above the vertical middle. The overlay is painted once into a bitmap
 * during onMeasure, and onDraw only copies that bitmap. Nothing is drawn until a measure pass
 * reports a non-zero width and height.
 */
package com.zenrania.headcreation.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.zenrania.headcreation.R

class GalleryMaskView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val viewportPaint: Paint = Paint()
    private val transparentPaint: Paint = Paint()
    private val borderPaint: Paint = Paint()
    private val drawingPaint: Paint = Paint()
    /**
     * Truncated to whole pixels, then widened back to float when the circles are drawn.
     */
    private val radius = resources.getDimension(R.dimen.cut_off_radius).toInt()
    /**
     * Pixels the circle centre sits above the view's vertical middle. For example, a height of
     * 1600 puts the centre at y = 800 - 250 = 550.
     */
    private val circleMidPointDiff = 250f

    private var bitmap: Bitmap? = null

    init {
        // ARGB with alpha 0xC8 (200 of 255), which gives a mostly opaque black.
        viewportPaint.color = 0xC8000000.toInt()
        transparentPaint.color = ContextCompat.getColor(context, R.color.transparent)
        // CLEAR zeroes every pixel it covers in the bitmap, including alpha, so the paint's color
        // has no effect. The circle drawn with it punches a see-through hole.
        transparentPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        borderPaint.style = Paint.Style.STROKE
        borderPaint.isAntiAlias = true
        borderPaint.strokeWidth = 4f
        borderPaint.color = ResourcesCompat.getColor(context.resources, R.color.white, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bitmap?.let { canvas.drawBitmap(it, 0f, 0f, drawingPaint) }
    }

    // Create Overlay Bitmap to draw over the camera viewport
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // The bitmap is built only on the first measure with a non-zero size. Later size changes
        // keep the old bitmap.
        if (bitmap == null && width > 0 && height > 0) {
            // ARGB_8888 keeps an alpha channel, which the cleared hole needs in order to stay
            // transparent.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap!!)
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), viewportPaint)
            // Integer division floors odd sizes. A width of 1081 gives a centre x of 540.
            canvas.drawCircle((width / 2).toFloat(), (height / 2) - circleMidPointDiff, radius.toFloat(), transparentPaint)
            // The ring is drawn after the clear, with the same centre and radius, so the ring is
            // not erased.
            canvas.drawCircle((width / 2).toFloat(), (height / 2) - circleMidPointDiff, radius.toFloat(), borderPaint)
        }
        // Still required so the view records its measured size; the bitmap work does not replace
        // it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
