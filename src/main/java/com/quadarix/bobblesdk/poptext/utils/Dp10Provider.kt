/*
 * Gives 10dp as pixels through the core dp extension.
 */
package com.quadarix.bobblesdk.poptext.utils

import com.quadarix.bobblesdk.core.utils.dp

/**
 * 10dp value provider.
 */
internal object Dp10Provider : () -> Int {
    override fun invoke() = 10.dp
}
