package com.quadarix.bobblesdk.core.interfaces

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Folds both Glide callbacks into one success flag; returning false lets Glide update the target.
 */
interface GlideRequestListener : RequestListener<Drawable> {
    fun onComplete(isSuccess: Boolean)

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        onComplete(false)
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        onComplete(true)
        return false
    }
}
