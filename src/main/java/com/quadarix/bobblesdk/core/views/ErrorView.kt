package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes

/** An error message: a title over a subtitle, centred. */
class ErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val title = TextView(context).apply { gravity = Gravity.CENTER; textSize = 18f }
    private val subtitle = TextView(context).apply { gravity = Gravity.CENTER; textSize = 14f }

    init {
        orientation = VERTICAL
        addView(title)
        addView(subtitle)
    }

    fun setTitleText(@StringRes text: Int) = title.setText(text)
    fun setSubtitleText(@StringRes text: Int) = subtitle.setText(text)
    fun setTitleTextColor(@ColorInt color: Int) = title.setTextColor(color)
    fun setSubtitleTextColor(@ColorInt color: Int) = subtitle.setTextColor(color)
}
