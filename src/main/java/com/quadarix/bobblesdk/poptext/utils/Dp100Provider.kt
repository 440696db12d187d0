/*
 * Gives 100dp as whole pixels, converted with PopTextSdk's application context on every call.
 */
package com.quadarix.bobblesdk.poptext.utils

import com.quadarix.bobblesdk.core.utils.ViewUtil
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk

/**
 * 100dp value provider.
 */
internal object Dp100Provider : () -> Int {
    override fun invoke() =
        ViewUtil.dpToPx(100f, PopTextSdk.applicationContext)
}
