package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** An error message: an image over a title, a subtitle and a retry label, centred. */
class ErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val title = TextView(context).apply { gravity = Gravity.CENTER; textSize = 18f }
    private val subtitle = TextView(context).apply { gravity = Gravity.CENTER; textSize = 14f }
    private val image = ImageView(context)
    private val retry = TextView(context).apply { gravity = Gravity.CENTER; setText(com.quadarix.bobblesdk.core.R.string.stories_error_retry) }

    init {
        orientation = VERTICAL
        addView(title)
        addView(subtitle)
        addView(image, 0)
        addView(retry)
    }

    fun setTitleText(@StringRes text: Int) = title.setText(text)
    fun setSubtitleText(@StringRes text: Int) = subtitle.setText(text)
    fun setTitleTextColor(@ColorInt color: Int) = title.setTextColor(color)
    fun setSubtitleTextColor(@ColorInt color: Int) = subtitle.setTextColor(color)
    fun setErrorResource(@DrawableRes res: Int) = image.setImageResource(res)
    fun setPrimaryColor(@ColorInt color: Int) = setBackgroundColor(color)
    fun setRetryClickListener(listener: OnClickListener?) = retry.setOnClickListener(listener)
}
