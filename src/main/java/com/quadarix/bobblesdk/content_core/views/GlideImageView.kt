package com.quadarix.bobblesdk.content_core.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.quadarix.bobblesdk.content_core.interfaces.RecyclableView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * An image view that loads a URL with Glide, reports the first time the image shows, and drops its
 * load and its running work when recycled.
 */
class GlideImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs), RecyclableView {
    private var job: Job? = null
    var onImpression: (() -> Unit)? = null
    var canSharePreview = true
        private set

    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit) {
        job?.cancel()
        job = scope.launch(block = block)
    }

    @JvmName("setOnImpressionListener")
    fun setOnImpression(listener: () -> Unit) {
        onImpression = listener
    }

    /**
     * [maintainResolution] loads the image at its own size instead of the view's; [preferStaticContent]
     * shows only the first frame of an animation; [requestOptionBuilder] adds the caller's options
     * (such as a placeholder) to the request; [canSharePreview] records whether the shown preview may be shared.
     */
    fun setImageUrl(
        url: Any?,
        maintainResolution: Boolean = false,
        preferStaticContent: Boolean? = null,
        canSharePreview: Boolean = true,
        imageLoaded: ((Boolean) -> Unit)? = null,
        requestOptionBuilder: (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> = { it },
    ) {
        this.canSharePreview = canSharePreview
        var request = Glide.with(this).load(url)
        if (maintainResolution) request = request.override(Target.SIZE_ORIGINAL)
        if (preferStaticContent == true) request = request.dontAnimate()
        requestOptionBuilder(request).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                imageLoaded?.invoke(false)
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                onImpression?.invoke()
                onImpression = null
                imageLoaded?.invoke(true)
                return false
            }
        }).into(this)
    }

    /** Drops the impression callback of earlier content (the view is reused from a pool). */
    fun reset() {
        onImpression = null
    }

    override fun onViewRecycled() {
        job?.cancel()
        reset()
        Glide.with(this).clear(this)
        setImageDrawable(null)
    }
}
