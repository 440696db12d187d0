package com.quadarix.bobblesdk.headcreation.custom

import com.quadarix.bobblesdk.headcreation.R

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat

class GalleryMaskView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var bitmap: Bitmap? = null

    private val borderPaint = Paint()
    private val transparentPaint = Paint()
    private val drawingPaint = Paint()
    private val viewportPaint = Paint()
    private var radius = resources.getDimension(R.dimen.maskRadius).toInt()
    /**
     * This is in raw pixels, not dp, so the upward shift of the circle looks different on each
     * screen density.
     */
    private val circleMidPointDiff = 250f

    init {
        // setup our instance Paint objects ahead of time
        viewportPaint.color = -0x38000000
        transparentPaint.color = Color.TRANSPARENT
        // CLEAR sets pixels to fully transparent, which cuts a hole in the dimmed layer so the
        // content behind the view shows through.
        transparentPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        borderPaint.style = Paint.Style.STROKE
        borderPaint.isAntiAlias = true
        borderPaint.strokeWidth = 4f
        borderPaint.color = ResourcesCompat.getColor(context.resources, R.color.maskBorder, null)
        // The radius is capped at 35% of the screen width, for example 378px on a 1080px-wide
        // display, when the dimension resource is larger.
        radius = (resources.displayMetrics.widthPixels * 0.35f).toInt().coerceAtMost(radius)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // in onDraw() we simply draw our bitmap on screen, if it has been created
        if (bitmap != null) {
            canvas.drawBitmap(bitmap!!, 0f, 0f, drawingPaint)
        }
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // in onMeasure() we'll prepare the bitmap that's going to be drawn on the
        // canvas (since the available dimensions for this view are only known at
        // runtime, we must wait until it's time to create our bitmap that's going
        // to be displayed)
        if (bitmap == null && width > 0 && height > 0) {
            // this should, logically, only happen once, when the layout starts to
            // get built. We don't want to re-do this on every measure pass, which
            // is why we guard the bitmap creation logic with this "if" statement.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // The bitmap keeps the size from the first measure pass, so the mask does not follow
            // later size changes.
            val canvas = Canvas(bitmap!!)

            // fill the whole canvas with the dimmed viewport color; the circle
            // below is centered horizontally and shifted up by circleMidPointDiff
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), viewportPaint)
            // we'll be using the "special" transparent color in this paint - that
            // color is special in that it has a special flag set on it, which will
            // allow us to actually "erase" stuff by "painting" with it.
            canvas.drawCircle(
                (width / 2).toFloat(),
                (height / 2).toFloat() - circleMidPointDiff,
                radius.toFloat(),
                transparentPaint
            )
            // The border must be drawn after the clear, otherwise the transparent circle would
            // erase the inner half of the stroke.
            canvas.drawCircle(
                (width / 2).toFloat(),
                (height / 2).toFloat() - circleMidPointDiff,
                radius.toFloat(),
                borderPaint
            )
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
