package com.quadarix.bobblesdk.content_core.sdk

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.RecyclableView
import com.quadarix.bobblesdk.content_core.model.ContentMetadata

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * A single content view for any [BobbleContent]
 *
 * @property contentRenderingContext Returns the module's contentRenderingContext
 *
 */
class BobbleContentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), RecyclableView {
    private var _contentRenderingContext: ContentRenderingContext? = null
    private var detachScope = MainScope()
    var placeholder : Drawable? = null
    private var content: BobbleContent? = null
    internal var metadata : ContentMetadata? = null
    private var clickJob : Job? = null
    val recycleAbleScope = MainScope()

    /**
     * Throws if read before a value is assigned. setContent and setPlayableContent read it, but
     * pause, play and onViewRecycled use the backing field and do nothing when it is unset.
     */
    var contentRenderingContext : ContentRenderingContext
        get() = _contentRenderingContext ?: throw Exception("ContentRenderingInstance cannot be null")
        set(value) { _contentRenderingContext = value }

    val currentContent: BobbleContent?
        get() = content

    /**
     * Method to update content on the view.
     *
     * @param content The content object to render
     * @param metadata ContentMetadata which will be used while rendering and exporting
     */
    fun setContent(content: BobbleContent, metadata: ContentMetadata? = null) {
        // Cancels coroutines started for the previous content and lets the rendering context
        // release this view before the new content replaces it.
        onViewRecycled()
        this.content = content
        this.metadata = metadata
        // Unsupported content is still stored, so a click can export it, but nothing is drawn.
        if (contentRenderingContext.canRender(content)) {
            contentRenderingContext.render(content, metadata, this)
        }
    }

    /**
     * Method to update content on the view.
     *
     * @param content The content object to render
     * @param metadata ContentMetadata which will be used while rendering and exporting
     */
    fun setPlayableContent(content: BobbleContent, metadata: ContentMetadata? = null): kotlinx.coroutines.flow.Flow<Int> {
        onViewRecycled()
        this.content = content
        this.metadata = metadata
        // Unlike setContent, unsupported content throws here after the old state has already been
        // replaced.
        return if (contentRenderingContext.canRender(content)) {
            contentRenderingContext.renderPlayable(content, metadata, this)
        } else throw Exception("Unsupported content type")
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the children are cancelled, so the scope stays usable after the view is attached
        // again. Pending click exports stop on detach.
        detachScope.coroutineContext.cancelChildren()
    }

    override fun onViewRecycled() {
        // Runs on every recycle and every new content, so work launched in recycleAbleScope lasts
        // only for the current content.
        recycleAbleScope.coroutineContext.cancelChildren()
        _contentRenderingContext?.onViewRecycled(this)
    }

    /**
     * Method to pause any ongoing rendering on this content view
     */
    fun pause() {
        _contentRenderingContext?.pause(this)
    }

    /**
     * Method to play any paused renderings
     */
    fun play(){
        _contentRenderingContext?.play(this)
    }

    /**
     * Define a callback which will be called only if content is clicked
     */
    fun setContentClickListener(listener: (Result<BobbleContentOutput>) -> Unit) {
        // Replaces any OnClickListener set earlier on this view.
        setOnClickListener {
            val current = content
            if (current == null) {
                listener.invoke(Result.failure(Exception("No content has been set yet")))
            } else {
                // Rapid repeated clicks keep only the latest export running, so the listener gets
                // at most one result per burst.
                clickJob?.cancel()
                clickJob = detachScope.launch {
                    // Runs on the main thread through MainScope. Metadata is read when the
                    // coroutine runs, not at click time.
                    listener.invoke(contentRenderingContext.export(current, metadata))
                }
            }
        }
    }
}
