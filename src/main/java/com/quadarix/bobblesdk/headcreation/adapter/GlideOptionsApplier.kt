package com.quadarix.bobblesdk.headcreation.adapter

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.quadarix.bobblesdk.headcreation.HeadCreationDrawables

/**
 * Used for array icons: shows the placeholder while loading and the error drawable on failure.
 */
internal object GlideOptionsApplier : (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> {
    override fun invoke(rb: RequestBuilder<Drawable>): RequestBuilder<Drawable> =
        rb.placeholder(HeadCreationDrawables.placeholder)
            .error(HeadCreationDrawables.errorDrawable)
}
