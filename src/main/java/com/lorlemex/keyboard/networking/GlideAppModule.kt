/*
 * Glide module that sends image loads for GlideUrl through OkHttp, using a copy of the app-wide
 * client.
 */
package com.lorlemex.keyboard.networking

import android.content.Context
import androidx.annotation.Keep
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.lorlemex.keyboard.BobbleApp
import java.io.InputStream

@Keep
class GlideAppModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // newBuilder keeps the shared client's settings, while cache(null) keeps these image
        // responses out of that client's HTTP cache.
        val client =
            BobbleApp.getInstance().okHttpClient.newBuilder().cache(null)
                .build()
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
    }
}
