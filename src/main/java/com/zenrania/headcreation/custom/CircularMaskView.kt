/*
 * Draws a tint over the whole view, then a centred stroked ring on top. setOverlayColor resolves a
 * color resource, keeps the value for the overlayColor getter, updates the tint paint and redraws.
 */
package com.zenrania.headcreation.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.zenrania.headcreation.R

class CircularMaskView @JvmOverloads constructor(context: Context,
                       attrs: AttributeSet? = null,
                       defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Fills the whole view in onDraw. Until setOverlayColor runs it keeps the default Paint color.
     */
    private var overlayPaint: Paint = Paint()
    val radius = resources.getDimension(R.dimen.stroke_radius)
    /**
     * Ring paint: a white stroke whose width comes from a dimension resource.
     */
    var paint = Paint().apply {
        color = Color.parseColor("#FFFFFF")
        strokeWidth = context.resources.getDimension(R.dimen.stroke_width)
        style = Paint.Style.STROKE
        isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The tint is filled first, so the ring drawn next stays visible above it.
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), overlayPaint)
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
    }

    /**
     * Stays 0 until setOverlayColor is first called.
     */
    private var overlayColorValue: Int = 0

    // Resolved color value of the last resource passed to setOverlayColor
    val overlayColor: Int
        get() = overlayColorValue

    /**
     * HeadCreationView passes a tinted color while loading and a transparent one when clearing.
     */
    fun setOverlayColor(@ColorRes value: Int) {
        overlayColorValue = ContextCompat.getColor(context, value)
        overlayPaint.color = overlayColorValue
        invalidate()
    }
}
