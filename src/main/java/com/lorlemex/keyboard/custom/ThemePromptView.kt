/*
 * A ConstraintLayout prompt built in code from the prompt_server_controlled layout, showing
 * server-supplied text, a logo and a call-to-action button. setServerPrompt fills the text,
 * colours and CTA in the active layout's language and loads the logo as a bitmap. Impression
 * trackers are logged only once that bitmap arrives. setCTAClickListener wires the button.
 */
package com.lorlemex.keyboard.custom

import ai.mint.keyboard.R
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.language.ActiveLanguages
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorlemex.keyboard.database.room.model.ThemePrompts
import com.lorlemex.keyboard.model.ImpressionTracker
import com.lorlemex.keyboard.util.CommonUtils
import com.lorlemex.keyboard.util.ViewUtil2
import org.json.JSONException

class ThemePromptView : ConstraintLayout {

    private lateinit var text: TextView
    private lateinit var image: AppCompatImageView
    private lateinit var cta: TextView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.prompt_server_controlled, this, true)
        text = findViewById(R.id.text)
        image = findViewById(R.id.icon)
        cta = findViewById(R.id.cta_text)
        val padding = ViewUtil2.dpToPxRounded(8f, context)
        setPadding(padding, padding, padding, padding)
    }


    /**
     * cta is set in the constructor, so the listener can be attached before or after
     * setServerPrompt.
     */
    fun setCTAClickListener(listener: View.OnClickListener) {
      cta.setOnClickListener(listener)
    }


    /**
     * The suppression covers the target object returned by Glide's into call, which is not used.
     */
    @SuppressLint("CheckResult")
    fun setServerPrompt(themePrompts: ThemePrompts) {
        val activeLanguage = ActiveLanguages.getInstance().currentLayout.languageCode
        // Keeps 1 to 3 lines and falls back to one line otherwise, so 5 becomes 1.
        val maxlines = if (themePrompts.getTextMaxLines() >= 1 && themePrompts.getTextMaxLines() < 4)
            themePrompts.getTextMaxLines()
        else
            1

        // Throws if the layout has no language code. After this check activeLanguage counts as
        // non-null, which lets the CTA text lookup below use it directly.
        text.text = themePrompts.getTextBasedOnLanguage(activeLanguage!!)
        text.maxLines = maxlines
        text.setTextColor(themePrompts.normalisedTextColor)
        setBackgroundColor(themePrompts.normalisedBackgroundColor)

        // When the context is not usable, no logo request is made, but the text and CTA are still
        // filled in.
        if(CommonUtils.isContextUsable(context)){
            Glide.with(context).asBitmap().load(themePrompts.getLogoURL()).into(object :
                CustomTarget<Bitmap>() {
                // Nothing is done on clear, so the last shown image stays in place.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    image.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ipl_theme_prompt
                        )
                    )
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Impressions count only when the logo is shown; a JSON error is printed and
                    // the bitmap is still set.
                    try {
                        ImpressionTracker.logMultiple(themePrompts.getImpressionTrackers(), null)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    image.setImageBitmap(resource)

                }

            })

        }
        val ctaDrawable = ContextCompat.getDrawable(context, R.drawable.white_background_radius_five)
        // Tints the rounded white background by drawing the CTA colour over it.
        ctaDrawable?.setColorFilter(themePrompts.normalisedCTABackgroundColor, PorterDuff.Mode.SRC_OVER)
        cta.background = ctaDrawable
        cta.setTextColor(themePrompts.normalisedCTATextColor)
        cta.text = themePrompts.getCTATextBasedOnLanguage(activeLanguage)
    }





}
