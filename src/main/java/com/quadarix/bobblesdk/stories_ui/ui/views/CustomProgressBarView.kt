/*
 * Draws one rounded progress segment: a padded track in the primary color and, past a small
 * threshold, a fill in the secondary color whose width scales with progress as a percentage. The
 * two colors and the corner radius come from styleable attributes with resource defaults and are
 * read once in init. Assigning progress calls invalidate, so each change schedules a new onDraw.
 */
package com.quadarix.bobblesdk.stories_ui.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.stories_ui.R

internal class CustomProgressBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()

    /**
     * Read by onDraw as a percentage of the padded width, where 100 fills the whole track. The
     * setter does not clamp the value.
     */
    var progress = 0
        set(value) {
            field = value
            invalidate()
        }

    @ColorInt
    private val primaryColor: Int
    @ColorInt
    private val secondaryColor: Int
    private val radius: Float

    init {
        paint.isAntiAlias = true
        // When attrs is null, as it is for segments built by StoriesProgressView, each getter
        // below falls back to its resource default.
        val arr = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBarView)
        primaryColor =
            arr.getColor(
                R.styleable.CustomProgressBarView_primaryColor,
                ContextCompat.getColor(context, R.color.progress_primary),
            )
        secondaryColor =
            arr.getColor(
                R.styleable.CustomProgressBarView_secondaryColor,
                ContextCompat.getColor(context, R.color.progress_secondary),
            )
        radius =
            arr.getDimension(
                R.styleable.CustomProgressBarView_radius,
                context.resources.getDimension(R.dimen.progress_radius),
            )
        // Returns the TypedArray for reuse, so it has to follow all of the attribute reads above.
        arr.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = primaryColor
        // The track is drawn first at full padded width so that the fill drawn afterwards paints
        // over it.
        canvas.drawRoundRect(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (width - paddingRight).toFloat(),
            (height - paddingTop - paddingBottom).toFloat(),
            radius,
            radius,
            paint,
        )
        // The filled part is only drawn once progress is above a small threshold
        if (progress > 2) {
            // The single Paint is shared by both draws, so its color has to be reset before each
            // one.
            paint.color = secondaryColor
            // The right edge is the left padding plus the available width scaled by progress. For
            // example, width 200 with 10 px padding on each side gives 180, so progress 50 ends at 100.
            canvas.drawRoundRect(
                paddingLeft.toFloat(),
                paddingTop.toFloat(),
                paddingLeft + (width - paddingLeft - paddingRight) * progress / 100f,
                (height - paddingTop - paddingBottom).toFloat(),
                radius,
                radius,
                paint,
            )
        }
    }
}
