/*
 * Registers the redirection-details content type as a singleton module. initialise does no setup,
 * and each request for an adapter or renderer builds a new instance, so callers share no state
 * through this object.
 */
package com.quadarix.bobblesdk.content_suggestions.redirectioncontent

import android.content.Context
import androidx.annotation.Keep
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_suggestions.redirectioncontent.adapter.RedirectionContentAdapter
import com.quadarix.bobblesdk.content_suggestions.redirectioncontent.renderer.RedirectionContentRenderer
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig

@Keep
object RedirectionDetailsModule : BobbleContentModule() {
    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
    }

    override val codeName: String get() {
        return "redirection-details"
    }

    override fun getBobbleContentAdapter(): RedirectionContentAdapter {
        // A new adapter is created on every call and never cached.
        return RedirectionContentAdapter()
    }

    override fun newContentRenderingInstance(): RedirectionContentRenderer {
        return RedirectionContentRenderer()
    }
}
