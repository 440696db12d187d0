/*
 * Shows an inflated error layout whose image comes from an XML attribute and whose title, subtitle
 * and colors are fixed, and forwards close and retry click listeners to its child views.
 */
package com.quadarix.bobblesdk.stories_ui.ui.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.quadarix.bobblesdk.stories_ui.StoriesStringRes
import com.quadarix.bobblesdk.stories_ui.StoryColors
import com.quadarix.bobblesdk.stories_ui.StoryDrawableIds
import com.quadarix.bobblesdk.stories_ui.StoryViewStyleable
import com.quadarix.bobblesdk.stories_ui.databinding.StoryErrorBinding

internal class StoryErrorView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val binding: StoryErrorBinding =
        StoryErrorBinding.inflate(LayoutInflater.from(context), this)

    init {
        // When the attribute is absent or attrs is null, the default error drawable is used.
        val ta = context.obtainStyledAttributes(attrs, StoryViewStyleable.errorViewAttrs)
        val errorImageRes = ta.getResourceId(
            StoryViewStyleable.errorViewErrorImage,
            StoryDrawableIds.defaultErrorImage
        )
        // Recycling here is safe for later use because the extracted resource id is a plain int.
        ta.recycle()

        binding.errorView.apply {
            setErrorResource(errorImageRes)
            setTitleText(StoriesStringRes.errorTitle)
            setTitleTextColor(Color.WHITE)
            setSubtitleText(StoriesStringRes.errorSubtitle)
            setSubtitleTextColor(Color.WHITE)
            setPrimaryColor(StoryColors.errorPrimary)
        }
    }

    // A null listener clears the close button's click handling through View.setOnClickListener.
    fun setOnCloseListener(listener: View.OnClickListener?) {
        binding.closeButton.setOnClickListener(listener)
    }

    // Retry is handled by the inner error view, separate from the close button in this layout.
    fun setRetryClickListener(listener: View.OnClickListener?) {
        binding.errorView.setRetryClickListener(listener)
    }

}
