package com.zenrania.headcreation.utils

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.GlideException
import h5.h_2
import i5.j_2
import r4.a_2

/**
 * Folds both Glide callbacks into a single success flag. Returning false leaves Glide to update
 * the target as it normally would.
 */
abstract class GlideRequestListener : h_2<Drawable?> {

    abstract fun onComplete(isSuccess: Boolean)

    override fun onLoadFailed(
        e: GlideException?, model: Any?, target: j_2<Drawable?>?,
        isFirstResource: Boolean
    ): Boolean {
        onComplete(false)
        return false
    }

    override fun onResourceReady(
        resource: Drawable?, model: Any?, target: j_2<Drawable?>?,
        dataSource: a_2?, isFirstResource: Boolean
    ): Boolean {
        onComplete(true)
        return false
    }
}
