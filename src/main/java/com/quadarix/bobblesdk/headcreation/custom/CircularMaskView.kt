/*
 * Draws a view-sized filled rectangle in a configurable color, then a white anti-aliased circle
 * outline centred on it. The rectangle and the outline use two separate paints, so the fill color
 * can change without touching the stroke.
 */
package com.quadarix.bobblesdk.headcreation.custom

import com.quadarix.bobblesdk.headcreation.R

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

class CircularMaskView : View {
    var paint: Paint
    /**
     * Keeps Paint's default color until overlayColor is assigned.
     */
    private val overlayPaint = Paint()

    // Takes a color resource id and stores the resolved color
    var overlayColor = 0
        set(value) {
            // The incoming value is resolved as a color resource, so a raw ARGB int here would
            // fail lookup. Invalidating redraws with the new fill.
            field = ContextCompat.getColor(context, value)
            overlayPaint.color = field
            invalidate()
        }

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        paint =
                Paint().apply {
                    color = Color.parseColor("#FFFFFF")
                    strokeWidth = context.resources.getDimension(R.dimen.maskStrokeWidth)
                    style = Paint.Style.STROKE
                    isAntiAlias = true
                    // SRC_OVER blends the stroke normally on top of the overlay, so the rectangle
                    // is not cut away inside the circle.
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
                }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), overlayPaint)
        // The radius comes from width alone. A 200-pixel-wide view gives 99, and if the view is
        // shorter than it is wide, the circle runs past the top and bottom edges.
        val radius = width / 2f - 1
        canvas.drawCircle(width / 2.toFloat(), height / 2.toFloat(), radius, paint)
    }
}
