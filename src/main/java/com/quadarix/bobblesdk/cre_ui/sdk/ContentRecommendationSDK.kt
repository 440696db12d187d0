/*
 * Declares a module with code name "content-recommendation" whose initialise step copies the core
 * SDK's shared Moshi instance so this module can reuse it.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import android.content.Context
import androidx.annotation.Keep
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule

@Keep
object ContentRecommendationSDK : BobbleModule() {
    /**
     * Assigned only in initialise, so reading it before initialise runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var moshi: Moshi

    override val codeName: String
        get() = "content-recommendation"


    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        moshi = BobbleCoreSDK.moshi
    }
}
