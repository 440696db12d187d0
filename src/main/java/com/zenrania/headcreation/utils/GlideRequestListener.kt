/*
 * A Glide RequestListener for Drawables that reduces both outcomes to one onComplete callback:
 * true when the resource is ready, false when loading fails.
 */
package com.zenrania.headcreation.utils

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.DataSource

abstract class GlideRequestListener : RequestListener<Drawable?> {

    abstract fun onComplete(isSuccess: Boolean)

    override fun onLoadFailed(
        e: GlideException?, model: Any?, target: Target<Drawable?>,
        isFirstResource: Boolean
    ): Boolean {
        onComplete(false)
        // Returning false leaves Glide's own handling in place, so the target still shows the
        // image or the error drawable.
        return false
    }

    override fun onResourceReady(
        resource: Drawable, model: Any, target: Target<Drawable?>?,
        dataSource: DataSource, isFirstResource: Boolean
    ): Boolean {
        onComplete(true)
        return false
    }
}
