/*
 * A ConstraintLayout prompt with text and an icon. It is filled from SelectionPromptDetails in the
 * active layout's language, with the text clamped to a few lines, and it then logs impressions.
 */
package com.lorlemex.keyboard.custom

import ai.mint.keyboard.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.language.ActiveLanguages
import com.bumptech.glide.Glide
import com.lorlemex.keyboard.util.ViewUtil2

class SelectionPromptView : ConstraintLayout {

    private lateinit var text: TextView
    private lateinit var image: AppCompatImageView

    constructor(context: Context) : this(context, null)
    /**
     * Both shorter constructors chain to the three-argument one, so init runs exactly once
     * whichever constructor is used.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    fun init() {

        LayoutInflater.from(context).inflate(R.layout.prompt_theme_selection, this, true)
        text = findViewById(R.id.text)
        image = findViewById(R.id.icon)
        val padding = ViewUtil2.dpToPxRounded(10f, context)
        setPadding(padding, padding, padding, padding)
    }

    fun setSelectionPromptDetails(selectionPrompt: SelectionPromptDetails) {

        val activeLanguage = ActiveLanguages.getInstance().currentLayout.languageCode
        var maxlines = selectionPrompt.maxTextLines

        // Only 1 to 3 lines are kept and anything else becomes one line, so 0 or 4 gives 1 while 3
        // stays 3.
        if (1 > maxlines || maxlines >= 4) {
            maxlines = 1
        }


        text.text = selectionPrompt.getTextBasedOnLanguage(activeLanguage)
        text.maxLines = maxlines
        text.setTextColor(selectionPrompt.normalisedTextColor)
        setBackgroundColor(selectionPrompt.normalisedBackgroundColor)
        // Glide is bound to this view, so the logo load follows the view's lifecycle.
        Glide.with(this).load(selectionPrompt.logoURL).into(image)
        // Impressions are logged on every call, whether or not the logo loads.
        selectionPrompt.logImpressions()
    }
}
