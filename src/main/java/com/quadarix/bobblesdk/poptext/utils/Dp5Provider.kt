/*
 * Gives 5dp as pixels in Float form by converting the whole-pixel result from PopTextSdk's
 * application context.
 */
package com.quadarix.bobblesdk.poptext.utils

import com.quadarix.bobblesdk.core.utils.ViewUtil
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk

/**
 * 5dp value provider.
 */
internal object Dp5Provider : () -> Float {
    override fun invoke() =
        ViewUtil.dpToPx(5f, PopTextSdk.applicationContext).toFloat()
}
