package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The progress spinner of the content screens, styled by the theme it is inflated in. */
class ThemedProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs)
