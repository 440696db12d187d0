/*
 * Combines a list of rendering contexts into one. Shared settings and view-pool, dispose and start
 * calls go to every child. Calls about one piece of content go to the first child whose canRender
 * accepts it, so list order decides which child wins when several accept the same content. Setters
 * keep each value locally and copy it into every child, so children created earlier still pick up
 * later changes.
 */
package com.quadarix.bobblesdk.content_core.util

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Delegates each call to the first of [renderingContexts] that can render the given content.
 */
class CompositeContentRenderingContext(private val renderingContexts: List<ContentRenderingContext>) :
    ContentRenderingContext() {

    /**
     * Stored here and pushed to every child, so the composite and all children report the same
     * value.
     */
    override var isKeyboardView: Boolean = false
        set(value) {
            field = value
            for (context in renderingContexts) {
                context.isKeyboardView = value
            }
        }

    override var packageName: String? = null
        set(value) {
            field = value
            for (context in renderingContexts) {
                context.packageName = value
            }
        }

    override var screenName: String? = null
        set(value) {
            field = value
            for (context in renderingContexts) {
                context.screenName = value
            }
        }

    override fun canRender(content: BobbleContent): Boolean {
        // True as soon as any one child accepts the content, so later children's canRender is not
        // called.
        return renderingContexts.any { it.canRender(content) }
    }

    override fun clearViewPool() {
        renderingContexts.forEach { it.clearViewPool() }
    }

    override fun dispose() {
        // Runs the base cleanup before any child is disposed.
        super.dispose()
        renderingContexts.forEach { it.dispose() }
    }

    override suspend fun export(
        content: BobbleContent, metadata: ContentMetadata?
    ): Result<BobbleContentOutput> {
        // The first matching child handles the call. For example, with [A, B] where both accept
        // the content, only A exports it.
        for (context in renderingContexts) {
            if (context.canRender(content)) {
                return context.export(content, metadata)
            }
        }
        // When no child accepts the content, the error is returned as a Result here, while
        // preCacheContent and renderPlayable throw instead.
        return Result.failure(Exception("No rendering context found for type ${content::class.java}"))
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        // A view with no current content is skipped, because there is nothing to match against
        // canRender.
        val content = contentView.currentContent
        if (content != null) {
            // Unlike pause and play, there is no early return here, so every child that accepts
            // the content is told the view was recycled.
            for (context in renderingContexts) {
                if (context.canRender(content)) {
                    context.onViewRecycled(contentView)
                }
            }
        }
    }

    override fun pause(contentView: BobbleContentView) {
        // Routes by the view's current content. If that content is null, the call does nothing.
        val content = contentView.currentContent
        if (content != null) {
            for (context in renderingContexts) {
                if (context.canRender(content)) {
                    context.pause(contentView)
                    return
                }
            }
            Result.failure<Unit>(Exception("No rendering context found for type ${BobbleContentView::class.java}"))
            return
        }
    }

    override fun play(contentView: BobbleContentView) {
        val content = contentView.currentContent
        if (content != null) {
            for (context in renderingContexts) {
                if (context.canRender(content)) {
                    context.play(contentView)
                    return
                }
            }
            Result.failure<Unit>(Exception("No rendering context found for type ${BobbleContentView::class.java}"))
            return
        }
    }

    override suspend fun preCacheContent(content: BobbleContent) {
        for (context in renderingContexts) {
            if (context.canRender(content)) {
                context.preCacheContent(content)
                return
            }
        }
        // Thrown to the caller of this suspend function when no child can cache this content type.
        throw Exception("No rendering context found for type ${content::class.java}")
    }

    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        for (context in renderingContexts) {
            if (context.canRender(content)) {
                context.render(content, metadata, contentView)
                return
            }
        }
        Result.failure<Unit>(Exception("No rendering context found for type ${content::class.java}"))
    }

    override fun renderPlayable(
        content: BobbleContent,
        contentMetadata: ContentMetadata?,
        contentView: BobbleContentView
    ) = run {
        for (context in renderingContexts) {
            if (context.canRender(content)) {
                // Returns straight out of run, so the result type follows the child's
                // renderPlayable result.
                return@run context.renderPlayable(content, contentMetadata, contentView)
            }
        }
        throw Exception("No rendering context found for type ${content::class.java}")
    }

    // Starts all contexts in parallel and waits until each of them has started.
    override suspend fun start() {
        // If one child's start fails, coroutineScope cancels the others and rethrows that failure.
        coroutineScope {
            val jobs = renderingContexts.map { context ->
                launch {
                    context.start()
                }
            }
            jobs.forEach { it.join() }
        }
    }

}
