package com.quadarix.bobblesdk.content_core.interfaces.content

import android.content.Context
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import rl.BackgroundTask2

interface StaticContentModule {

    /**
     * Returns a BackgroundTask2 instead of suspending; gender is a plain String.
     */
    fun getHeadShareContent(context: Context, gender: String): BackgroundTask2<BobbleContent>

    fun getContentCompatibilityManager(): BobbleContentCompatibilityManager

    fun getContentManager(): BobbleContentManager

}
