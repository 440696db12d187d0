package com.quadarix.bobblesdk.content_suggestions.presentation.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.content_suggestion.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Abstract base class for Content Suggestion view holders.
 *
 * This class encapsulates common functionality shared by different view holder versions.
 *
 * @property scope Coroutine scope for managing progress animations
 */
abstract class CSDViewHolder(root: View, private val scope: CoroutineScope? = null) :
    RecyclerView.ViewHolder(root) {

    /**
     * Gets the appropriate content view based on the view holder version
     */
    abstract val contentView: BobbleContentView

    /**
     * Gets the progress bar for displaying loading state, contains the actual progress bar
     */
    abstract val progressBar: ProgressBar?

    /**
     * Job for managing progress animation coroutine
     */
    private var job: Job? = null

    /**
     * Fade-in animation for content appearance
     */
    val fadeInAnimation: Animation = AnimationUtils.loadAnimation(root.context, android.R.anim.fade_in)

    /**
     * Placeholder drawable shown while content loads
     */
    val placeholder: Drawable? = ContextCompat.getDrawable(root.context, R.drawable.placeholder)

    /**
     * Binds the content to the view holder. This is the core binding method that must be
     * implemented by each view holder version.
     *
     * @param content The content to display, may be null
     * @param renderingContext Context containing rendering configuration
     * @param metadata Additional metadata about the content
     * @param payloads List of update payloads indicating what needs to be refreshed
     */
    abstract fun bind(
        content: BobbleContent?,
        renderingContext: ContentRenderingContext,
        metadata: ContentMetadata?,
        payloads: MutableList<Any>
    )

    /**
     * Releases resources of the content view when the view is recycled.
     */
    fun recycle() {
        // Lets the content view release what it holds before this holder is reused.
        contentView.onViewRecycled()
    }

    /**
     * Animates the progress bar from 0% to 95%, then switches to indeterminate mode.
     */
    fun startProgressAnimation() {
        // Does nothing when the holder has no progress bar.
        progressBar?.let { pb ->
            pb.isIndeterminate = false
            // Cancels any earlier animation so two coroutines never drive the same bar after a
            // rebind.
            job?.cancel()
            // With a null scope no coroutine starts, and the bar stays determinate at whatever
            // progress it already shows.
            job = scope?.launch {
                val end = 95
                // Sets progress 0 through 94, one step every 100 ms, so about 9.5 seconds pass
                // before the bar turns indeterminate.
                repeat(end) {
                    pb.progress = it
                    delay(100)
                }
                pb.isIndeterminate = true
            }
        }
    }

    /**
     * Enumeration of different view holder versions
     */
    enum class CSDViewHolderType {
        CSDV2,
        CSDV3,
    }

    companion object
}
