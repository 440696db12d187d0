package com.quadarix.bobblesdk.content_core.interfaces.content

import android.content.Context
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import io.reactivex.Single

interface StaticContentModule {

    /**
     * Returns a Single instead of suspending; gender is a plain String.
     */
    fun getHeadShareContent(context: Context, gender: String): Single<BobbleContent>

    fun getContentCompatibilityManager(): BobbleContentCompatibilityManager

    fun getContentManager(): BobbleContentManager

}
