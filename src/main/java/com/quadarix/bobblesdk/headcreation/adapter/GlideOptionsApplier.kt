/*
 * Adds a placeholder drawable shown while a Glide request loads and an error drawable shown if it
 * fails.
 */
package com.quadarix.bobblesdk.headcreation.adapter

import com.quadarix.bobblesdk.headcreation.R

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder

internal object GlideOptionsApplier : (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> {
    override fun invoke(rb: RequestBuilder<Drawable>): RequestBuilder<Drawable> =
        rb.placeholder(R.drawable.placeholder)
            .error(R.drawable.errorDrawable)
}
