package com.quadarix.bobblesdk.content_core.interfaces

import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Interface to be implemented by custom rendering context.
 */
abstract class ContentRenderingContext {

    /**
     * Screen's name where the rendering is happening.
     */
    open var screenName: String? = null

    /**
     * Package name of the consumer.
     */
    open var packageName: String? = null

    /**
     * Whether a view is visible on a keyboard or not.
     */
    open var isKeyboardView = false

    /**
     * Size of the content view to be initialized.
     */
    open var poolSize: Int? = null

    /**
     * Called when the rendering is set up.
     */
    abstract suspend fun start()

    /**
     * Checks if this context can render this content.
     * Returns true if:
     * - content belongs to this rendering context.
     */
    abstract fun canRender(content: BobbleContent): Boolean

    /**
     * Renders the content on the provided [view].
     * The input content will belong to this rendering context.
     */
    abstract fun render(
        content: BobbleContent, metadata: ContentMetadata?, view: BobbleContentView
    )

    /**
     * Plays the media on provided [contentView].
     * Should be overridden to play any animation or media.
     */
    open fun play(contentView: BobbleContentView) {}

    /**
     * Called when the [contentView] is recycled or is about to be removed from the hierarchy.
     *
     * This method can be overridden to reset the state of any animation or media and unregister any listeners.
     */
    abstract fun onViewRecycled(contentView: BobbleContentView)

    /**
     * Pauses the animation or any media playback.
     */
    open fun pause(contentView: BobbleContentView) {}

    /**
     * Clears the view pool.
     */
    abstract fun clearViewPool()

    /**
     * Exports the content as an output form to be shared.
     */
    abstract suspend fun export(
        content: BobbleContent, metadata: ContentMetadata? = null
    ): Result<BobbleContentOutput>

    open suspend fun preCacheContent(content: BobbleContent) {}

    /**
     * Renders the content, then emits the progress values 1 to 100, one every 500 ms.
     */
    @Throws(Exception::class)
    open fun renderPlayable(
        content: BobbleContent, contentMetadata: ContentMetadata?, contentView: BobbleContentView
    ): Flow<Int> = flow {
        // The flow is cold, so render runs again every time the flow is collected, before the
        // first delay.
        render(content, contentMetadata, contentView)
        for (progress in 1..100) {
            // The delay comes before each emit, so 1 arrives after 500 ms and 100 after about 50
            // seconds.
            delay(500L)
            emit(progress)
        }
    }

    /**
     * MainScope runs on the main dispatcher. Once cancelled it cannot start new coroutines, so
     * dispose is final for this context.
     */
    val contextScope = MainScope()

    /**
     * Disposes the coroutine scope and clears the view pool.
     */
    open fun dispose() {
        // The view pool is cleared first, then the scope is cancelled.
        clearViewPool()
        contextScope.cancel()
    }
}
