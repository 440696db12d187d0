/*
 * Image view that loads images through Glide and fires onImpression once, when at least half of it
 * is visible. Visibility is checked from layout and pre-draw listeners added while attached, and
 * from onDraw. The check passes only after a load has completed or when shouldLoadExternally is
 * true. setImageUrl calls reset() first, so each new load re-arms one impression and holds it back
 * until the Glide listener marks the load complete.
 */
package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.ViewUtil

open class ImpressionImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    var onImpression: (() -> Unit)? = null
    var shouldLoadExternally: Boolean = false

    private var canLogEvent = true

    /**
     * It starts true, so a view whose image is never set through setImageUrl can still log;
     * reset() turns it false until a load finishes.
     */
    private var isLoadComplete = true

    private var onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { logImpression() }
    private val onPreDrawListener = ViewTreeObserver.OnPreDrawListener {
        logImpression()
        true
    }

    private fun logImpression() {
        // Three gates: not yet logged, image ready or the load check bypassed, and a listener set.
        // When a gate fails, getVisiblePercentage is not called at all.
        if (canLogEvent && (isLoadComplete || shouldLoadExternally) && onImpression != null) {
            if (ViewUtil.getVisiblePercentage(this) >= 50) {
                onImpression?.invoke()
                canLogEvent = false
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        viewTreeObserver.addOnPreDrawListener(onPreDrawListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        viewTreeObserver.removeOnPreDrawListener(onPreDrawListener)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        logImpression()
    }

    fun recycle() {
        reset()
        // The clear runs only when GeneralUtils.isValidContextForGlide accepts the context;
        // reset() runs regardless.
        if (GeneralUtils.isValidContextForGlide(context)) {
            Glide.with(this).clear(this)
        }
    }

    @JvmOverloads
    fun setImageUrl(
        url: Any?,
        setPlaceholder: Boolean = true,
        requestCallBack: ((isSuccessFull: Boolean) -> Unit)? = null,
        showStaticContent: Boolean? = false,
        requestBuilder : ((RequestBuilder<Drawable>) -> RequestBuilder<Drawable>)? = null
    ) {
        reset()
        var builder = Glide.with(this).load(url)
        builder = if (setPlaceholder) {
            // Placeholder colors come from GeneralUtils.getRandomDrawableColor on every load, so
            // they can differ between loads.
            val drawableId = GeneralUtils.getRandomDrawableColor(context)
            builder.placeholder(ColorDrawable(drawableId))
        } else {
            builder
        }
        // The caller's hook receives the builder after the placeholder step; a null hook keeps the
        // builder unchanged.
        builder = requestBuilder?.invoke(builder) ?: builder
        // Null counts as false and takes the second path. The static path never invokes
        // requestCallBack.
        if (showStaticContent == true) {
            builder
                .dontAnimate()
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        isLoadComplete = true
                        // Posting delays the stop until the view holds the new drawable, because
                        // Glide calls onResourceReady before the target gets the resource.
                        post {
                            // Stop animated drawables so only the first frame is shown
                            when (val drawable = drawable) {
                                is com.bumptech.glide.integration.webp.decoder.WebpDrawable -> {
                                    drawable.stop()
                                }

                                is com.bumptech.glide.load.resource.gif.GifDrawable -> {
                                    drawable.stop()
                                }

                                else -> {}
                            }
                        }
                        // Returning false lets Glide deliver the resource to the view as usual.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: com.bumptech.glide.request.target.Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // While this is false, no impression is logged until another load
                        // succeeds.
                        isLoadComplete = false
                        return false
                    }
                })
                .into(this)
        } else {
            builder
                .listener(object : GlideRequestListener {
                    override fun onComplete(isSuccess: Boolean) {
                        // Success re-enables impression logging, and the result is forwarded to
                        // the caller.
                        isLoadComplete = isSuccess
                        requestCallBack?.invoke(isSuccess)
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: com.bumptech.glide.request.target.Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Failure is reported to the caller first; the superclass result then
                        // decides whether the target still receives the error.
                        requestCallBack?.invoke(false)
                        return super.onLoadFailed(e, model, target, isFirstResource)

                    }
                })
                .into(this)
        }

    }

    /**
     * Re-arms a single impression but blocks it until the next load completes.
     */
    fun reset() {
        canLogEvent = true
        isLoadComplete = false
    }
}
